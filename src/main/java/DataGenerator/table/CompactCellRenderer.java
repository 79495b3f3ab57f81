/*
 * Gives the default label renderer a 1-pixel top and bottom and 5-pixel left and right empty
 * border, reapplied on each call because the base class resets it. GeneratorSettingsPanel uses it
 * for all four column-table columns.
 */
package DataGenerator.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class CompactCellRenderer extends DefaultTableCellRenderer {
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        return label;
    }
}
