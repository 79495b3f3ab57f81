package app.datagen;

/*
 * Resolves a reference to a value, through a single-method interface
 * which can be flexibly implemented.
 */
public interface ValueResolver
{
	// Resolves a reference
	String resolve( String theReference );
}
