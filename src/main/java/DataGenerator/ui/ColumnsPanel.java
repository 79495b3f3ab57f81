/*
 * Shows a rule's column definitions in a single-selection table with a header bar above it. The
 * four column widths come from the "RuleTable" settings keys Column0 to Column3. saveColumnWidths
 * writes the current widths back under the same keys, so a user's resizing is restored the next
 * time the panel is built. applyTo writes nothing into the rule and returns 0.
 */
package DataGenerator.ui;

import app.data.HeaderPanel;
import DataGenerator.AppContext;
import DataGenerator.project.Rule;
import DataGenerator.table.ColumnDefinitionModel;
import DataGenerator.table.CompactCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public final class ColumnsPanel extends JPanel
{
  private JTable table;

  public ColumnsPanel(Rule rule)
  {
    CompactCellRenderer cellRenderer = new CompactCellRenderer();
    setLayout(new BorderLayout());
    JPanel lowPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints g = new GridBagConstraints();
    lowPanel.setLayout(layout);
    g.fill = GridBagConstraints.HORIZONTAL;
    g.weightx = 1.0D;
    g.weighty = 1.0D;
    // The header sits at gridy 0 and the scroll pane at gridy 1 in one column.
    lowPanel.add(new HeaderPanel("Table Columns", AppContext.mainWindow.tableColumns), g);

    g.gridy = 1;
    g.weighty = 1.0D;
    g.weightx = 1.0D;

    // Single selection only. The model must expose at least four columns, or the
    // getColumn calls below throw.
    this.table = new JTable(new ColumnDefinitionModel(rule));
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn col = this.table.getColumnModel().getColumn(0);
    col.setPreferredWidth(AppContext.settings.getIntValue("RuleTable", "Column0"));
    col.setCellRenderer(cellRenderer);
    col = this.table.getColumnModel().getColumn(1);
    col.setPreferredWidth(AppContext.settings.getIntValue("RuleTable", "Column1"));
    col.setCellRenderer(cellRenderer);
    col = this.table.getColumnModel().getColumn(2);
    // Column 2 is capped at 50 pixels, so a larger stored width cannot widen it past that.
    col.setMaxWidth(50);
    col.setPreferredWidth(AppContext.settings.getIntValue("RuleTable", "Column2"));
    col.setCellRenderer(cellRenderer);
    col = this.table.getColumnModel().getColumn(3);
    col.setPreferredWidth(AppContext.settings.getIntValue("RuleTable", "Column3"));
    col.setCellRenderer(cellRenderer);

    JScrollPane sp = new JScrollPane(this.table);
    sp.setMinimumSize(new Dimension(300, 100));
    g.insets = new Insets(10, 5, 0, 5);
    g.gridx = 0;
    g.gridy = 1;
    lowPanel.add(sp, g);
    // Placed at NORTH, lowPanel keeps its preferred height instead of stretching to fill the
    // panel.
    add(lowPanel, BorderLayout.NORTH);
  }

  public final void saveColumnWidths()
  {
    // getWidth returns the width as the user left it, not the preferred width set in the
    // constructor.
    AppContext.settings.setIntValue("RuleTable", "Column0", this.table.getColumnModel().getColumn(0).getWidth(), true);
    AppContext.settings.setIntValue("RuleTable", "Column1", this.table.getColumnModel().getColumn(1).getWidth(), true);
    AppContext.settings.setIntValue("RuleTable", "Column2", this.table.getColumnModel().getColumn(2).getWidth(), true);
    AppContext.settings.setIntValue("RuleTable", "Column3", this.table.getColumnModel().getColumn(3).getWidth(), true);
  }

  public final int applyTo(Rule rule)
  {
    return 0;
  }
}
