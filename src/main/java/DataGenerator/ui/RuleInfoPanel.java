/*
 * Tab showing a rule's general settings: the table name, which is read-only here, an insert mode
 * chosen from four fixed strings, a where clause, a target table and a note. The constructor
 * builds these in a grid under a header, inside a panel pinned to the top of a BorderLayout, so
 * the fields keep their natural height and spare space stays below them. applyTo copies the
 * editable fields back into the rule.
 */
package DataGenerator.ui;

import app.data.HeaderPanel;

import DataGenerator.AppContext;
import DataGenerator.project.Rule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class RuleInfoPanel extends JPanel {

	private JTextField tableNameField;

	private JTextField whereField;

	private JComboBox modeCombo;
	
	private JTextField noteField;
	private JTextField targetField;
	
	public RuleInfoPanel(Rule rule) {
		// Modes are stored in rule.insertMode as their text, not as an index, so these strings
		// must match the stored values exactly.
		String[] modes = new String[] { "append", "replace", "update", "scramble"};
		
		setLayout(new BorderLayout());
		JPanel infoPanel = new JPanel();
		add(infoPanel, BorderLayout.NORTH);
		GridBagLayout bagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		infoPanel.setLayout(bagLayout);		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		HeaderPanel header = new HeaderPanel("General Rule Information", AppContext.mainWindow.generalIcon);
		infoPanel.add(header, gbc);
		
		gbc.gridwidth = 1;
		// A top inset of 10 spaces each field row from the one above; the header was added before
		// the insets were set and so has none.
		gbc.insets = new Insets(10, 5, 0, 5);
		
		gbc.gridx = 0;
		gbc.gridy = 1;		
		gbc.weightx = 0;		
		infoPanel.add(new JLabel("Table :", JLabel.RIGHT), gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;		
		infoPanel.add(tableNameField = new JTextField(rule.tableName), gbc);
		// The table name is shown for reference only; applyTo never writes it back.
		tableNameField.setEditable(false);			
	
		gbc.weightx = 0;		
		gbc.gridx = 0;
		gbc.gridy = 2;
		infoPanel.add(new JLabel("Mode :", JLabel.RIGHT), gbc);

		gbc.weightx = 1;		
		gbc.gridx = 1;
		gbc.gridy = 2;
		infoPanel.add(modeCombo = new JComboBox(modes), gbc);
		// For a non-editable combo, a value other than the four strings leaves the first entry,
		// append, selected, and applyTo would then store append.
		modeCombo.setSelectedItem(rule.insertMode);		
		modeCombo.setMaximumSize(new Dimension(3000, 24));
		modeCombo.setEditable(false);
		
		gbc.weightx = 0;		
		gbc.gridx = 0;
		gbc.gridy = 3;
		infoPanel.add(new JLabel("Where :", JLabel.RIGHT), gbc);
		
		gbc.weightx = 1;		
		gbc.gridx = 1;
		gbc.gridy = 3;
		infoPanel.add(whereField = new JTextField(rule.whereSql), gbc);
		whereField.setMaximumSize(new Dimension(3000, 24));
		
		gbc.weightx = 0;		
		gbc.gridx = 0;
		gbc.gridy = 4;
		infoPanel.add(new JLabel("Target Table :", JLabel.RIGHT), gbc);
		
		gbc.weightx = 1;		
		gbc.gridx = 1;
		gbc.gridy = 4;
		infoPanel.add(targetField = new JTextField(rule.targetTable), gbc);
		whereField.setMaximumSize(new Dimension(3000, 24));
		
		gbc.weightx = 0;		
		gbc.gridx = 0;
		gbc.gridy = 5;
		infoPanel.add(new JLabel("Note :", JLabel.RIGHT), gbc);
		
        gbc.weightx = 1;        
        gbc.gridx = 1;
        gbc.gridy = 5;
        infoPanel.add(noteField = new JTextField(rule.note), gbc);
        noteField.setMaximumSize(new Dimension(3000, 24));     	
	}
	
	/**
	 * Writes note, where clause, target table and insert mode back into the rule and returns the
	 * number of fields that changed, from 0 to 4.
	 */
	public final int applyTo(Rule rule) {
		int changes = 0;
		if (!noteField.getText().equals(rule.note)) {
			rule.note = noteField.getText();
			changes++;
		}		
		if (!whereField.getText().equals(rule.whereSql)) {
			rule.whereSql = whereField.getText();			
			changes++;
		}
		if (!targetField.getText().equals(rule.targetTable)) {
			rule.targetTable = targetField.getText();
			changes++;
		}
		// The mode is compared as text, so reselecting the same mode adds nothing.
		String text = modeCombo.getSelectedItem().toString();
		if (!text.equals(rule.insertMode)) {
			rule.insertMode = text;
			changes++;
		}
		return changes;
	}		
}
