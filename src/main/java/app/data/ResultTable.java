package app.data;

import javax.swing.JTable;

/*
 * Table view for query results.
 */
public final class ResultTable extends JTable
{
	// Constructor
	public ResultTable( ResultTableModel dtm )
	{
		// The model reads all data from the client it wraps.
		super( dtm );

		// Allow selecting single cells
		setCellSelectionEnabled( true );
	}
}
