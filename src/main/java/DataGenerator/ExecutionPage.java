/*
 * Swing page that shows a project run as a table of per-table results with a progress bar, and
 * saves those results as an HTML report. As the ProgressHandler it receives start,
 * beginItem/updateItem, setPercent and finish calls; these change the shared rows vector or the
 * static progressValue and leave Swing updates to Runnable tasks posted with invokeLater. The rows
 * vector is the data behind ExecutionResultModel, so a TableRefreshTask only has to tell the model
 * its data changed. Run and Log presses are passed on to the main window; Save Report is handled
 * here.
 */
package DataGenerator;

import DataGenerator.project.ProgressHandler;
import DataGenerator.project.Project;

import DataGenerator.table.ExecutionResultModel;
import DataGenerator.table.ExecutionTable;

import app.data.ExtensionFileFilter;
import app.data.HeaderPanel;
import app.data.HtmlWriter;
import app.data.JdbcClient;
import app.data.LogFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

//------------------------------------------------------------------------------
// ExecutionPage
//------------------------------------------------------------------------------
public final class ExecutionPage extends BasePanel 
         implements ProgressHandler, ActionListener
{ 
  private GridBagConstraints constraints;
  JProgressBar progressBar;
  /**
   * Cells 0 to 4 of each RowBuffer hold table, status, inserted count, rejected count and note;
   * the same vector backs the table model and the report.
   */
  private Vector<RowBuffer> rows = new Vector<RowBuffer>();
  ExecutionResultModel model;
  private JTable table;
  JButton runButton;
  /**
   * Static so ProgressUpdateTask can read it; setPercent overwrites it before posting, so a task
   * that runs late shows the newest percent, not the one it was posted for.
   */
  static int progressValue;

  public ExecutionPage()
  {
    setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    add(new HeaderPanel("Execution Console", 
                        AppContext.mainWindow.consoleIcon),
                        constraints);
    // Layout: header in row 0 across two columns, buttons in column 1 rows 1 to 3, progress bar in
    // column 0 row 4, table in column 0 spanning rows 1 to 3.
    constraints.insets = new Insets(2, 5, 2, 2);
    constraints.ipady = 8;
    constraints.gridwidth = 1;
    constraints.gridx = 1;
    addButton("LOG", "View Log", 1, GridBagConstraints.SOUTH);
    addButton("EX_REPORT", "Save Report", 2, GridBagConstraints.SOUTH);
    runButton = addButton("RUN", "Run Project", 3, GridBagConstraints.SOUTH);
    constraints.gridy = 4;
    constraints.gridx = 0;
    progressBar = new JProgressBar(0, 100);
    add(progressBar, constraints);
    
    // result objects
    constraints.fill = GridBagConstraints.BOTH;
    // Only the table gets weight, so it takes all extra space as the window grows.
    constraints.gridheight = 3;
    constraints.gridy = 1;
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    model = new ExecutionResultModel(rows);
    table = new ExecutionTable(model);
    add(new JScrollPane(table), constraints);    
    
    setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 3));
  }
  
  //----------------------------------------------------------------------------
  private JButton addButton(String name, String label, int row, int anchor)
  {
    // The anchor argument is not used; every button is anchored SOUTH.
    JButton btn;
    
    constraints.gridy = row;
    btn = new JButton(label);
    btn.addActionListener(this);
    btn.setActionCommand(name);
    constraints.anchor = GridBagConstraints.SOUTH;
    add(btn, constraints);    
    return btn;
  }
  
  //-----------------------------------------------------------------------------
  // handle execution report button
  //-----------------------------------------------------------------------------
  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    JFileChooser chooser;
        
    // Only EX_REPORT is handled here; every other command, such as LOG and RUN, goes to the main
    // window's handler.
    if (evt.getActionCommand().equals("EX_REPORT"))
    {
  	  // create a file select dialog box
      chooser = new JFileChooser();
      chooser.addChoosableFileFilter(new 
        ExtensionFileFilter("html", "HTML Documents (*.html)"));
      chooser.setDialogTitle("Save Execution Report to");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Nothing is saved when the dialog is cancelled; the chosen path is passed on as is, with no
      // extension added.
      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        saveReport(chooser.getSelectedFile().toString());
    }
    else
      AppContext.mainWindow.actionPerformed(evt);
  }
                 
  //----------------------------------------------------------------------------
  @Override
  public final void start()
  {
    // Clearing empties the table's data, since the vector is shared, but no refresh is posted
    // until the next updateItem.
    rows.clear();
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void beginItem(String tbl, String status, String insCnt, String rejCnt, 
                           String note)
  {
    // A new RowBuffer is appended first, so updateItem fills in this row; a null count stays as
    // RowBuffer starts it.
    rows.add(new RowBuffer());
    updateItem(tbl, status, insCnt, rejCnt, note);          
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void updateItem(String table, String status, String insCount, 
                            String rejectedCount, String description)
  {
    // Only the most recently begun row is updated; before any beginItem, or right after start,
    // there is none and the call is ignored.
    int row = rows.size()-1;
    
    if (row < 0)
      return;
    // Null arguments leave their cell unchanged, e.g. beginItem("T","Running",null,null,null) then
    // updateItem(null,"Done","100",null,null) shows T, Done, 100.
    if (table != null)
      rows.get(row).values[0] = table;
    if (status != null)
      rows.get(row).values[1] = status;
    if (insCount != null)
      rows.get(row).values[2] = insCount;
    if (rejectedCount != null)
      rows.get(row).values[3] = rejectedCount;
    if (description != null)
      rows.get(row).values[4] = description;
    
    // update swing thread with task
    SwingUtilities.invokeLater(new TableRefreshTask(this));
  }
  
  //----------------------------------------------------------------------------
  // allows to break a running project
  //----------------------------------------------------------------------------
  public final void showBreak()
  {
    // Relabels the run button while a run is active; finish posts RunButtonResetTask to set it
    // back to Run Project.
    runButton.setText("Break");
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void loadSettings(Project options)
  {
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void saveSettings()
  {
  }

  //-----------------------------------------------------------------------------
  // save the column widths in the settings
  //-----------------------------------------------------------------------------
  public final void saveColumnWidths()
  {
    // Widths of all five columns go under section ExecTable as Column0 to Column4, read by current
    // view position.
    AppContext.settings.setIntValue("ExecTable", "Column0", 
      table.getColumnModel().getColumn(0).getWidth(), true);
    AppContext.settings.setIntValue("ExecTable", "Column1", 
      table.getColumnModel().getColumn(1).getWidth(), true);
	AppContext.settings.setIntValue("ExecTable", "Column2", 
      table.getColumnModel().getColumn(2).getWidth(), true);
  	AppContext.settings.setIntValue("ExecTable", "Column3", 
      table.getColumnModel().getColumn(3).getWidth(), true);
 	AppContext.settings.setIntValue("ExecTable", "Column4", 
      table.getColumnModel().getColumn(4).getWidth(), true);
  }
 
  //-----------------------------------------------------------------------------
  // reset the run button and the status text
  //-----------------------------------------------------------------------------
  @Override
  public final void finish()
  {
  	// update swing thread with task
  	SwingUtilities.invokeLater(new RunButtonResetTask(this));
  }
  
  //-----------------------------------------------------------------------------
  // update the progress bar 
  //-----------------------------------------------------------------------------
  @Override
  public final void setPercent(int val)
  {
    // Stores the percent, then posts a task that reads it on the event thread; the bar's range is
    // 0 to 100.
    progressValue = val;
    SwingUtilities.invokeLater(new ProgressUpdateTask(this));
  }
  
  //----------------------------------------------------------------------------
  static void writeRow2(HtmlWriter wrt, boolean head, 
                          String val1, String val2)
  {
    // Writes one two-cell table row, where head selects a header row; each value is passed to
    // writeRaw unchanged.
    wrt.startRow(head, "");
    wrt.startCell("");
    wrt.writeRaw(val1);
    wrt.endCell();
    wrt.startCell("");
    wrt.writeRaw(val2);
    wrt.endCell();
    wrt.endRow();
  }
  
  //----------------------------------------------------------------------------
  static void writeRow5(HtmlWriter wrt, boolean head, 
                      String val1, String val2, String val3, 
                      String val4, String val5)
  {
    // Same pattern as writeRow2 with five cells, matching the five result columns.
    wrt.startRow(head, "");
    wrt.startCell("");
    wrt.writeRaw(val1);
    wrt.endCell();
    wrt.startCell("");
    wrt.writeRaw(val2);
    wrt.endCell();
    wrt.startCell("");
    wrt.writeRaw(val3);
    wrt.endCell();
    wrt.startCell("");
    wrt.writeRaw(val4);
    wrt.endCell();
    wrt.startCell("");
    wrt.writeRaw(val5);
    wrt.endCell();
    wrt.endRow();
  }
  
  //----------------------------------------------------------------------------
  private void saveReport(String fileName)
  {
    String tblStyle = 
      "width=90% cellpadding=5 cellspacing=0 border=1 "+
      "style=\"border-collapse: collapse\" bordercolor=black";
    HtmlWriter wrt;
    int i, cnt;
    String title = "Contoso Data Generator Execution Report";
    String connection;
    JdbcClient client = AppContext.mainWindow.project.client;
    
    wrt = new HtmlWriter();
    // If the file cannot be opened, an error dialog is shown and no report is written.
    if (!wrt.open(fileName))
    {
      JOptionPane.showMessageDialog(null, "Could not create HTML file.",
                          "SaveHtmlReport Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    wrt.writeHeader(title, "", true);
    
    // title
    wrt.writeRaw(String.format("<h3><p align=center>%s</p></h3>",
                 title));
    
    // report summary
    wrt.startTable(-1, tblStyle);
    writeRow2(wrt, true, "Report Attribute", "Value");
    writeRow2(wrt, false, "Report created", LogFile.timestampFormat.format(new Date()));
    writeRow2(wrt, false, AppContext.appName, AppContext.appVersion);
    // The connection is described from the project client's settings only while it is connected,
    // otherwise as Not connected.
    connection = client.isConnected()
                 ? client.connectionSettings.describe()
                 : "Not connected";
                 
    writeRow2(wrt, false, "Connection", connection);
    wrt.endTable();
    
    // rows
    wrt.writeRaw("<h3><p align=center>Execution Results</p></h3>");
    // The results table gets one row per RowBuffer of the current run, in the order beginItem
    // added them.
    cnt = rows.size();
    wrt.startTable(-1, tblStyle);
    writeRow5(wrt, true, "Table/Object", "Status", "Inserted/Created", 
              "Rejected", "Note");
    // length() is called on values[4], so each row's note must be non-null here; an empty note is
    // written as &nbsp; so the cell still has content.
    for (i = 0; i < cnt; i++)
      writeRow5(wrt, false, rows.get(i).values[0],
                            rows.get(i).values[1],
                            rows.get(i).values[2],
                            rows.get(i).values[3],
                            rows.get(i).values[4]
                                  .length() == 0 ? "&nbsp;"
                            :rows.get(i).values[4]);
    wrt.endTable();
    // Reached only after a successful open, so close always follows the writes to an opened file.
    wrt.close();
  }
}
