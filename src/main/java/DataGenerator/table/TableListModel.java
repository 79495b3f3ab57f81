/*
 * Read-only view of a Rule's clear list. The row count comes from clearTables, and column 1 shows
 * that table's name. Column 0 shows a check box that is ticked when clearUses holds a nonzero
 * value at the same index, so clearUses needs at least as many entries as clearTables.
 */
package DataGenerator.table;

import javax.swing.table.AbstractTableModel;

import DataGenerator.project.Rule;

public final class TableListModel extends AbstractTableModel {
    private Rule config;

    public TableListModel(Rule rule) {
        this.config = rule;
    }

    public final String getColumnName(int column) {
        if (column == 0) {
            return "";
        } else {
            return "Table Name";
        }
    }

    public final Class getColumnClass(int column) {
        if (column == 0) {
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    public final Object getValueAt(int row, int column) {
        return column == 0 ? Boolean.valueOf(config.clearUses.get(row) != 0)
                : config.clearTables.get(row);
    }

    public final int getColumnCount() {
        return 2;
    }

    public final int getRowCount() {
        return config.clearTables.size();
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
