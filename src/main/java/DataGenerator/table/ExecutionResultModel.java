/*
 * Read-only table model over a Vector of RowBuffer results, with one row per buffer and five fixed
 * columns. The Vector is held by reference and its size is read on every call. Each cell is the
 * buffer's values entry at the column index, so every buffer needs at least five values.
 */
package DataGenerator.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import DataGenerator.RowBuffer;

public final class ExecutionResultModel extends AbstractTableModel {
    private Vector<RowBuffer> rows;
    private String[] columnNames;

    public ExecutionResultModel(Vector<RowBuffer> results) {
        columnNames = new String[] { "Table", "Status", "Inserted", "Rejected", "Note" };
        rows = results;
    }

    public final String getColumnName(int column) {
        return columnNames[column];
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final Object getValueAt(int row, int column) {
        return rows.get(row).values[column];
    }

    public final int getColumnCount() {
        return 5;
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
