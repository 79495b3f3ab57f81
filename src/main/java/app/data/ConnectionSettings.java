package app.data;

/*
 * This class encapsulates the information used to connect to a database:
 * the driver, connection URL, user and password.
 */
public final class ConnectionSettings
{
	public String driver, url, user, password;

	public ConnectionSettings()
	{
		// Fields start empty, never null; DbConnection.connect treats an empty driver as not
		// enough information.
		driver = "";
		url = "";
		user = "";
		password = "";
	}

	//  Returns a description of the connection
	final public String describe()
	{
		String theResult;
		theResult = "Connected to " + url;
		// The user part is left out when no user is set.
		if( !user.equals( "" ) ) theResult = theResult + " for '" + user + "'";

		return theResult;
	}

}
