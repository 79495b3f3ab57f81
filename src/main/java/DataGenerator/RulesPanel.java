/*
 * Swing page listing the project's data generation rules in a table beside a column of buttons.
 * Every button press, Edit, Remove, Report and Run All, is forwarded unchanged to the main
 * window's actionPerformed, so this page holds no rule logic itself. It also saves table column
 * widths and can select a row on request.
 */
package DataGenerator;

import DataGenerator.project.Project;

import DataGenerator.table.RuleListModel;
import DataGenerator.table.RulePopupTable;

import app.data.HeaderPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

//------------------------------------------------------------------------------
// RulesPanel
//------------------------------------------------------------------------------
public final class RulesPanel extends BasePanel
               implements ActionListener
{ 
  /**
   * Package-visible table whose model reads the rules from the project current at construction.
   */
  JTable table;
  private GridBagConstraints constraints;

  public RulesPanel()
  {
    setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    add(new HeaderPanel("Data Generation Rules", 
                        AppContext.mainWindow.rulesIcon),
                        constraints);
    // This Insets is created once; addRuleButton then changes its top value per button.
    constraints.insets = new Insets(2, 5, 2, 2);
    constraints.ipady = 8;
    constraints.gridwidth = 1;
    constraints.gridx = 1;
    // Buttons go in column 1 rows 3 to 6; the 30-pixel top inset sets the first apart, and Run All
    // is anchored to the bottom of its cell.
    addRuleButton("EDIT", "Edit Rule...", 3, 30, GridBagConstraints.NORTH);
    addRuleButton("DELETE", "Remove Rule", 4, 5, GridBagConstraints.NORTH);
    addRuleButton("PR_REPORT", "Report...", 5, 5, GridBagConstraints.NORTH);
    addRuleButton("RUN", "Run All", 6, 5, GridBagConstraints.SOUTH);
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.BOTH;
    // The table fills column 0 across rows 1 to 6, beside all the buttons, and takes all extra
    // space.
    constraints.gridheight = 6;
    constraints.gridy = 1;
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    table = new RulePopupTable(new 
      RuleListModel(AppContext.mainWindow.project), this);
    add(new JScrollPane(table), constraints);  
    setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 3));
  }
  
  //----------------------------------------------------------------------------
  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    AppContext.mainWindow.actionPerformed(evt);
  }

  //-----------------------------------------------------------------------------
  // save the column widths in the settings
  //-----------------------------------------------------------------------------
  public final void saveColumnWidths()
  {
    // Only columns 1 to 4 are stored, under section ProjTable; column 0's width is not saved.
    AppContext.settings.setIntValue("ProjTable", "Column1", 
      table.getColumnModel().getColumn(1).getWidth(), true);
  	AppContext.settings.setIntValue("ProjTable", "Column2", 
      table.getColumnModel().getColumn(2).getWidth(), true);
 	AppContext.settings.setIntValue("ProjTable", "Column3", 
      table.getColumnModel().getColumn(3).getWidth(), true);
  	AppContext.settings.setIntValue("ProjTable", "Column4", 
      table.getColumnModel().getColumn(4).getWidth(), true);
  }
	  	  	  
  //-----------------------------------------------------------------------------
  @Override
  public final void saveSettings()
  {
    // nothing to save here
  }

  //-----------------------------------------------------------------------------
  @Override
  public final void loadSettings(Project settings)
  {
    // The Project argument is not read; the table is set to resize later columns and redrawn.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    table.updateUI();
  }
  
  //----------------------------------------------------------------------------
  public final void selectRow(int row)
  {
    // Selects exactly this one row, replacing any earlier selection.
    table.getSelectionModel().setSelectionInterval(row, row);
  }

  //----------------------------------------------------------------------------
  private void addRuleButton(String name, String label,
	         int row, int topInset, int anchor)
  {
    JButton btn;
    
    constraints.gridy = row;
    // Changing insets.top does not move earlier buttons, because add keeps its own copy of the
    // constraints.
    constraints.insets.top = topInset;
    btn = new JButton(label);
    btn.addActionListener(this);
    btn.setActionCommand(name);
    constraints.anchor = anchor;
    add(btn, constraints);        
  }
}
