/*
 * Renders cells as labels with one pixel of vertical and five of horizontal padding,
 * right-aligning the column at index 2 and left-aligning every other column.
 */
package DataGenerator.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class RuleCellRenderer extends DefaultTableCellRenderer {
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
   JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   l.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
	 // Both branches set alignment on every call because the superclass hands back the same label
	 // for each cell, so a RIGHT set for column 2 would otherwise carry over.
	 if (column == 2) l.setHorizontalAlignment(JLabel.RIGHT);
	 else l.setHorizontalAlignment(JLabel.LEFT);	
	 return l;
	}
}
