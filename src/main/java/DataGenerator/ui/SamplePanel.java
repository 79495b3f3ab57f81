package DataGenerator.ui;

import app.data.HeaderPanel;
import DataGenerator.AppContext;
import DataGenerator.project.Rule;
import DataGenerator.table.DataPreviewModel;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Preview of up to 50 generated rows for the rule.
 */
public final class SamplePanel extends JPanel
{
  private JTable sampleTable;

  public SamplePanel(Rule rule)
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new HeaderPanel("Sample Generated Data, up to 50 rows", AppContext.mainWindow.sampleData));

    this.sampleTable = new JTable(new DataPreviewModel(rule));
    // Auto-resize off so a wide rule scrolls horizontally. The loop assumes the preview model
    // has one column per rule column.
    this.sampleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    for (int i = 0; i < rule.columns.size(); i++) {
      TableColumn col = this.sampleTable.getColumnModel().getColumn(i);
      col.setMinWidth(50);
    }
    add(new JScrollPane(this.sampleTable));
  }
}
