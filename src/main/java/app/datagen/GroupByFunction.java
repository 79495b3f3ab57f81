package app.datagen;

import java.util.Vector;

/**
 * The GroupByQuery() function implementation.
 */
final class GroupByFunction extends Generator
{
	/**
	 * Argument 0 is the group number and argument 1 is the query text. The extra arguments are
	 * collected but not used.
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
        Vector<String> subFields = new Vector<String>();

        // The first two parameters are arguments to the function.
        if (session == null || count < 2)
            throw new ExpressionException("GroupByQuery", "GenTmpl.GenTmpl.NEED_2_PARAMS", 1700);

        // Collect the remaining parameters.
        for (int i = 2; i < count; i++)
            subFields.add(args.get(i));

        // Group number.
        currentValue = Integer.parseInt(args.get(0));
        
        // A failed query throws; an empty result leaves the generator not ready.
        session.queryMatrix(args.get(1), buffer);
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
        // The first field of a random row is returned, and the row is kept in maxValue for
        // valueAt().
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
        return !ready || index <= 0 || index > buffer.get(maxValue).size() ? "" : buffer.get(maxValue).get(index - 1);
    }

 }
