package app.datagen;

import java.util.Vector;

/**
 * Holds a list of key/value pairs together with a Tally.
 */
final class ItemHolder {
	public Vector <StringPair> items;
	public Tally tally;
	
	public ItemHolder() {
		items = new Vector <StringPair> ();
		tally = new Tally();
	}
}
