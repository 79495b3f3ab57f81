package app.datagen;

import java.util.Vector;

/**
 * Holds a list of column names together with their rows.
 */
final class ItemHolder {
	public Vector <String> columns;
	public RowList rows;
	
	public ItemHolder() {
		columns = new Vector <String> ();
		rows = new RowList();
	}
}
