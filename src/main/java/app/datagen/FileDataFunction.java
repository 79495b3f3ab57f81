package app.datagen;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The FileData() function implementation.
 * The source data is read from an external file. The lines in the file
 * are the source data.
 */
final class FileDataFunction extends Generator
{
    private boolean sequential;
    private boolean transform;
    private int index;
    private PatternGenerator master;


    /**
     * The initializing entry point of the function call.
     */
    @Override
    final void init(
                ArgList args,         // Argument list of the function call
                PatternGenerator context, // Host parent execution context
                DbConnection session)        // Link to the database client session
                throws ExpressionException
    {
        ready = false;
        int count = args.size();
        if (count <= 0)
            throw new ExpressionException("FileData", "Function expects at least one parameter.", 1200);

        transform = false;
        sequential = false;
        // Flags count as true only for "1" or for "true" in any case; any other text means false.
        if (count >= 2)
            sequential = args.get(1).equals("1") || args.get(1).equalsIgnoreCase("true");

        if (count >= 3)
            transform = args.get(2).equals("1") || args.get(2).equalsIgnoreCase("true");

        index = 0;
        history.clear();
        // All lines are loaded into history at init time, with empty lines included. Any read
        // failure becomes error 1201, and the file is closed either way.
        try (BufferedReader stream = new BufferedReader(new FileReader(args.get(0))))
        {
            String str;
            while ((str = stream.readLine()) != null)
                history.add(str);
        }
        catch (Exception e)
        {
            throw new ExpressionException("FileData", String.format("Could not access or open source file '%s': %s.", args.get(0), e.getMessage()), 1201);
        }

        if (transform)
        {
            master = new PatternGenerator();
            master.initialize();
            master.setContext(session);
        }

        // An empty file leaves the generator not ready, so next() returns "".
        ready = history.size() > 0;
    }

    /**
     * Computes and/or return the computation result, as a string value.
     * @return String result in string form.
     */
    @Override
    public final String next() throws ExpressionException
    {
        if ( !ready )
            return "";

        // The index moves forward even in random mode, so later sequential use would not start at
        // the first line.
        int row = sequential ? index : PatternGenerator.random.nextInt(history.size());
        String value = history.get(row);

        index = (index + 1) % history.size();

        if (transform)
        {
            value = master.generate(value);
            master.stop();
        }

        return value;
    }

 }
