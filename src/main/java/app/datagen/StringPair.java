/*
 * Key and value strings, both null until the caller assigns them.
 */
package app.datagen;

public final class StringPair {
	public String key; // null
	public String value; // null
	
	public StringPair() {
	}	
}
