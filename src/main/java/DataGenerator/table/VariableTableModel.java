/*
 * Presents a project's variable list as a three-column string table, reading name, type and value
 * from each Variable whenever the table asks.
 */
package DataGenerator.table;

import DataGenerator.project.Project;
import DataGenerator.project.Variable;

import javax.swing.table.AbstractTableModel;

public final class VariableTableModel extends AbstractTableModel {
	private String[] columnNames={"Variable", "Type", "Value"};
	private Project project;
	
	public VariableTableModel(Project project) {
		this.project = project;
	}	

	public final String getColumnName(int column) { return columnNames[column]; }

	public final Class getColumnClass(int c) { return String.class; }

	/**
	 * Kept at 3 to match the length of columnNames, which getColumnName indexes directly.
	 */
	public final int getColumnCount() { return 3; }

	public final int getRowCount() {
      // The size is read from project.variables on every call, so the row count follows that list
      // as it is at the time of the call.
      return project.variables.size();
  }
  
  public final Object getValueAt(int row, int column) {
		// The row index is taken straight from the table; rows follow the order of
		// project.variables.
		Variable var = project.variables.get(row);  
  	switch (column) {
    	case 0:  return var.name;
      case 1:  return var.type;
      case 2:  return var.value;
    }
    // Reached only for a column index outside 0 to 2.
    return null;
  }



}
