/*
 * Rule list table with one selected cell at a time, a right-click menu and column widths read from
 * the "ProjTable" settings. Each menu item carries a command string such as ENABLE or R_UP and
 * reports to the RulesPanel passed in. The mouse listener added last opens the menu, or the rule
 * editor on a double click.
 */
package DataGenerator.table;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import DataGenerator.RulesPanel;
import DataGenerator.AppContext;

public final class RulePopupTable extends JTable {
    /**
     * Package-private so RulePopupMouseListener can show it.
     */
    JPopupMenu popupMenu;
    private RulesPanel actionListener;
    /**
     * Shared by the text columns 1, 2 and 4. The Boolean columns 0 and 3 keep JTable's check box
     * renderer.
     */
    private TableCellRenderer cellRenderer = new RuleCellRenderer();

    public RulePopupTable(RuleListModel model, RulesPanel listener) {
        super(model);
        // Must be stored before the first addMenuItem call, which registers it on each item.
        actionListener = listener;
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        popupMenu = new JPopupMenu();
        addMenuItem("ENABLE", "Endble/disable rule", null);
        popupMenu.addSeparator();
        addMenuItem("EDIT", "Edit the rule...", null);
        addMenuItem("COPY", "Copy the rule", null);
        // The icons come from AppContext.mainWindow, so the main window must exist before this
        // table is built.
        addMenuItem("DELETE", "Remove Rule(s)", AppContext.mainWindow.deleteIcon);
        popupMenu.addSeparator();
        addMenuItem("R_UP", "Move rule up", AppContext.mainWindow.moveUpIcon);
        addMenuItem("R_DOWN", "Move rule down", AppContext.mainWindow.moveDownIcon);
        popupMenu.addSeparator();
        addMenuItem("CHECK_ALL", "Check all rules", null);
        addMenuItem("CLEAR_SEL", "Clear selection", null);
        // The check box column is capped at 22 pixels and cannot be resized. Preferred widths for
        // the other columns come from the keys Column1 to Column4.
        TableColumn column;
        (column = getColumnModel().getColumn(0)).setMaxWidth(22);
        column.setResizable(false);
        (column = getColumnModel().getColumn(1)).setMinWidth(230);
        column.setPreferredWidth(AppContext.settings.getIntValue("ProjTable", "Column1"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(2)).setMaxWidth(250);
        column.setPreferredWidth(AppContext.settings.getIntValue("ProjTable", "Column2"));
        column.setCellRenderer(cellRenderer);
        (column = getColumnModel().getColumn(3)).setMaxWidth(52);
        column.setPreferredWidth(AppContext.settings.getIntValue("ProjTable", "Column3"));
        column.setResizable(false);
        (column = getColumnModel().getColumn(4)).setPreferredWidth(AppContext.settings.getIntValue("ProjTable", "Column4"));
        column.setCellRenderer(cellRenderer);
        addMouseListener(new RulePopupMouseListener(this));
    }

    private void addMenuItem(String command, String text, ImageIcon icon) {
        JMenuItem item;
        (item = new JMenuItem(text)).setActionCommand(command);
        item.addActionListener(actionListener);
        if (icon != null)
            item.setIcon(icon);
        popupMenu.add(item);
    }
}
