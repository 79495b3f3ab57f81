package app.datagen;

import java.util.Vector;

import app.data.ConnectionSettings;
import app.data.JdbcClient;
import app.data.StatementType;

/*
 * Encapsulates the JDBC connection used by the pattern generator.
 *
 * The following methods are provided:
 *
 * connect      Establishes a connection with the settings and details specified by a connectionSettings instance;
 * queryColumn  Executes a query and returns the result into a first column vector;
 * queryMatrix  Executes a query and returns the result into a row/column vector of vectors;
 * selectColumns  Selects a number of columns off a single table under a straightforward form;
 */
public final class DbConnection
{
	// Encapsulates a single JDBC client instance
	public JdbcClient client;

	// Result or last error to return
	public String message = "";

	// Instance variables
	private ConnectionSettings settings;

	// Initialize the instance variables
	public DbConnection()
	{
		client = new JdbcClient();
		settings = new ConnectionSettings();
	}

	// Establishes a connection with the passed settings & details
	final public boolean connect( ConnectionSettings sets )
	{
		boolean result;

		settings = sets;
		result = false;

		// An empty driver name is refused before any attempt; the message then explains the
		// failure, and the previous settings are already replaced by the passed ones.
		if( settings.driver.equals( "" ) || client == null )
			message = "Not enough information to establish a connection.";
		else
		{
			// On failure the client's last error becomes the message, so the caller reads the
			// reason here rather than from the client.
			result = client.connect( settings );

			if( result == false )
				message = client.getLastError();
		}

		return result;
	}

	// Operates a query returning a single column table, i.e. only the first column of the result set is returned
	final public boolean queryColumn( String theQuery, Vector<String> theTable ) throws ExpressionException
	{
		boolean result;
		boolean wasClosed;

		result = true;
		wasClosed = false;
		// The vector is emptied first, so on an exception the caller sees no rows from an earlier
		// call.
		theTable.clear();

		if( client == null )
			throw new ExpressionException( "GetQuery Connection", "No active connection present", -2 );
		else
		{
			if( client.isConnected() == false )
			{
				// A closed client is reopened with the last settings given to connect, or with the
				// empty defaults from the constructor.
				if( client.connect( settings ) )
				{
					// Remembers that the connection was opened here, so it is closed again once
					// the rows are read.
					wasClosed = true;
				}
				else
					throw new ExpressionException( "GetQuery Connection", client.getLastError(), -2 );
			}

			if( client.execute( theQuery, StatementType.ST_SELECT ) )
			{
				// Only column 1 of each row is kept; a null column comes back as the text "null".
				while( client.nextRow() )
					theTable.add( client.getString( 1 ) );

				if( wasClosed )
					client.disconnect();

				result = true;
			}
			else
			{
				if( wasClosed )
					client.disconnect();
				throw new ExpressionException( "GetQuery", client.getLastError(), -2 );
			}
		}

		return result;
	}

	// Returns a matrix -> a vector of vectors for the query passed in
	final public boolean queryMatrix( String theQuery, RowList theMatrix ) throws ExpressionException
	{
		boolean result;
		boolean wasClosed;

		result = true;
		wasClosed = false;

		// Each row is emptied before the outer list is cleared, so row vectors still held
		// elsewhere end up empty too.
		for( Vector<String> aRow : theMatrix )
			aRow.clear();

		theMatrix.clear();

		try {

			// If no connection or it is not connected to a database, create a new one
			if( client == null || !client.isConnected() )
			{
				client.connect( settings );
				wasClosed = true;
			}

			if( client.execute( theQuery, StatementType.ST_SELECT ) )
				while( client.nextRow() )
				{
					Vector<String> rowVector = new Vector<>();

					theMatrix.add( rowVector );

					// The column count is asked of the client on every pass, and JDBC columns are
					// 1-based, hence index + 1.
					for( int index = 0 ; index < client.getColumnCount() ; index++ )
						rowVector.add( client.getString( index + 1 ) );
				}
			else
				throw new Exception( client.getLastError() );

			// Restore the connection state to what it was on entry
			if( wasClosed ) client.disconnect();

		} catch( Exception ex ) {
			// Every failure, including a failed reconnect, surfaces as one exception with code -4
			// and the original message; a connection opened here is closed first.
			if( wasClosed ) client.disconnect();
			throw new ExpressionException( "GetQueryMatrix", ex.getMessage(), -4 );
		}

		return result;
	}

	// Queries data off a single table
	public final boolean selectColumns( String tableName, Vector<String> columnNames, RowList result )
							throws ExpressionException
	{
		boolean success;
		StringBuilder columns;

		// Build the list of columns
		columns = new StringBuilder( 128 );

		for( int index = 0 ; index < columnNames.size() ; index++ )
		{
			// A comma is written only between names; an empty name list yields "select  from
			// table".
			if( columns.length() > 0 )
				columns.append( "," );

			// Need to quote column names ?
			columns.append( JdbcClient.quoteIdentifier( columnNames.get( index ) ) );
		}

		// Each name and the table name are quoted only when needed, and a dotted name is quoted
		// part by part.
		success = queryMatrix( String.format( "select %s from %s",
				columns.toString(), JdbcClient.quoteIdentifier( tableName ) ), result );

		return success;
	}
}
