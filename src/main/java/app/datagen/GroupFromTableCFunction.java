package app.datagen;

import java.util.Vector;
import app.data.ConnectionSettings;

/**
 * The GroupFromTableC() function implementation.
 * This function selects a group of columns from a table in a custom DB
 * specified by constant arguments 2-4 (driver, url and password).
 */
public final class GroupFromTableCFunction extends Generator
{
    private boolean repeatLast;

    public GroupFromTableCFunction()
    {
    	repeatLast = false;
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
        Vector<String> columnList = new Vector<String>();

        // Arguments: group number, driver, URL, password, table, columns, and an optional trailing
        // "1".
        if (count < 6)
            throw new ExpressionException("GroupFromTableC", "This call version expects at least 6 parameters", 1602);

        this.session = new DbConnection();

        ConnectionSettings conn = new ConnectionSettings();
        conn.driver = args.get(1);
        conn.url = args.get(2);
        conn.password = args.get(3);

        if ( !this.session.connect(conn) )
            throw new ExpressionException("GroupFromTableC", "Could not connect to custom data source", 1604);

        for (int i = 5; i < count; i++)
        {
            String argi = args.get(i);
            // A "1" only in the last position turns on cyclic order instead of being read as a
            // column. maxValue starts at -1 so that the first next() returns row 0.
            if (i + 1 == count && argi.equals("1"))
            {
                repeatLast = true;
                maxValue = -1;
                break;
            }

            columnList.add(argi);
        }

        try
        {
            currentValue = Integer.parseInt(args.get(0));
            String objectName = args.get(4);
            if ( !this.session.selectColumns(objectName, columnList, buffer) )
                throw new ExpressionException("GroupFromTableC", "Could not connect to custom data source", 1601);
        }
        finally
        {
            // The rows are already in buffer, so the custom connection is closed right after the
            // select, or when it fails.
            if (this.session.client != null)
                this.session.client.disconnect();
        }

        ready = buffer.size() > 0;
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

        if ( !repeatLast )
            maxValue = PatternGenerator.random.nextInt(buffer.size());
        else
        {
            // In cyclic mode the row index moves forward and wraps to 0.
            maxValue++;
            if (maxValue >= buffer.size())
                maxValue = 0;
        }

        return buffer.get(maxValue).get(0);
    }

    /**
     * Extract a subfield of the current field value.
     * @param index int value as 1-based position to access current value.
     * @return String value accessed by the index or "" for invalid index.
     */
    @Override
    public final String valueAt(int index)
    {
        // The width is checked against the first row only.
        return !ready || index <= 0 || index > buffer.get(0).size() ? "" : buffer.get(maxValue).get(index - 1);
    }

}
