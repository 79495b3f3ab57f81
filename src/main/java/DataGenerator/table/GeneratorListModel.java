/*
 * Two-column view of the project's generators list: each row is one StringPair, with its key under
 * "Generator Name" and its value under the pattern header. Rows are read from project.generators
 * on every call, and the inherited isCellEditable keeps all cells read-only.
 */
package DataGenerator.table;

import app.datagen.StringPair;

import javax.swing.table.AbstractTableModel;

import DataGenerator.project.Project;

public final class GeneratorListModel extends AbstractTableModel {
    private Project project;
    private String[] columnNames;

    public GeneratorListModel(Project project) {
        columnNames = new String[] { "Generator Name", "Definition (Pattern)" };
        this.project = project;
    }

    public final String getColumnName(int column) {
        return columnNames[column];
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final int getColumnCount() {
        return 2;
    }

    public final int getRowCount() {
        return project.generators.size();
    }

    public final Object getValueAt(int row, int column) {
        StringPair pair = project.generators.get(row);
        switch (column) {
        case 0:
            return pair.key;
        case 1:
            return pair.value;
        default:
            return null;
        }
    }
}
