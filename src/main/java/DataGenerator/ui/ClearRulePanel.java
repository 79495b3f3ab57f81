/*
 * Dialog for a rule that clears tables: the constructor stacks an explanatory label, a scrollable
 * SchemaTable backed by a TableListModel built from the rule, and the inherited button panel in
 * three grid rows. isInputValid reads rule.clearTables and checks each name against the tables
 * that the project's connected JdbcClient lists. It collects one line per missing table and shows
 * them all in a single error dialog. onSave writes nothing back itself.
 */
package DataGenerator.ui;

import app.data.JdbcClient;
import app.data.QualifiedName;

import DataGenerator.AppContext;
import DataGenerator.project.Rule;
import DataGenerator.table.SchemaTable;
import DataGenerator.table.TableListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public final class ClearRulePanel extends RuleDialog {

	private SchemaTable tableList;
	private GridBagConstraints layoutConstraints;

    public ClearRulePanel(JFrame owner, Rule rule) {
        super(owner, rule);
        setLayout(new GridBagLayout());
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(5, 5, 5, 5);    
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;		
        add(new JLabel("Tables to be cleared. The program will remove all existing data rows from the tables."), layoutConstraints );          
        // Only the table row gets vertical weight, so extra dialog height goes to the list rather
        // than to the label or the buttons.
        layoutConstraints.weighty = 1;        	
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.insets = new Insets(5, 5, 5, 5);
		layoutConstraints.gridy = 1;        
        tableList = new SchemaTable(new TableListModel(rule), this); 
        add(new JScrollPane(tableList), layoutConstraints );        
        layoutConstraints.gridy = 2;
        add(createButtonPanel(), layoutConstraints );        
    }
	
    @Override
    public final boolean isInputValid() {
        // Returns false without any message when there is no connection; an empty clearTables list
        // passes.
        JdbcClient client = AppContext.mainWindow.project.client;
        if (!client.isConnected()) {
            return false;
        }
        String errorText = "";        
        Vector<QualifiedName> tables = client.listTables();        
        for (String text : rule.clearTables) {
        	QualifiedName qn1 = QualifiedName.parse(text);
        	int i = 0;
        	while (i < tables.size()) {
        		// Names are compared by their fully qualified form and ignoring case, so each
        		// entry must match one listed table on that string.
        		if (qn1.getQualifiedName().equalsIgnoreCase(tables.get(i).getQualifiedName()) ) {
        			break;
        		}
        		i++;
        	}
        	// The search loop leaves i equal to tables.size() only when no listed table matched.
        	if (i >= tables.size()) {
        		errorText += String.format("Table '%s' not found in the connected database.\r\n", text);
        	}       	
        }
        if (errorText.length() > 0) {
        	JOptionPane.showMessageDialog(this, errorText, "Clear Rule, Schema Verification", JOptionPane.ERROR_MESSAGE);        	
        }
        if (errorText.length() == 0) {
        	return true;
        } else {
        	return false;
        }
    }

	@Override
	final void onSave() {
	}
	
}
