/*
 * Holds a named, ordered list of tokens; the Vector starts empty and the name stays null until
 * assigned.
 */
package app.datagen;

import java.util.Vector;

public final class TokenList {
	public Vector <Token> items;
	public String name;
	
	public TokenList() {
		items = new Vector <Token> ();
	}	
}
