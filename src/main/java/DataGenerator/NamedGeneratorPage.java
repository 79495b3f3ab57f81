/*
 * Swing page for editing the project's named generators, a list of name/definition pairs shown in
 * a table. Selecting a row copies its pair into the Generator and Definition fields; Add, Modify
 * and Delete then change project.generators directly, and saveSettings refreshes the table and
 * marks the project changed. Table row i is taken to be list element i, which the selection,
 * modify and delete code all rely on.
 */
package DataGenerator;

import DataGenerator.project.Project;

import DataGenerator.table.GeneratorListModel;
import DataGenerator.table.GeneratorListTable;

import app.data.HeaderPanel;

import app.datagen.StringPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//------------------------------------------------------------------------------
// NamedGeneratorPage
//------------------------------------------------------------------------------
public final class NamedGeneratorPage extends BasePanel 
       implements ActionListener, ListSelectionListener
{ 
  //-----------------------------------------------------------------------------
  private JTable table;
  private GridBagConstraints constraints;
  private JTextField nameField;
  private JTextField definitionField;
  /**
   * Pair built by the last successful validateInput; ADD and EDIT store this object in the list,
   * so each stored entry is a fresh StringPair.
   */
  private StringPair currentGenerator;

  //-----------------------------------------------------------------------------
  public NamedGeneratorPage()
  {
    setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.weighty = 0;
    // Seven grid columns: header and table span all of them, the input row uses 0 to 6 with the
    // definition spanning 3 to 6, and the buttons sit in 4 to 6.
    constraints.gridwidth = 7;
    add(new HeaderPanel("Named Generators", AppContext.mainWindow.generatorsIcon), 
                         constraints);
  
    // add table
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.gridy = 1;
    constraints.gridx = 0;
    table = new GeneratorListTable(new 
      GeneratorListModel(AppContext.mainWindow.project), this);
    add(new JScrollPane(table), constraints);
    
    // add rows
    constraints.weighty = 0;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridy = 2;
    add(new JLabel("Generator :"), constraints);
    constraints.gridx = 1;
    constraints.weightx = 1;
    nameField = new JTextField();
    add(nameField, constraints);
    constraints.gridx = 2;
    constraints.weightx = 0;
    add(new JLabel("Definition :"), constraints);
    constraints.gridx = 3;
    constraints.weightx = 2;
    constraints.gridwidth = 4;
    add(definitionField = new JTextField(), constraints);
  
    // add buttons
    constraints.gridwidth = 1;
    constraints.weightx = 1;
    constraints.gridy = 3;
    constraints.gridx = 3;
    // An empty label in column 3 with weight 1 takes the spare width, pushing the three buttons to
    // the right.
    add(new JLabel(), constraints);
    constraints.weightx = 0;
    constraints.gridx = 4;
    JButton btn;
    (btn = new JButton("Add")).setActionCommand("ADD");
    btn.addActionListener(this);
    add(btn, constraints);
    constraints.gridx = 5;
    (btn = new JButton("Modify")).setActionCommand("EDIT");
    btn.addActionListener(this);
    add(btn, constraints);
    constraints.gridx = 6;
    (btn = new JButton("Delete")).setActionCommand("DEL");
    btn.addActionListener(this);
    add(btn, constraints);
  }
  
  //-----------------------------------------------------------------------------
  // handle buttons
  //-----------------------------------------------------------------------------
  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    int row;
    boolean found = false;
    Iterator<StringPair> it;
    StringPair item;
    String cmd = evt.getActionCommand();

    if (cmd.equals("ADD"))
    {
      // validateInput also builds currentGenerator, so it must run before the name lookup below.
      if (!validateInput())
        return;
      // Linear scan for the same name; equals is case-sensitive, so names that differ only in case
      // both get added.
      for (it = AppContext.mainWindow.project.generators.iterator(); it.hasNext(); )
      {
        item = it.next();
        if (item.key.equals(currentGenerator.key))
        {
          found = true;
          break;
        }
      }
      if (found)
      {
        JOptionPane.showMessageDialog(this, "Named generator already exists."
          + " Use 'modify' button to update definition.", "Warning!", 
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      // The new pair goes at the end of the list, so it appears as the last table row.
      AppContext.mainWindow.project.generators.add(currentGenerator);
      saveSettings();
      return;
    }
    if (cmd.equals("EDIT"))
    {
      // Selection is checked before the fields, so with no selected row the user is told that
      // first.
      if ((row = selectedRow()) < 0)
        return;
      if (!validateInput())
        return;
      // Replaces the pair at the selected row, keeping its list position.
      AppContext.mainWindow.project.generators.set(row, currentGenerator);
      saveSettings();
      return;
    }
    if (cmd.equals("DEL"))
    {
      if ((row = selectedRow()) < 0)
        return;
      // remove(int) deletes by index; later rows shift up by one, so table row numbers after it
      // change.
      AppContext.mainWindow.project.generators.remove(row);
      saveSettings();
      return;
    }
  }
  
  //-----------------------------------------------------------------------------
  @Override
  public final void saveSettings()
  {
    // Called after each edit; updateUI makes the table redraw from the changed list.
    table.updateUI();
    // Edits go straight into the project, which is then marked changed.
    AppContext.mainWindow.project.dirty = true;
    AppContext.mainWindow.updateTitle();
  }

  //-----------------------------------------------------------------------------
  @Override
  public final void loadSettings(Project settings)
  {
    // The argument is not read; this only sets the resize mode and redraws the table from its
    // model.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    table.updateUI();
  }
  
  //-----------------------------------------------------------------------------
  // make sure the input data is valid
  //-----------------------------------------------------------------------------
  private boolean validateInput()
  {
    // Both fields must be non-empty; text is taken as typed, so spaces count as content.
    if (nameField.getText().length() == 0 || 
        definitionField.getText().length() == 0)
    {
      JOptionPane.showMessageDialog(this, "No generator name or definition present.",
          "Warning!", JOptionPane.WARNING_MESSAGE);
      return false;
    }      
    currentGenerator = new StringPair();
    currentGenerator.key = nameField.getText();
    currentGenerator.value = definitionField.getText();
    return true;
  }
  
  //-----------------------------------------------------------------------------
  // make sure row was selected
  //-----------------------------------------------------------------------------
  private int selectedRow()
  {
    int row = table.getSelectedRow();
  
    // getSelectedRow returns -1 with no selection, and the upper bound also rejects a table row
    // beyond the end of the list.
    if (row >= 0 && row < AppContext.mainWindow.project.generators.size())
      return row;
    JOptionPane.showMessageDialog(this, "No named generator was selected.",
                                  "Warning!", JOptionPane.WARNING_MESSAGE);
    return -1;
  }
  
  //-----------------------------------------------------------------------------
  // update form on selection event
  //-----------------------------------------------------------------------------
  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    int index = table.getSelectedRow();
    StringPair item;

    // Events with no valid selection, such as a cleared selection, are ignored, so the fields keep
    // their text.
    if (!(index >= 0 && index < AppContext.mainWindow.project.generators.size()))
      return;
    item = AppContext.mainWindow.project.generators.get(index);
    nameField.setText(item.key);
    definitionField.setText(item.value);
  }
}
