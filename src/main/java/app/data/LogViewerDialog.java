/*
 * Shows the whole log file read-only in a modal dialog over its owner, with the caret moved to the
 * end so the newest entries are in view.
 */
package app.data;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class LogViewerDialog extends JDialog {

   private int width = 600;
   private int height = 400;

   public LogViewerDialog(LogFile logFile, JFrame owner) {
      super(owner, JDialog.DEFAULT_MODALITY_TYPE);
      setIconImage(null);
      setMinimumSize(new Dimension(width, height));
      setTitle(String.format("Log File '%s'", logFile.path));
      Point p = owner.getLocation();
      Dimension d = owner.getSize();
      // The dialog grows to the owner's size less 100 in each direction but never below 600x400.
      // For example, a 1000x700 owner gives 900x600, placed 50 pixels in from the owner's top-left
      // corner.
      if (d.width-100 > width)
         width = d.width - 100;
      if (d.height-100 > height)
         height = d.height - 100;
      p.x += (d.width - width) / 2;
      p.y += (d.height - height) / 2;
      setLocation(p);
      setSize(new Dimension(width,height));
      
      String logText = logFile.readTail(0);
      
      JTextArea txt = new JTextArea(logText);
      txt.setFont(new Font("Dialog", Font.PLAIN, 12));
      txt.setEditable(false);
      txt.setBorder(BorderFactory.createEtchedBorder());
      txt.setCaretPosition(logText.length());
      add(new JScrollPane(txt), BorderLayout.CENTER);
   }
      
}
