/*
 * Draws cells as padded labels: one pixel above and below, five at the sides, with column 2
 * right-aligned and the rest left-aligned.
 */
package DataGenerator.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ValueCellRenderer extends DefaultTableCellRenderer {
	
	public final Component getTableCellRendererComponent(JTable table, Object obj, boolean selected, boolean focused, int row, int column) {
   JLabel l = (JLabel) super.getTableCellRendererComponent(table, obj, selected, focused, row, column);
   l.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
	 // Alignment is reset for every cell, since the one reused label would otherwise keep the
	 // alignment of the previously drawn column.
	 if (column == 2) l.setHorizontalAlignment(JLabel.RIGHT);
	 else l.setHorizontalAlignment(JLabel.LEFT);	
	 return l;
	}	
	
}
