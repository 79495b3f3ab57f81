package app.data;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * Encapsulates a table model implementation for the results table view.
 */
final class ResultTableModel extends AbstractTableModel
{
	private JdbcClient client;

	// Constructor
	public ResultTableModel( JdbcClient theClient )
	{
		client = theClient;
	}

	// Returns column name
	@Override
	public final String getColumnName( int i )
	{
		// Swing columns are 0-based, JDBC columns 1-based, hence i + 1.
		return client.getColumnName( i + 1 );
	}

	// All columns are string types
	@Override
	public final Class getColumnClass( int i )
	{
		return String.class;
	}

	// Cells are not editable
	@Override
	public final boolean isCellEditable( int x, int y )
	{
		return false;
	}

	// Returns the value at a row and column
	@Override
	public final Object getValueAt( int row, int col )
	{
		Vector<String> theRow;

		// Reads rows fetched by fetchAllRows; the column index is 0-based in the row vector.
		theRow = client.rows.get( row );

		return theRow.get( col );
	}

	// Returns the column count
	@Override
	public final int getColumnCount()
	{
	   return client.getColumnCount();
	}

	// Returns the row count
	@Override
	public final int getRowCount()
	{
		// rows is null before any fetch and after closeResultSet, which shows as an empty table.
		return (client.rows == null? 0 : client.rows.size());
	}

}
