/*
 * Generator list table. The given page is registered on the selection model, so it hears every row
 * selection change. The name column stays between 120 and 200 pixels and cannot be resized, and
 * the pattern column uses AlignedCellRenderer.
 */
package DataGenerator.table;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import DataGenerator.NamedGeneratorPage;

public final class GeneratorListTable extends JTable {
    private TableCellRenderer cellRenderer = new AlignedCellRenderer();

    public GeneratorListTable(GeneratorListModel model, NamedGeneratorPage panel) {
        super(model);
        getSelectionModel().addListSelectionListener(panel);
        TableColumn column;
        (column = getColumnModel().getColumn(0)).setMinWidth(120);
        column.setMaxWidth(200);
        column.setResizable(false);
        (column = getColumnModel().getColumn(1)).setMinWidth(80);
        column.setCellRenderer(cellRenderer);
    }
}
