package app.datagen;

import app.data.ConnectionSettings;
import app.data.JdbcClient;

/**
 * The FromTable() function implementation.
 * This function selects a column from any table in the default DB or
 * any custom DB specified by the fifth and sixth arguments (driver and url).
 */
final class FromTableFunction extends Generator
{
    // If nonzero, return the rows in sequence; otherwise pick rows at random.
    private int sequential;
    private int rowIndex;

    // Constructor used to set default values to the class data members.
    public FromTableFunction()
    {
        // The default is random row selection.
        sequential = 0;
        rowIndex = 0;
    }

    /**
     * The initializing entry point of the function call.
     */
    @Override
    final void init(
                ArgList args,             // Argument list of the function call
                PatternGenerator context, // Host parent execution context
                DbConnection session)        // Link to the database client session
                throws ExpressionException
    {
        // Used to select data from a custom DB type and connection.
        this.session = null;

        ready = false;
        int count = args.size();
        if (count < 2)
            throw new ExpressionException("FromTable", "Expects at least 2 parameters", 1500);

        if (count > 2)
            sequential = (args.get(2).equals("0") || args.get(2).equals("false")) ? 0 : 1;

        if (count > 4)
        {
            // Five or more arguments open a new connection from the driver and, when given, the
            // URL. Otherwise the caller's session is required.
            this.session = new DbConnection();

            ConnectionSettings conn = new ConnectionSettings();
            conn.driver = args.get(4);
            if (count > 5)
                conn.url = args.get(5);

            if ( !this.session.connect(conn) )
                throw new ExpressionException("FromTable", "Could not connect to custom data source.", 1501);
        }
        else
        {
            this.session = session;
            if (session == null)
                throw new ExpressionException("FromTable", "No default or custom database connection specified.", 1502);
        }

        String objectName = args.get(0);
        String columnName = args.get(1);
        // Both names are quoted as identifiers, and rows where the column is null are left out.
        if ( !this.session.queryColumn(String.format("select %s from %s where %s is not null", JdbcClient.quoteIdentifier(columnName), JdbcClient.quoteIdentifier(objectName), JdbcClient.quoteIdentifier(columnName)), history) )
             throw new ExpressionException("FromTable", this.session.message, 1503);

        ready = history.size() > 0;
    }

    /**
     * Computes and/or return the computation result, as a string value.
     * @return String result in string form.
     */
    @Override
    public final String next()
    {
        if ( !ready )
            return "";

        int row = sequential != 0 ? rowIndex : PatternGenerator.random.nextInt(history.size());
        String value = history.get(row);
        // The row index moves forward and wraps even in random mode.
        if (++rowIndex == history.size())
            rowIndex = 0;

        return value;
    }

}
