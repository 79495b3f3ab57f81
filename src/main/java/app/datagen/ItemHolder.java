package app.datagen;

import java.util.Vector;

/**
 * Holds a list of column names together with their rows.
 */
final class ItemHolder {
	public Vector <String> items;
	public RowList tally;
	
	public ItemHolder() {
		items = new Vector <String> ();
		tally = new RowList();
	}
}
