/*
 * Lists the project's variables in a table and edits them through a form with name, type and
 * definition, plus Add, Modify and Delete buttons. Selecting a row copies that variable into the
 * form. Each button changes AppContext.mainWindow.project.variables directly, then calls
 * saveSettings to refresh the table and mark the project dirty. Table row numbers are used as list
 * indices, so rows must follow the list order one to one.
 */
package DataGenerator;

import DataGenerator.project.Project;
import DataGenerator.project.Variable;
import DataGenerator.table.VariableTable;
import DataGenerator.table.VariableTableModel;

import app.data.HeaderPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class VariablesPage extends BasePanel implements ActionListener, ListSelectionListener
{
	private JTable table;
	private GridBagConstraints constraints;

	private JTextField variableName;

	private JTextField definition;

	private JComboBox typeCombo;
	/**
	 * The variable last built from the form by readVariableFromForm; it is replaced on every Add
	 * or Modify.
	 */
	private Variable variable;

	public VariablesPage()
	{
		// These strings become the Variable type, and valueChanged matches them back with
		// setSelectedItem.
		String[] options = { "Constant", "Database Query" };

		super.setLayout(new GridBagLayout());

		this.constraints = new GridBagConstraints();
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.weightx = 1.0D;
		this.constraints.weighty = 0.0D;
		// The header spans all ten grid columns used by the rows below.
		this.constraints.gridwidth = 10;
		add(new HeaderPanel("Variables", AppContext.mainWindow.variablesIcon), this.constraints);

		this.constraints.weighty = 1.0D;
		this.constraints.fill = GridBagConstraints.BOTH;
		this.constraints.insets = new Insets(5, 5, 5, 5);
		this.constraints.gridy = 1;

		// The model is built on AppContext.mainWindow.project, the same list that the buttons
		// change.
		this.table = new VariableTable(new VariableTableModel(AppContext.mainWindow.project), this);

		super.add(new JScrollPane(this.table), this.constraints);

		this.constraints.weightx = (this.constraints.weighty = 0.0D);
		this.constraints.gridwidth = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;

		this.constraints.gridy = 2;
		super.add(new JLabel("Varibale :"), this.constraints);

		this.constraints.gridx = 1;
		this.constraints.weightx = 1.0D;
		this.variableName = new JTextField();
		super.add(this.variableName, this.constraints);

		this.constraints.gridx = 2;
		this.constraints.weightx = 0.0D;
		super.add(new JLabel("Type :"), this.constraints);

		this.constraints.gridx = 3;
		this.constraints.weightx = 1.0D;
		this.typeCombo = new JComboBox(options);
		super.add(this.typeCombo, this.constraints);

		this.constraints.gridx = 4;
		this.constraints.weightx = 0.0D;
		super.add(new JLabel("Definition :"), this.constraints);

		this.constraints.gridx = 5;
		this.constraints.weightx = 2.0D;
		// The definition field spans columns 5 to 9 with weight 2, so it gets the largest share of
		// spare width.
		this.constraints.gridwidth = 5;
		this.definition = new JTextField();
		super.add(this.definition, this.constraints);

		this.constraints.gridwidth = 1;
		this.constraints.weightx = 1.0D;
		this.constraints.gridy = 3;
		this.constraints.gridx = 6;
		// An empty label in column 6 with weight 1 takes the spare width on row 3, which pushes
		// the three buttons in columns 7 to 9 to the right.
		super.add(new JLabel(), this.constraints);

		this.constraints.weightx = 0.0D;
		this.constraints.gridx = 7;
		JButton buttonAdd = new JButton("Add");
		buttonAdd.setActionCommand("ADD");
		buttonAdd.addActionListener(this);
		super.add(buttonAdd, this.constraints);

		this.constraints.gridx = 8;
		JButton buttonEdit = new JButton("Modify");
		buttonEdit.setActionCommand("EDIT");
		buttonEdit.addActionListener(this);
		super.add(buttonEdit, this.constraints);

		this.constraints.gridx = 9;
		JButton buttonDel = new JButton("Delete");
		buttonDel.setActionCommand("DEL");
		buttonDel.addActionListener(this);
		super.add(buttonDel, this.constraints);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		if (command.equals("ADD"))
		{
			if (!readVariableFromForm())
				return;

			// Names are compared with equals, so names that differ only in case count as distinct.
			for (Iterator<Variable> it = AppContext.mainWindow.project.variables.iterator(); it.hasNext();)
			{
				Variable var = it.next();
				if (var.name.equals(this.variable.name))
				{
					JOptionPane.showMessageDialog(this,
							"Variable already exists. Use 'modify' button to update definition.", "Warning!",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
			}

			// The new variable is appended, so it appears as the last row.
			AppContext.mainWindow.project.variables.add(this.variable);

			saveSettings();
		}
		else if (command.equals("EDIT"))
		{
			// The selection is checked before the form, so with no row selected only the selection
			// warning is shown.
			int index = getSelectedIndex();
			if (index < 0)
				return;
			if (!readVariableFromForm())
				return;

			// A new Variable object replaces the old one at that index, so the name can change as
			// well.
			AppContext.mainWindow.project.variables.set(index, this.variable);

			saveSettings();
		}
		else if (command.equals("DEL"))
		{
			int index = getSelectedIndex();
			if (index < 0)
				return;

			// Rows below the removed one shift up by one index.
			AppContext.mainWindow.project.variables.remove(index);

			saveSettings();
		}
	}

	@Override
	public final void saveSettings()
	{
		// updateUI makes the table re-read its model, so it shows the changed list.
		this.table.updateUI();

		// List changes are applied immediately, so saving here marks the project changed and
		// refreshes the view and the title.
		AppContext.mainWindow.project.dirty = true;
		AppContext.mainWindow.updateTitle();
	}

	@Override
	public final void loadSettings(final Project project)
	{
		// Nothing is copied from the project parameter; the table model already refers to
		// AppContext.mainWindow.project.
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.table.updateUI();
	}

	/**
	 * Returns false after a warning when the name or the definition is empty; the length is
	 * checked without trimming, so whitespace-only text passes.
	 */
	private boolean readVariableFromForm()
	{
		if ((this.variableName.getText().length() == 0) || (this.definition.getText().length() == 0))
		{
			JOptionPane.showMessageDialog(this, "No variable name or definition present.", "Warning!",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		this.variable = new Variable();
		this.variable.name = this.variableName.getText();
		this.variable.definition = this.definition.getText();
		// The combo only holds the two option strings, so the type becomes "Constant" or "Database
		// Query".
		this.variable.type = this.typeCombo.getSelectedItem().toString();

		return true;
	}

	private int getSelectedIndex()
	{
		int index = this.table.getSelectedRow();

		// The upper bound rejects a row past the end of the list; for example, row 3 when only
		// three variables remain.
		if ((index < 0) || (index >= AppContext.mainWindow.project.variables.size()))
		{
			JOptionPane.showMessageDialog(this, "No variable was selected.", "Warning!", JOptionPane.WARNING_MESSAGE);
			return -1;
		}

		return index;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event)
	{
		// A cleared selection (index -1) or an out-of-range row leaves the form unchanged.
		int index = this.table.getSelectedRow();

		if ((index < 0) || (index >= AppContext.mainWindow.project.variables.size()))
			return;

		Variable var = AppContext.mainWindow.project.variables.get(index);
		this.variableName.setText(var.name);
		this.typeCombo.setSelectedItem(var.type);
		this.definition.setText(var.definition);
	}
}
