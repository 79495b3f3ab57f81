/*
 * Picks random rows from a library item. init loads the requested fields, from argument 2 onward,
 * for the library named in argument 1. next returns the first field of a randomly chosen row, and
 * valueAt reads other fields of that same row.
 */
package app.datagen;

import java.util.Vector;

final class LibGroupData extends Generator {
	public final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		int argCnt;
		this.ready = false;
		Vector <String> fields = new Vector <String> ();
		argCnt = args.size();
		// Arguments are a number, a library name and at least one field name.
		if (argCnt < 3) throw new ExpressionException("LibGroupData", "NEED_3_OR_MORE", 1900);
		for (int k = 2; k < argCnt; k++)
			fields.add(args.get(k));
		this.currentValue = Integer.parseInt(args.get(0));
		if (!LibraryLoader.lookupRows(args.get(1), fields, this.buffer)) 
			throw new ExpressionException("LibGroupData", String.format("CANT_LOAD_LIB_GR [%s]", args.get(1)), 1901);
		
		this.ready = this.buffer.size() > 0;		
	}

	public final String next() {
		if (this.ready) { 
			// maxValue stores the index of the chosen row, and valueAt reads it, so valueAt
			// returns fields from the row chosen by the latest next call.
			this.maxValue = PatternGenerator.random.nextInt(this.buffer.size());
			return  this.buffer.get(this.maxValue).get(0);
		}
		return "";
	}

	public final String valueAt(int col) {
		// col is 1-based and bounded by the width of the chosen row.
		if (this.ready && col > 0 && col <= this.buffer.get(this.maxValue).size()) {
			return  this.buffer.get(this.maxValue).get(col - 1);
		} else 
			return "";
	}
}
