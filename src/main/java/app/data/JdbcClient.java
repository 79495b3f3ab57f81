package app.data;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import DataGenerator.AppContext;

/*
 * This class is a simplified interface to databases from a Java application.
 *
 * The methods allow retrieving metadata associated with a database and its columns.
 *
 * connect - supply connection settings (driver, url, user & password) and try to connect
 * execute - executes a SQL statement, as a query (ST_SELECT, ST_CALL) or as an update (other types)
 * closeResultSet - closes a resultset
 * getColumnCount - returns the column count for ST_SELECT statements
 * getColumnName - returns the name of a column given its 1-based index
 * nextRow - returns true if another row is available
 * getString - returns the string value of a column given its 1-based index
 * fetchAllRows - fetches and returns all the rows of a resultset
 * isConnected - returns true if currently connected to a database
 * disconnect - disconnects from the current database, if any
 * listTables - returns the list of the tables for the current connection, if any
 * listColumns - returns a list of the columns for a table
 * listDrivers - returns a list of the JDBC drivers supported
 * quoteIdentifier - quotes an identifier such as column/table names
 */
public final class JdbcClient
{
	// Private instance variables
	private Connection connection;
	private Statement statement;
	private ResultSet resultSet;
	private ResultSetMetaData metaData;
	private DatabaseMetaData dbMetaData;
	private Vector<QualifiedName> tableList;

	// Shared instance variables
	public Vector<Vector<String>> rows;
	public ConnectionSettings connectionSettings;

	// Save the last error
	String lastError;

	// Returns the last error
	public final String getLastError() { return lastError; }

	// Lists the drivers loaded in the JVM
	public static Vector<String> listDrivers()
	{
		// Return this
		Vector<String> driverList = new Vector<String>();

		// Java returns an enumeration of drivers
		Enumeration<Driver> drivers = DriverManager.getDrivers();

		// Each driver registered with DriverManager is listed and logged with its version.
		while( drivers.hasMoreElements() )
		{
			Driver d;

			// Add the driver class name, and log it with its version
			d = drivers.nextElement();
			driverList.add( d.getClass().getName() );

			AppContext.console.log( String.format( "JDBC '%s' driver found %d.%02d.", 
					d.getClass().getName(), d.getMajorVersion(), d.getMinorVersion() ) );
		}

		return driverList;
	}

	// Read the tables for the currently connected database
	public final Vector<QualifiedName> listTables()
	{
		ResultSet rs;
		QualifiedName newTable;

		// The list is read once per connection and cached; connect clears it.
		if( tableList.size() > 0 ) return tableList;

		try {
			// Get the list of tables available to this session/connection
			rs = dbMetaData.getTables( null, null, "%", new String[] { "TABLE" } );

			// Transform the quick result set into a list
			while( rs.next() )
			{
				newTable = new QualifiedName();

				// Per JDBC getTables, column 2 is the schema and 3 the table name.
				newTable.schema = rs.getString( 2 );
				newTable.name = rs.getString( 3 );

				tableList.add( newTable );
			}
			rs.close();
		} catch( SQLException ex) { 
			lastError = ex.getMessage(); 
			 // On error the cache keeps whatever rows were already read, and null is returned with
			 // the message in lastError.
			 return null;
		}

		return tableList;
	}

	// Required to determine if a SQL identifier needs to be quoted
	private static boolean needsQuoting( String identifier )
	{
		// If already quoted, leave as is
		if( identifier.length() >= 2 )
		{
			char first = identifier.charAt( 0 );
			char last = identifier.charAt( identifier.length() - 1 );

			// Names already wrapped in double quotes or brackets are kept as given.
			if( first == '"' && last == '"' )
				return false;

			if( first == '[' && last == ']' )
				return false;
		}

		for( int index = 0 ; index < identifier.length() ; index++ )
		{
			char ch = identifier.charAt( index );

			// A leading digit or any character outside Java identifier rules calls for quotes,
			// e.g. "order id" or "2nd".
			if( index == 0 && Character.isDigit( ch ) || !Character.isJavaIdentifierPart( ch ) )
				return true;
		}

		return false;
	}

	// Adds quotes around a string, if requested; embedded quotes are doubled
	private static String quoteIf( String identifier, boolean isNeeded )
	{
		// Embedded double quotes are doubled, so ab"c becomes "ab""c".
		return (isNeeded? "\"" + identifier.replace( "\"", "\"\"" ) + "\"" : identifier);
	}

	/* Quotes an identifier if it needs to be quoted (not if it is already quoted) to make it SQL compatible */
	public static String quoteIdentifier( String identifier )
	{
		// Does it need to be quoted ?
		int index;
		boolean needed1, needed2;
		String part1, part2;

		// A name without a dot is quoted as a whole.
		if( (index = identifier.indexOf( '.' )) < 0 )
			return quoteIf( identifier, needsQuoting( identifier ) );

		// It contains a dot, so it is potentially a two-part name; let's assume at most 2 parts
		part1 = identifier.substring( 0, index );
		part2 = identifier.substring( index + 1 );

		needed1 = needsQuoting( part1 );
		needed2 = needsQuoting( part2 );

		return quoteIf( part1, needed1 ) +
					"." +
				quoteIf( part2, needed2 );
	}

	// Loops through the available columns
	public final Vector<ColumnInfo> listColumns( QualifiedName target )
	{
		ResultSet rs;
		Vector<ColumnInfo> listing;
		ColumnInfo theColumn;

		listing = new Vector<ColumnInfo>();

		try {
			// Get the list of columns of the table
			rs = dbMetaData.getColumns( null, target.schema.length() == 0? null : target.schema, target.name, "%" );

			// Transform the quick result set into a list
			while( rs.next() )
			{
				theColumn = new ColumnInfo();

				// Per JDBC getColumns, column 4 is the column name and 6 the type name.
				theColumn.columnName = rs.getString( 4 );
				rs.getInt( 5 ); // Type
				theColumn.columnType = rs.getString( 6 ); // Type name
				rs.getInt( 7 ); // Size
				rs.getInt( 8 ); // Buffer length
				rs.getInt( 9 ); // Decimal digits

				listing.add( theColumn );
			}
			rs.close();
		} catch( SQLException ex) { 
			lastError = ex.getMessage(); 
			 return null;
		}

		return listing;
	}

	// Constructor
    public JdbcClient()
    {
    	// The list of tables is dynamically built when a connection is established
    	tableList = new Vector<QualifiedName>();
    }

    // Connects to the database
    public final boolean connect( ConnectionSettings settings )
    {
		connectionSettings = settings;
		// The table cache is dropped so listTables reads the new database.
		tableList.clear();

		// Try to connect and get a metadata instance
		try {
			// Loading the driver class registers it with DriverManager before the connection is
			// asked for.
			java.lang.Class.forName( connectionSettings.driver ).newInstance();

			connection = DriverManager.getConnection( connectionSettings.url,
					 connectionSettings.user, connectionSettings.password );

			dbMetaData = connection.getMetaData();

			// Plain statement
			statement = connection.createStatement();

		} catch( Exception ex) { 
			// The message names driver, URL and user, but never the password.
			lastError = String.format(
				"Connect to '%s' with '%s' as '%s'\nMessage: %s",
					connectionSettings.driver, connectionSettings.url, connectionSettings.user, 
						ex.toString() );
			
			return false; }
			
			return true;
    }
    
    // Commits processing in the last statement ran
    public final boolean commit()
    {
        try {
            connection.commit();
        } catch( SQLException ex ){ 
			lastError = ex.getMessage();  
			return false; }
			
			return true;
    }

    // Executes a SQL statement -> as a query or as an update; returns false on exception with message
    public final boolean execute( String theStatement, StatementType type )
    {
		try {
		    // Selects and calls return a result set; all other types run as updates and clear the
		    // previous result.
		    if( type == StatementType.ST_SELECT || type == StatementType.ST_CALL )
			{
			resultSet = statement.executeQuery( theStatement );
			metaData = resultSet.getMetaData();
			}
			else
			{
				statement.executeUpdate( theStatement );
				resultSet = null;
				metaData = null;
			}

		} catch( SQLException ex) { lastError = ex.getMessage(); return false; }

		return true;
    }
    
    // Closes the resultSet
    public final void closeResultSet()
    {
    	try {
			if( resultSet != null ) resultSet.close();
		} catch( SQLException ex ){} 
		
		resultSet = null;
		rows = null;
    }
    
    // Returns the current resultSet column count
    public final int getColumnCount()
    {
    	try {
        // Without a current result set the count is 0, so loops over columns do nothing.
        if( metaData == null ) return 0;
        else return metaData.getColumnCount();
		} catch( SQLException ex) { lastError = ex.getMessage(); return 0; }
    }

    // Returns the name of a column under its 1-based index
    public final String getColumnName( int index )
    {
		String n = "";
		
		try {
			// An empty column name is replaced by "Column #" plus its index, e.g. "Column #3".
			if( metaData != null && (n = metaData.getColumnName( index )).equals( "" ) )
			{
				n = "Column #";
				n += index;
			}

		} catch( SQLException ex) { lastError = ex.getMessage(); }

		return n;
    }
    
    // Returns true if there is another row to fetch
    public final boolean nextRow()
    {
		try {
			// An SQL error is swallowed and ends the iteration as if no rows remained.
			return resultSet.next();
		} catch( SQLException ex) {}

		return false;
    }
    
    // Returns the string value of a column
    public final String getString( int index )
    {
		try {
			String returnValue;

			returnValue = resultSet.getString( index );
			// A SQL NULL becomes the text "null", while a read error gives an empty string.
			if( returnValue != null ) return returnValue;
			else return "null";

		} catch( SQLException ex) {}

	return "";
    }
    
    // Returns all the rows of a result set
    public final boolean fetchAllRows()
    {
		int index, colCount;
		String getVal;
		Vector<String> aRow;

		colCount = getColumnCount();
		// A fresh list replaces earlier rows; on error the rows read so far stay in place.
		rows = new Vector<Vector<String>>();

		try {
			for( ; resultSet.next() ; )
			{
				aRow = new Vector<String>();

				for( index = 1 ; index <= colCount ; index++ )
				{
					if( (getVal = resultSet.getString( index )) != null )
							aRow.add( getVal );
					else
							aRow.add( "null" );
				}

				rows.add( aRow );
			}

		} catch( SQLException ex) { lastError = ex.getMessage(); return false; }

		return true;
    }

    // Returns true if the connection is open
    public final boolean isConnected()
    {
		try {
			 // A failed check counts as not connected.
			 if( connection != null && !connection.isClosed() ) return true;
		} catch( SQLException ex) {}

		return false;
    }
    
    // Disconnects from the database
    public final void disconnect()
    {
		try {
			 // Calling this with no open connection does nothing.
			 if( connection == null || connection.isClosed() ) return;
			 connection.close();
		} catch( SQLException ex) { lastError = ex.getMessage(); return; }
    }
}
