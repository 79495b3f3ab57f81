package app.datagen;

/*
 * Implements an integer sequence generator.
 *
 *	Arguments, all optional: start, increment, format, limit, repeat
 *	Defaults: 1, 1, %d, 0 (no limit), 1
 */
final class IntSequenceGenerator extends Generator
{
	private int counter, increment, start, limit, repeatCount, repeatIndex;
	private String format, lastOutput;

	// Initialization
	@Override
	final void init( ArgList args, PatternGenerator myOwner, DbConnection parent )
	{
		int count;

		count = args.size();
		start = 1;

		// An empty argument keeps its default, so later arguments can be given alone.
		if( count > 0 && args.get( 0 ).length() > 0 )
			counter = start = Integer.parseInt( args.get( 0 ) );
		else counter = 1;

		increment = 1;

		if( count >= 2 && args.get( 1 ).length() > 0 )
			increment = Integer.parseInt( args.get( 1 ) );

		limit = 0;

		if( count >= 4 && args.get( 3 ).length() > 0 )
			limit = Integer.parseInt( args.get( 3 ) );

		// An integer cannot be formatted with %f, so fall back on %d
		format = (count >= 3 && args.get( 2 ).length() > 0 &&
						!args.get( 2 ).equals( "%f" )? args.get( 2 ) : "%d");

		repeatCount = repeatIndex = 1;

		if( count >= 5 && args.get( 4 ).length() > 0 )
			repeatCount = repeatIndex = Integer.parseInt( args.get( 4 ) );
	}

	// Generates a next value
	@Override
	public final String next()
	{
		// With a limit, the counter wraps to the start once past it: start 1, limit 3 gives 1, 2,
		// 3, 1.
		if( limit > 0 && counter > limit )
			counter = start;

		// To repeat the previous value?
		if( repeatCount > 1 )
		{
			// repeatIndex starts at repeatCount, so the first call always makes a fresh value;
			// with repeat 3 each value is returned three times.
			if( repeatIndex < repeatCount )
			{
				repeatIndex++;
				return lastOutput;
			}
			else repeatIndex = 1;
		}

		// Need a new value
		lastOutput = String.format( format, counter );

		counter += increment;

		return lastOutput;
	}
}
