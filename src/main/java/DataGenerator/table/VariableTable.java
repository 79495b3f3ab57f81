/*
 * Shows a project's variables in three columns, sends row-selection changes to the owning
 * variables page, and fixes the widths of the first two columns.
 */
package DataGenerator.table;

import DataGenerator.VariablesPage;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class VariableTable extends JTable { 
	private TableCellRenderer valueRenderer;
	
	public VariableTable(VariableTableModel tableModel, VariablesPage parent) {
		super(tableModel); 
		valueRenderer = new ValueCellRenderer();
		getSelectionModel().addListSelectionListener(parent);
		// Column 0 starts at 100 pixels and cannot grow past that; column 1 starts at 120 and the
		// user cannot resize it.
		TableColumn tc = this.getColumnModel().getColumn(0); 
  	tc.setMaxWidth(100); 
  	tc.setPreferredWidth(100); 
  	tc = this.getColumnModel().getColumn(1); 
  	tc.setPreferredWidth(120); 
  	tc.setResizable(false); 
		// One renderer instance serves columns 1 and 2; it tells them apart by column index,
		// right-aligning only column 2.
		tc.setCellRenderer(valueRenderer);
  	tc = this.getColumnModel().getColumn(2); 
  	tc.setCellRenderer(valueRenderer);
	} 
	
}
