/*
 * Execution results table that allows one selected cell at a time and draws all five columns with
 * one padded renderer. Preferred widths come from the "ExecTable" settings keys Column0 to
 * Column4, and the first two columns also get minimum widths of 130 and 180 pixels.
 */
package DataGenerator.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import DataGenerator.AppContext;

public final class ExecutionTable extends JTable {
    /**
     * One instance serves all five columns, since Swing paints one cell at a time with it.
     */
    private TableCellRenderer cellRenderer = new PaddedTextRenderer();

    public ExecutionTable(ExecutionResultModel model) {
        super(model);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // getColumn needs all five model columns to exist, and ExecutionResultModel always reports
        // five.
        TableColumn column;
        (column = getColumnModel().getColumn(0)).setMinWidth(130);
        column.setPreferredWidth(AppContext.settings.getIntValue("ExecTable", "Column0"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(1)).setMinWidth(180);
        column.setPreferredWidth(AppContext.settings.getIntValue("ExecTable", "Column1"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(2)).setPreferredWidth(AppContext.settings.getIntValue("ExecTable", "Column2"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(3)).setPreferredWidth(AppContext.settings.getIntValue("ExecTable", "Column3"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(4)).setPreferredWidth(AppContext.settings.getIntValue("ExecTable", "Column4"));
        column.setCellRenderer(cellRenderer);
    }
}
