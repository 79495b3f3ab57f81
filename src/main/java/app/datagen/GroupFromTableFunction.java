package app.datagen;

import java.util.Vector;

/**
 * GroupFromTable() function implementation.
 */
final class GroupFromTableFunction extends Generator
{
	/**
	 * Arguments: group number, table, then the list of column names. A session is required.
	 */
	@Override
	public final void init(
            ArgList args,             // Argument list of the function call
            PatternGenerator context, // Host parent execution context
            DbConnection session)        // Link to the database client session
            throws ExpressionException
    {
        ready = false;
        int count = args.size();
        Vector<String> columnList = new Vector<String>();

        // A database session and at least three parameters are required.
        if (session == null || count < 3)
            throw new ExpressionException("GroupFromTable", "The function expects at least 3 parameters and optional default DB.", 1600);

        for (int i = 2; i < count; i++)
            columnList.add(args.get(i));

        currentValue = Integer.parseInt(args.get(0));
        // A failed select raises error 1601 with the session's message.
        if ( !session.selectColumns(args.get(1), columnList, buffer) )
            throw new ExpressionException("GroupFromTable", session.message, 1601);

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

        maxValue = PatternGenerator.random.nextInt(buffer.size());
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
