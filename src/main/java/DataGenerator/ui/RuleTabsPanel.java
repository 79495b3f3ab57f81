/*
 * Main editor for a data rule, gathering seven tabs that each show part of the same Rule object.
 * onSave calls applyTo on each editable tab, sums the changes they report, and sets the inherited
 * saved flag only when the sum is above zero; the preview tab is not asked. isInputValid checks
 * the rule against the live database: the table must return columns, and each rule column must
 * exist there with the same type name, compared ignoring case. The column counts must also agree,
 * and all problems are shown in one error dialog.
 */
package DataGenerator.ui;

import app.data.ColumnInfo;
import app.data.JdbcClient;
import app.data.QualifiedName;

import DataGenerator.AppContext;
import DataGenerator.project.Column;
import DataGenerator.project.Rule;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public final class RuleTabsPanel extends RuleDialog {

	private JTabbedPane tabbedPane = new JTabbedPane();

	private RuleInfoPanel tableTab;

	private ColumnsPanel columnsTab;

	private RowsPanel rowsTab;

	private RuleScriptPanel prologueTab;

	private RuleScriptPanel epilogueTab;

	private FileOptionsPanel outputTab;
	
	public RuleTabsPanel(JFrame owner, Rule rule) {
		super(owner, rule);		
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        // Every tab is given the inherited rule field, so all of them read and write one shared
        // object.
        tabbedPane.addTab("   Table   ", tableTab = new RuleInfoPanel(this.rule));
        tabbedPane.addTab("  Columns  ", columnsTab = new ColumnsPanel(this.rule));
        tabbedPane.addTab("   Rows    ", rowsTab = new RowsPanel(this.rule));
        tabbedPane.addTab("Prologue Script", prologueTab = new RuleScriptPanel(this.rule, true));
        tabbedPane.addTab("Epilogue Script", epilogueTab = new RuleScriptPanel(this.rule, false));
        tabbedPane.addTab("   Output  ", outputTab = new FileOptionsPanel(this.rule));
        tabbedPane.addTab("  Preview  ", new SamplePanel(this.rule));
        add(createButtonPanel(), BorderLayout.SOUTH);  
        add(tabbedPane, BorderLayout.CENTER);    
        AppContext.mainWindow.updateTitle();
	}
	
	@Override
	final void onSave() {
		// Column widths are saved before the tabs are applied; a NumberFormatException from the
		// rows tab stops the remaining tabs and leaves saved as it was.
		columnsTab.saveColumnWidths();
		int changes = tableTab.applyTo(rule); 
        changes += columnsTab.applyTo(rule);
        changes += rowsTab.applyTo(rule);
        changes += prologueTab.applyTo(rule);
    	changes += epilogueTab.applyTo(rule);
    	changes += outputTab.applyTo(rule);
    	saved = changes > 0;			
	}	
	
	@Override
	public final boolean isInputValid() {
		JdbcClient client = AppContext.mainWindow.project.client;
		// Returns false without any message when there is no connection.
		if (!client.isConnected()) {
			return false;
		}
		// test table name
		Vector<ColumnInfo> columns = client.listColumns(QualifiedName.parse(rule.tableName));
		String text = "";
		// An empty column list is taken to mean a missing or unreadable table, and the per-column
		// checks are skipped.
		if (columns.size() == 0) {
			text = String.format("Table '%s' does not exist or inaccessible.\r\n", rule.tableName);			
		} else {
			for (Column column : rule.columns) {
				int i = 0;
				for (; i < columns.size(); ++i ) {
					ColumnInfo ci = columns.get(i);
					if (column.name.equalsIgnoreCase(ci.columnName)) {
						if (! column.typeName.equalsIgnoreCase(ci.columnType)) {
							text += String.format("Field '%s' has different data type '%s' than table's column '%s'.\r\n", column.name, column.typeName, ci.columnType);
						}
						break;
					}					
				}
				// i reaching columns.size() means the loop found no table column with this name.
				if (i >= columns.size()) {
					text += String.format("Field '%s' fot found in the '%s' table.\r\n", column.name, rule.tableName);
				}
			}
			// Checked separately so that extra table columns missing from the rule are reported
			// too; for example, a rule with 3 matching columns on a 4-column table passes the loop
			// but fails here.
			if (rule.columns.size() != columns.size()) {
				text += String.format("Table '%s' has different number of fields (%d) that rule definition (%d).\r\n", rule.tableName, columns.size(), rule.columns.size());
			}
		}	
		if (text.length() > 0) {
			JOptionPane.showMessageDialog(this, text, "Data Rule, Schema Verification", JOptionPane.ERROR_MESSAGE);
		}
		if (text.length() == 0) {
        	return true;
        } else {
        	return false;
        }
	}	
}
