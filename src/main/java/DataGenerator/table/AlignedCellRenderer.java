/*
 * Restyles the label that DefaultTableCellRenderer hands back for every cell. GeneratorListTable
 * installs it on its pattern column.
 */
package DataGenerator.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Pads cells and aligns them: column 2 right, all others left.
 */
final class AlignedCellRenderer extends DefaultTableCellRenderer {
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The border is set on each call because the base renderer resets the border of this
        // shared label whenever it renders a cell.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        ((JLabel) c).setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        ((JLabel) c).setHorizontalAlignment(column == 2 ? JLabel.RIGHT : JLabel.LEFT);
        return c;
    }
}
