package app.datagen;

import java.util.Vector;

/*
 * Superclass for all generators.
 */
public class Generator
{
	// The current value, for generators that keep track of the state (generator that do not will leave it 0)
	protected int currentValue = 0;

	// The allowable range
	protected int minValue;
	/**
	 * The range bounds are left for subclasses to set; this class never reads them.
	 */
	protected int maxValue;

	// A general ready flag
	protected boolean ready;

	// Connection to a database, if any
	protected DbConnection session;

	// Constructor
	public Generator()
	{
		ready = false;
	}

	// Overridden by generators that need to initialize from their arguments
	void init( ArgList args, PatternGenerator myOwner, DbConnection theConnection ) throws ExpressionException
	{
	}

	// Called to generate a next value
	public String next() throws ExpressionException
	{
		// Default generators yield an empty string and keep no state.
		return "";
	}

	// Returns the data associated with a previous value
	public String valueAt( int offset )
	{
		return "";
	}

	// Returns the current (+ = last used) value of the generator
	public final int getCurrentValue()
	{
		return currentValue;
	}

	// Returns true if the passed index matches this generator, false otherwise
	public final boolean matches( int theIndex )
	{
		// True only when the index equals the last value recorded by the generator, which stays 0
		// for stateless ones.
		if( theIndex == currentValue )
			return true;
		else return false;
	}

	// Holds onto historical values
	protected Vector<String> history = new Vector<>();

	// A usable buffer
	protected RowList buffer = new RowList();
}
