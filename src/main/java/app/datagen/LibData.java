/*
 * Returns values from one column of a library item. init loads that column into history, and next
 * picks from it either randomly or in order, with an optional cap on value length.
 */
package app.datagen;

final class LibData extends Generator {
	private int maxLength = 0;
	private int sequential = 0;
	private int cursor = 0;
	
	final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		this.ready = false;
		String columnName = "Name";
		int count = args.size();
		// A library item name is required; the column defaults to "Name", and both the length cap
		// and the sequential flag default to 0.
		if (count <= 0) throw new ExpressionException("LibData", "NEED_1_PARAM", 1800);
		if (count > 1) {
			if (args.get(1).length() > 0) columnName = args.get(1);
			if (count >= 3 && args.get(2).length() > 0) this.maxLength = Integer.parseInt(args.get(2));
			if (count >= 4 && args.get(3).length() > 0) this.sequential = Integer.parseInt(args.get(3));
		}
		if (!LibraryLoader.lookupColumn(args.get(0), columnName, this.history))
			throw new ExpressionException("LibData", String.format("Could not load library item [%s:%s]", args.get(0), columnName), 1801);
		// The generator is ready only when the lookup returned at least one value.
		this.ready = this.history.size() > 0;
	}

	/**
	 * In sequential mode the cursor's current position is returned; otherwise a uniform random
	 * index is returned. The cursor advances and wraps at the list size in both modes.
	 */
	private int nextIndex() {
		int index = 0;
		if (this.sequential != 0) {
			index = this.cursor;
		} else {
			index = PatternGenerator.random.nextInt(this.history.size());
		}
		this.cursor++;
		if (this.cursor == this.history.size())
			this.cursor = 0;
		
		return index;
	}

	public final String next() throws ExpressionException {
		String result = "";
		if (this.ready) {
			// A maxLength of 0 means there is no length limit.
			if (this.maxLength == 0)
				result = this.history.get(nextIndex());
			else {
				boolean lengthOk;
				int i, 
					idx;
				lengthOk = false;
				// Up to 20 picks are tried; with maxLength 5, "Anna" is accepted, while
				// "Elizabeth" triggers another pick.
				for (i = 0; i < 20; i++) {
					idx = nextIndex();
					result = this.history.get(idx);
					if (result.length() <= this.maxLength) { lengthOk = true; break; } 
				}
				if (!lengthOk) throw new ExpressionException("LibData", "Could not find acceptable value by length", 1802);
			}
		}
		// An empty string is returned when nothing was loaded.
		return result;
	}
}
