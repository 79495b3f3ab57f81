/*
 * Two-column table over TableListModel with one selected cell at a time. The check box column is
 * fixed at no more than 30 pixels, and the table-name column is at least 120 pixels wide and drawn
 * with a 5-pixel padded renderer.
 */
package DataGenerator.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import DataGenerator.ui.ClearRulePanel;

public final class SchemaTable extends JTable {
    private TableCellRenderer cellRenderer = new PaddedCellRenderer();

    public SchemaTable(TableListModel model, ClearRulePanel panel) {
        super(model);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn column;
        (column = getColumnModel().getColumn(0)).setMaxWidth(30);
        column.setResizable(false);
        (column = getColumnModel().getColumn(1)).setMinWidth(120);
        column.setCellRenderer(cellRenderer);
    }
}
