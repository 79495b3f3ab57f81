/*
 * Maps the value generated for one named field to an output string through key:value arguments.
 * init stores the field name, the pairs and the pattern context, and each next call generates the
 * field and returns the value of the first equal key, else the default.
 */
package app.datagen;

import java.util.Vector;

public final class CaseFunction extends Generator
{
    private String field;
    private String defaultValue;
    private Vector<String> keys = new Vector<String>();
    private Vector<String> values = new Vector<String>();
    private PatternGenerator context;

    @Override
    final void init(ArgList args, PatternGenerator context, DbConnection db)
                    throws ExpressionException
    {
        int count = args.size();
        String token;
        int i, pos;

        if ( count < 3 )
            throw new ExpressionException("Case",
                "Need at least 3 parameters", 4000);

        field = args.get(0);
        for ( i = 1; i < count; i++ )
        {
            token = args.get(i);
            // Splits at the first colon only, so "a:b:c" gives key a and value b:c. A token
            // without a colon becomes the default and stops parsing, so any later arguments are
            // ignored.
            pos = token.indexOf(':');
            if ( pos < 0 )
            {
                defaultValue = token;
                break;
            }
            keys.add(token.substring(0, pos));
            values.add(token.substring(pos+1));
        }
        this.context = context;
        ready = keys.size() > 0;
    }

    @Override
    public final String next() throws ExpressionException
    {
        int i;
        String result = context.generate(-1, field);

        for ( i = 0; i < keys.size(); i++ )
        {
            if ( result.equals(keys.get(i)) )
                return values.get(i);
        }
        // Null when no default argument was given.
        return defaultValue;
    }
}
