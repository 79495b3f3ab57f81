/*
 * Presents a Rule's column definitions as four fixed string columns, one row per entry of
 * config.columns. GeneratorSettingsPanel shows it and reads selections by the same row index.
 */
package DataGenerator.table;

import javax.swing.table.AbstractTableModel;

import DataGenerator.project.Column;
import DataGenerator.project.Rule;

/**
 * Table model listing the column definitions of a rule.
 *
 */

public final class ColumnDefinitionModel extends AbstractTableModel {
    /**
     * Read live on each call, so the table mirrors the rule's current column list rather than a
     * copy.
     */
    private Rule config;
    private String[] columnNames;

    /**
     * ColumnDefinitionModel constructor.
     * 
     * @param rule
     *            the rule whose columns are shown.
     */

    public ColumnDefinitionModel(Rule rule) {
        columnNames = new String[] { "Column", "Type", "Nullable", "Data Generation Pattern" };
        config = rule;
    }

    public final String getColumnName(int column) {
        return columnNames[column];
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final Object getValueAt(int row, int column) {
        Column definition = config.columns.get(row);
        switch (column) {
        case 0:
            return definition.name;
        case 1:
            return definition.describeType();
        case 2:
            // Y or N comes from the nullable field alone, not from any NULL text in the pattern.
            if (definition.nullable)
                return "Y";
            return "N";
        case 3:
            // A null pattern shows as "<Ignore>" instead of an empty cell.
            return definition.pattern != null ? definition.pattern : "<Ignore>";
        default:
            return "-unknown-";
        }
    }

    /**
     * Every value is discarded, so no cell edit reaches the rule.
     */
    public final void setValueAt(Object value, int row, int column) {
    }

    public final int getColumnCount() {
        return 4;
    }

    public final int getRowCount() {
        return config.columns.size();
    }

    public final boolean isCellEditable(int row, int column) {
        if (column == 0)
            return true;
        return false;
    }
}
