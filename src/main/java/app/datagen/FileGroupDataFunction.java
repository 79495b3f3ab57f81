package app.datagen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * The FileGroupData() function implementation.
 * The source data is read from an external file. Each line in the file
 * is a complete group of sub-fields, delimited by TAB characters (ASCII 9).
 */
public final class FileGroupDataFunction extends Generator
{
    // Argument specifying the process mode.
    private boolean sequential;
    // Perform also pattern substitutions on the extracted value.
    private boolean transform;
    // The current row being pointed.
    private int index;
    // The engine that expands the values in transform mode.
    private PatternGenerator master;


    /**
     * The initializing entry point of the function call.
     */
    @Override
    public final void init(
                ArgList args,             // Argument list of the function call
                PatternGenerator context, // Host parent execution context
                DbConnection session)        // Link to the database client session
                throws ExpressionException
    {
        int i, j;

        ready = false;
        int count = args.size();
        // Arguments: group number, 1-based column, file path, then optional sequential and
        // transform flags. A non-numeric number makes parseInt throw NumberFormatException.
        if (count < 3)
            throw new ExpressionException("FileGroupData", "Function expects at least 3 parameters.", 1300);
        // The 1-based column to produce and the group number.
        minValue = Integer.parseInt(args.get(1));
        currentValue = Integer.parseInt(args.get(0));
        transform = false;
        sequential = false;
        if (count >= 4)	sequential = args.get(3).equals("1") || args.get(3).equalsIgnoreCase("true");
        if (count >= 5)	transform = args.get(4).equals("1") || args.get(4).equalsIgnoreCase("true");
        index = 0;

        try (BufferedReader stream = new BufferedReader(new FileReader(args.get(2))))
        {
            String str;

            // Read all lines from the file.
            // Each line is a row, with tab symbols as column delimiters.
            while ((str = stream.readLine()) != null)
            {
            	// Empty lines are skipped, so they never create rows.
            	if (str.length() == 0)
            		continue;
            	
                // Each line is split on tabs into per-column vectors, with column i in buffer i.
                // A column missing from a line gets "", so every column keeps one entry per line.
                for (i = j = 0; ; i++)
                {
                	// Add a new column vector when needed, with "" for the lines before this one.
                    if (i >= buffer.size())
                        buffer.add(new Vector<String>(java.util.Collections.nCopies(i > 0 ? buffer.get(0).size() - 1 : 0, "")));

                    // Column fields are delimited by tab symbols.
                    int pos = str.indexOf("\t", j);
                    // This takes the text between j and the next tab. For example, "a\tb" gives
                    // "a" with pos 1, then "b" from index 2.
                    String sub = pos < 0 ? str.substring(j) : str.substring(j, pos);
                    buffer.get(i).add(sub);
                    if (pos < 0)
                        break;
                    j = pos + 1;
                }
                while (++i < buffer.size())
                    buffer.get(i).add("");
            }
        }
        catch (Exception e)
        {
            throw new ExpressionException("FileGroupData", String.format("Could not open source file '%s'. : %s", args.get(2), e.getMessage()), 1301);
        }

        if (transform)
        {
            master = new PatternGenerator();
            master.initialize();
            master.setContext(session);
        }
        // Ready depends only on the first column having at least one entry.
        ready = buffer.size() > 0 && buffer.get(0).size() > 0;
    }

    /**
     * Computes and/or return the computation result, as a string value.
     * @return String result in string form.
     */
    @Override
    public final String next() throws ExpressionException
    {
        if ( !ready || minValue <= 0 || minValue > buffer.size() )
            return "";

        // The row count comes from the selected column alone.
        int rows = buffer.get(minValue - 1).size();
        maxValue  = sequential ? index : PatternGenerator.random.nextInt(rows);
        String str = buffer.get(minValue - 1).get(maxValue);
        index = (index + 1) % rows;
        if (transform)
        {
            str = master.generate(str);
            master.stop();
        }

        return str;
    }

    /**
     * Extract a subfield of the current field value.
     * @param index int value as 1-based position to access current value.
     * @return String value accessed by the index or "" for invalid index.
     */
    @Override
    public final String valueAt(int index)
    {
        // The row chosen by the last next() is read from another column.
        return !ready || index <= 0 || index > buffer.size() ? "" : buffer.get(index - 1).get(maxValue);
    }

}
