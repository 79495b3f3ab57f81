/*
 * Dialog that edits a rule describing generated database objects: a name template stored in
 * rule.tableName, an object type index, how many objects to create, a transaction size, and the
 * object's text. The constructor fills a two-column grid with right-aligned labels in column 0 and
 * inputs seeded from the rule in column 1, giving only the text area vertical growth. onSave
 * compares each input with the rule, copies those that differ and sets the inherited saved flag
 * when any did. isInputValid accepts everything, so the number fields are first checked when
 * onSave parses them.
 */
package DataGenerator.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import DataGenerator.project.Rule;

public final class ObjectPanel extends RuleDialog {

    private GridBagConstraints layoutConstraints;

    private JTextField templateField;

    private JTextField countField;

    private JTextField transactionSizeField;

    private JComboBox typeCombo;

    private JTextArea textArea; 
    
    /**
     * The combo box index is what gets stored in rule.objectType, so this order fixes the meaning
     * of each stored number: 0 is view, 1 procedure, 2 rule; reordering the array changes what
     * existing rules mean.
     */
    public static String[] objectTypes = new String[] { "view", "procedure", "rule" };

    public ObjectPanel(JFrame owner, Rule rule) {
        super(owner, rule);
        setLayout(new GridBagLayout());
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(5, 5, 5, 5);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.weightx = 0;
        layoutConstraints.weighty = 0;
        add(new JLabel("Object name template :", JLabel.RIGHT), layoutConstraints);
        templateField = new JTextField(rule.tableName);
        layoutConstraints.weightx = 1;
        layoutConstraints.gridx = 1;
        add(templateField, layoutConstraints);

        JLabel label = new JLabel("Object type :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 2;
        add(label, layoutConstraints);                
        typeCombo = new JComboBox(objectTypes);
        // JComboBox.setSelectedIndex throws IllegalArgumentException when the stored type is below
        // -1 or above 2.
        typeCombo.setSelectedIndex(this.rule.objectType);        
        layoutConstraints.weightx = 1;
        layoutConstraints.gridx = 1;
        add(typeCombo, layoutConstraints);
        
        label = new JLabel("Objects to be generated :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 3;
        add(label, layoutConstraints); 
        countField = new JTextField(String.format("%d", rule.tableCount));
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 1;
        add(countField, layoutConstraints); 
        
        label = new JLabel("Transaction size :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 4;
        add(label, layoutConstraints); 
        
        transactionSizeField = new JTextField(String.format("%d", rule.transactionSize));
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 1;
        add(transactionSizeField, layoutConstraints);         
        
        label = new JLabel("Object Text :", JLabel.RIGHT);
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 5;
        add(label, layoutConstraints);         
		textArea = new JTextArea(rule.objectText);
		Font font =  textArea.getFont();
		// Keeps the default font family but makes the text three points larger than the default
		// size.
		textArea.setFont(new Font(font.getFamily(), Font.PLAIN, font.getSize() + 3));		
		textArea.setBorder(BorderFactory.createEtchedBorder());
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layoutConstraints.gridx = 1;
		layoutConstraints.fill = GridBagConstraints.BOTH;
        add(textArea, layoutConstraints);

        // Resets fill and vertical weight so the button row neither stretches vertically nor
        // claims spare height from the text area.
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.weighty = 0;
        layoutConstraints.gridy = 6;
        add(createButtonPanel(), layoutConstraints);     

    }
	
	@Override
	final void onSave() {
		// Cleared first so a save that finds no differences reports nothing changed.
		saved = false;
		
		if (!templateField.getText().equals(rule.tableName)) {
			rule.tableName = templateField.getText();
			saved = true;
		}
		
		if (typeCombo.getSelectedIndex() != rule.objectType) {
			rule.objectType = typeCombo.getSelectedIndex();
			saved = true;
		}
		
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text; by then the
		// template and type may already be written to the rule, while the size and text are
		// skipped.
		int newCount = Integer.parseInt(countField.getText());
		if (newCount != rule.tableCount) {
			rule.tableCount = newCount;
			saved = true;
		}	
		
		int newSize = Integer.parseInt(transactionSizeField.getText());
		if (newSize != rule.transactionSize) {
			rule.transactionSize = newSize;
			saved = true;
		}	
		
		if (!textArea.getText().equals(rule.objectText)) {
			rule.objectText = textArea.getText();
			saved = true;
		}	
	}
	
	@Override
	public final boolean isInputValid() {
		// No checks are made here; bad numbers surface only as exceptions in onSave.
		return true;
	}    
}
