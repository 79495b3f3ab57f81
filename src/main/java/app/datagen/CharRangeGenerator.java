package app.datagen;

/*
 * Cycles through a range of characters with a given step.
 *
 *	Arguments, all optional: start character (a), end character (z), step (1)
 */
public final class CharRangeGenerator extends Generator
{
	private char startChar, endChar, currentChar;
	private int step;

	// Initialization
	@Override
	final void init( ArgList args, PatternGenerator myOwner, DbConnection theContext )
	{
		int count;

		count = args.size();

		// Only the first character of each argument counts; an empty argument throws here.
		startChar = (count > 0? args.get( 0 ).charAt( 0 ) : 'a');
		endChar = (count >= 2? args.get( 1 ).charAt( 0 ) : 'z');
		step = 1;

		if( count >= 3 )
		{
			// A step that does not parse keeps the default of 1.
			try { step = Integer.parseInt( args.get( 2 ) ); }
			catch( Exception ex ) {}
		}

		// Keep the end of the range on the side the step moves to
		if( step > 0 && endChar < startChar ) endChar = startChar;
		if( step < 0 && startChar < endChar ) endChar = startChar;
		
		currentChar = startChar;
	}

	// Generate a next value
	@Override
	public final String next()
	{
		String theResult;

		// Save the one to return
		theResult = String.format( "%c", currentChar );

		// Next
		currentChar += step;

		// Going past the end wraps to the start: a..e by 2 gives a, c, e, a.
		if( step > 0 && currentChar > endChar ) currentChar = startChar;
		if( step < 0 && currentChar < endChar ) currentChar = startChar;

		return theResult;
	}
}
