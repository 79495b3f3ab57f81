/*
 * Tab that chooses how many rows a rule generates, using one of five modes kept in rule.mode. The
 * modes are 0, a constant count; 1, a random count between two bounds; 2, the same count as
 * another table; 3, a count from an SQL statement; and 4, a count range per unique value of a
 * driver table column. Each mode has a radio button in grid column 0 with its inputs beside it.
 * actionPerformed maps a button's action command to its mode, and updateEnabledState enables only
 * that mode's inputs, loading table names from the project's JdbcClient the first time mode 2 or 4
 * is picked. applyTo writes back the selected mode's inputs plus the transaction size and returns
 * how many of those groups changed.
 */
package DataGenerator.ui;

import app.data.ColumnInfo;
import app.data.HeaderPanel;
import app.data.JdbcClient;
import app.data.QualifiedName;

import DataGenerator.AppContext;
import DataGenerator.project.Rule;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The panel listens both to its own radio buttons and to the driver table combo; both kinds of
 * event arrive in actionPerformed.
 */
public final class RowsPanel extends JPanel implements ActionListener {

	private JTextField rowCountField;

	private JTextField transactionSizeField;

	private JTextField rangeMinField;

	private JTextField rangeMaxField;

	private JTextField driverFromField;

	private JTextField driverToField;

	private GridBagConstraints layoutConstraints;

	private JTextArea sqlArea;

	private ButtonGroup modeGroup;	

	private JRadioButton constantRadio;

	private JRadioButton rangeRadio;

	private JRadioButton tableRadio;

	private JRadioButton sqlRadio;

	private JRadioButton driverRadio;

	/**
	 * Both table combos start empty and are filled on demand by updateEnabledState.
	 */
	private JComboBox sameRowsTableCombo;

	private JComboBox driverTableCombo;

	private JComboBox driverColumnCombo;

	/**
	 * Only the constructor and updateEnabledState read this field; applyTo writes to whatever rule
	 * it is passed.
	 */
	private Rule rule;

	public RowsPanel(Rule rule) {
		this.rule = rule;
		setLayout(new GridBagLayout());

		modeGroup = new ButtonGroup();

		layoutConstraints = new GridBagConstraints();
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The header spans both grid columns; later rows go back to one column per component.
		layoutConstraints.gridwidth = 2;
		layoutConstraints.weighty = 0;
		layoutConstraints.weightx = 0;		
		HeaderPanel header = new HeaderPanel("Number of Rows to be Generated", AppContext.mainWindow.rowsIcon);
		add(header, layoutConstraints);
		
		layoutConstraints.insets = new Insets(2, 5, 3, 5);
		layoutConstraints.gridwidth = 1;	

		layoutConstraints.gridy = 1;
		layoutConstraints.anchor = GridBagConstraints.WEST;
		// createModeRadio sets gridx 0 and fill NONE, so each call places its radio at the current
		// gridy and the caller then sets gridx 1 for that mode's inputs.
		constantRadio = createModeRadio("Constant number of rows", "CONST",
				   rule.mode == 0);	
		rowCountField = new JTextField(10);
		rowCountField.setText(Long.valueOf(rule.rowCount).toString());		
		layoutConstraints.gridx = 1;
		add(rowCountField, layoutConstraints);
		
		layoutConstraints.gridy = 2;
		rangeRadio = createModeRadio("Random number between ", "BETWEEN", 
				rule.mode == 1);
		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		layoutConstraints.gridx = 1;
		add(rangePanel, layoutConstraints);		
		rangePanel.add(rangeMinField = new JTextField(10));
		rangePanel.add(new JLabel(" and "));
		rangePanel.add(rangeMaxField = new JTextField(10));
		rangePanel.add(new JLabel(" rows"));
		
		rangeMinField.setText(Long.valueOf(rule.randomMin).toString());
		rangeMaxField.setText(Long.valueOf(rule.randomMax).toString());
		
		layoutConstraints.gridy = 3;
		tableRadio = createModeRadio("Same rows as in table", "TABLE",
				rule.mode == 2);	
		layoutConstraints.gridx = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		// ipady is never reset, so it also applies to every component added after this one.
		layoutConstraints.ipady = 2;	
		add(sameRowsTableCombo = new JComboBox(), layoutConstraints);
		sameRowsTableCombo.setMaximumRowCount(20);
		
		layoutConstraints.gridy = 4;
		// The HTML caption shows an example count query beneath the button text.
		sqlRadio = createModeRadio("<html>By SQL statement<br><font size=-2>Example:<br>select count(*)<br>from MyTable<br>where ColID is null", "SQL",
				rule.mode == 3);
		layoutConstraints.gridx = 1;
		// Only this row gets weight, so spare space in the panel goes to the SQL text area.
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		add(sqlArea = new JTextArea(""), layoutConstraints);
		sqlArea.setText(rule.sqlText);
		sqlArea.setBorder(BorderFactory.createEtchedBorder());		
		
		layoutConstraints.gridy = 5;
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		driverRadio = createModeRadio("Table driven. Generate from",
				"DRIVEN", rule.mode == 4);
		JPanel driverPanel = new JPanel();
		driverPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		layoutConstraints.gridx = 1;
		add(driverPanel, layoutConstraints);
		driverPanel.add(driverFromField = new JTextField(10));
		driverPanel.add(new JLabel(" to "));
		driverPanel.add(driverToField = new JTextField(10));
		driverPanel.add(new JLabel(" rows for each unique value of"));
		
		// Mode 4 shares rule.randomMin and rule.randomMax with mode 1, so both pairs of fields
		// start with the same values, and applyTo stores whichever pair belongs to the selected
		// mode into the same two rule fields.
		driverFromField.setText(Long.valueOf(rule.randomMin).toString());
		driverToField.setText(Long.valueOf(rule.randomMax).toString());

		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 6;
		layoutConstraints.anchor = GridBagConstraints.EAST;		
		add(new JLabel("Table : "), layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(driverTableCombo = new JComboBox(), layoutConstraints);
		// A selection change fires an action with the command comboBoxChanged, which
		// actionPerformed uses to reload the column list.
		driverTableCombo.addActionListener(this);
		driverTableCombo.setMaximumRowCount(20);

		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 7;
		layoutConstraints.anchor = GridBagConstraints.EAST;
		layoutConstraints.fill = GridBagConstraints.NONE;
		add(new JLabel("Column : "), layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(driverColumnCombo = new JComboBox(), layoutConstraints);
		driverColumnCombo.setMaximumRowCount(20);

		// Columns of a saved driver table are loaded up front so the saved column can be selected;
		// a null or empty source leaves the column combo empty.
		if (rule.source != null && !rule.source.equals("")) {
			loadColumns(rule.source);
			driverColumnCombo.setSelectedItem(rule.columnName);
		}

		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 8;
		layoutConstraints.anchor = GridBagConstraints.EAST;
		layoutConstraints.fill = GridBagConstraints.NONE;
		add(new JLabel("Transaction size : "), layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.anchor = GridBagConstraints.WEST;
		transactionSizeField = new JTextField(5);
		transactionSizeField.setMaximumSize(new Dimension(3000, 24));
		transactionSizeField.setText(Integer.valueOf(rule.transactionSize).toString());
		add(transactionSizeField, layoutConstraints);
		
		// Called last because it touches every input, which must all exist by now; it may also
		// query the database when the saved mode is 2 or 4.
		updateEnabledState(rule.mode);
	}
	
	/**
	 * Adding the radio to modeGroup makes selecting it deselect the others; the action command is
	 * the key actionPerformed switches on.
	 */
	private JRadioButton createModeRadio(String text, String actionCommand, boolean selected) {
		layoutConstraints.gridx = 0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		JRadioButton radio = new JRadioButton(text);
		radio.addActionListener(this);
		radio.setActionCommand(actionCommand);
		radio.setSelected(selected);
		modeGroup.add(radio);
		add(radio, layoutConstraints);
		return radio; 
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		// -1 marks an event that is not a mode switch, such as a driver table change, and leaves
		// the enabled states alone.
		int mode = -1;
		if (cmd.equals("CONST")) {
			mode = 0;
		} else if (cmd.equals("BETWEEN")) {
			mode = 1;
		} else if (cmd.equals("TABLE")) {
			mode = 2;
		} else if (cmd.equals("SQL")) {
			mode = 3;
		} else if (cmd.equals("DRIVEN")) {
			// Switching to mode 4 reloads the columns for the selected driver table; if that combo
			// is still empty nothing loads here, and updateEnabledState then loads the tables.
			Object obj = driverTableCombo.getSelectedItem();
			if (obj != null) {
				loadColumns(obj.toString());
			}

			mode = 4;
		} else {
			// Only driverTableCombo has this panel as its listener, so a comboBoxChanged event can
			// only come from it.
			if (cmd.equalsIgnoreCase("comboBoxChanged")) {
				Object obj = driverTableCombo.getSelectedItem();
				if (obj != null) {
					loadColumns(obj.toString());
				}
			}
		}
		if (mode >= 0) {
			updateEnabledState(mode);
		}
	}

	/**
	 * Clears the column combo first so no columns of a previously chosen table remain; the cast
	 * holds because combos made with the no-argument constructor use a DefaultComboBoxModel.
	 */
	private void loadColumns(String table) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) driverColumnCombo
				.getModel();
		model.removeAllElements();	
		JdbcClient client = AppContext.mainWindow.project.client;	
		Vector<ColumnInfo> columns = client.isConnected() ? client.listColumns(QualifiedName.parse(table)) : null;
		// Not connected, or the table cannot be read: the list stays empty.
		if (columns == null) return;
		for (ColumnInfo ci : columns) {		
			driverColumnCombo.addItem(ci.columnName);
		}
	}
	
	/**
	 * Appends each table's qualified name without clearing the combo, so callers invoke it only on
	 * an empty combo; when disconnected it shows a message and adds nothing.
	 */
	private void loadTables(JComboBox combo) {
		JdbcClient client = AppContext.mainWindow.project.client;	
		if (!client.isConnected()) {
			JOptionPane.showMessageDialog(this, "Not connected yet");
			return;
		}
		Vector<QualifiedName> tables = client.listTables();     
		for (QualifiedName qn : tables) {
			combo.addItem(qn.getQualifiedName());
		}
	}
	
	/**
	 * Enables the inputs of one mode and disables the rest; selecting mode 2 or 4 while its combo is
	 * empty loads tables and reselects the saved source when any were found.
	 */
	private void updateEnabledState(int mode) {
		rowCountField.setEnabled(mode == 0);
		rangeMinField.setEnabled(mode == 1);
		rangeMaxField.setEnabled(mode == 1);
		sameRowsTableCombo.setEnabled(mode == 2);	
		if (mode == 2 && sameRowsTableCombo.getItemCount() == 0) {
			loadTables(sameRowsTableCombo);
			// Since loading runs only while the combo is empty, a first attempt made while
			// disconnected is retried on the next switch to this mode.
			if (rule.source != null && rule.source.length() > 0 && sameRowsTableCombo.getItemCount() > 0) {
				sameRowsTableCombo.setSelectedItem(rule.source);			
			}
		}
		sqlArea.setEnabled(mode == 3);
		driverFromField.setEnabled(mode == 4);
		driverToField.setEnabled(mode == 4);
		driverTableCombo.setEnabled(mode == 4);
		if (mode == 4 && driverTableCombo.getItemCount() == 0) {
			loadTables(driverTableCombo);
			if (rule.source != null && rule.source.length() > 0 && driverTableCombo.getItemCount() > 0) {
				driverTableCombo.setSelectedItem(rule.source);
				driverColumnCombo.setSelectedItem(rule.columnName);
			}
		}
		driverColumnCombo.setEnabled(mode == 4);
	}

	/**
	 * Only one radio can be selected, so at most one mode block runs and the result is 0 to 2. For
	 * example, mode 1 with fields 10 and 50 on a rule already in mode 1 with bounds 10 and 50 adds
	 * nothing, while changing 50 to 60 adds one.
	 */
	public final int applyTo(Rule rule) {
		int changes = 0;
		if (constantRadio.isSelected()) {
			// parseInt throws NumberFormatException on empty or non-numeric text, which ends the
			// apply before this block touches the rule.
			int newCount = Integer.parseInt(rowCountField.getText());
			if (rule.mode != 0 || rule.rowCount != newCount) {
				rule.mode = 0;
				rule.rowCount = newCount;
				changes++;
			}
		}		
		if (rangeRadio.isSelected()) {
			int newMin = Integer.parseInt(rangeMinField.getText());
			int newMax = Integer.parseInt(rangeMaxField.getText());
			if (rule.mode != 1 || rule.randomMin != newMin
					|| rule.randomMax != newMax) {
				rule.mode = 1;
				rule.randomMin = newMin;
				rule.randomMax = newMax;
				changes++;
			}
		}		
		if (tableRadio.isSelected()) {		
			// With no table listed (not connected) the rule keeps its source.
			Object table = sameRowsTableCombo.getSelectedItem();
			String newSource = table != null ? table.toString() : rule.source;
			if (rule.mode != 2
					|| !rule.source.equals(newSource)) {
				rule.mode = 2;
				rule.source = newSource;
				changes++;
			}
		}
		
		if (sqlRadio.isSelected()) {		
			if (rule.mode != 3
					|| !rule.sqlText.equals(sqlArea.getText())) {
				rule.mode = 3;
				rule.sqlText = sqlArea.getText();
				changes++;
			}
		}
		
		if (driverRadio.isSelected()) {
			int newMin = Integer.parseInt(driverFromField.getText());
			int newMax = Integer.parseInt(driverToField.getText());
			Object table = driverTableCombo.getSelectedItem(), column = driverColumnCombo.getSelectedItem();
			String newTable = table != null ? table.toString() : rule.source;
			String newColumn = column != null ? column.toString() : rule.columnName;
			// Each check runs only while no difference has been found yet; any single difference
			// rewrites all five driver values together and counts as one change.
			boolean isDiff = false;
			if (rule.mode != 4) {
				isDiff = true;
			}
			if (!isDiff && newMin != rule.randomMin) {
				isDiff = true;
			}
			if (!isDiff && newMax != rule.randomMax) {
				isDiff = true;
			}
			if (!isDiff && !rule.source.equals(newTable)) {
				isDiff = true;
			}
			if (!isDiff && !rule.columnName.equals(newColumn)) {
				isDiff = true;
			}
			if (isDiff) {
				rule.randomMin = newMin;
				rule.randomMax = newMax;
				rule.source = newTable;
				rule.columnName = newColumn;
				rule.mode = 4;
				changes++;
			}
		}
		// The transaction size is applied whatever mode is selected and counts as one more change.
		int newTransactionSize = Integer.parseInt(transactionSizeField.getText());
		if (rule.transactionSize != newTransactionSize) {
			rule.transactionSize = newTransactionSize;
			changes++;
		}
		return changes;
	}
}
