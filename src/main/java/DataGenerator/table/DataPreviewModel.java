package DataGenerator.table;

import javax.swing.table.AbstractTableModel;

import app.datagen.RowList;
import DataGenerator.AppContext;
import DataGenerator.project.Rule;

/**
 * Table model showing the first rows of data generated for a rule.
 *
 */

public final class DataPreviewModel extends AbstractTableModel {
    /**
     * Generates up to 50 sample rows once, in the constructor. Later changes to the rule are not
     * reflected here.
     */
    private Rule definition;
    private long rowCount;
    private RowList cache;

    /**
     * DataPreviewModel constructor.
     * 
     * @param rule
     *            the rule whose sample data is shown; at most 50 rows are
     *            produced.
     */

    public DataPreviewModel(Rule rule) {
        cache = new RowList();
        definition = rule;
        // Capped at 50. For example, rowCount 1000 gives 50 and rowCount 7 gives 7.
        rowCount = rule.rowCount > 50L ? 50L : rule.rowCount;
        AppContext.mainWindow.project.populate(rule, rowCount, cache);
    }

    public final String getColumnName(int column) {
        return definition.columns.get(column).name;
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final Object getValueAt(int row, int column) {
        // The populator can return fewer rows or shorter rows than requested. Missing cells show a
        // placeholder instead of throwing.
        if (row < cache.size() && column < cache.get(row).size())
            return cache.get(row).get(column);
        return "Error or no data";
    }

    public final int getColumnCount() {
        return definition.columns.size();
    }

    public final int getRowCount() {
        return (int) rowCount;
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
