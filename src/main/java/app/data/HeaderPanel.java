/*
 * Builds a white header strip holding one bold label. With an icon, the text sits 15 pixels from
 * it; without one, an empty border gives the text a 15-pixel left inset instead. The maximum
 * height of 40 applies in layouts that honor maximum size.
 */
package app.data;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class HeaderPanel extends JPanel
{
   public HeaderPanel(String text, ImageIcon icon)
   {
      JLabel label = new JLabel(text, SwingConstants.LEFT);
      if (icon != null)
      {
         label.setIcon(icon);
         label.setIconTextGap(15);
      }
      else
         setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 0));

      label.setFont(getFont().deriveFont(Font.BOLD));   
      add(label);
      setMaximumSize(new Dimension(3000, 40));
      setBackground(Color.WHITE);
      setLayout(new FlowLayout(FlowLayout.LEFT));
   }
}
