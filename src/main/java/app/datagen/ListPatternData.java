/*
 * Builds a fixed pool of distinct values from a pattern during init. Each later call to next draws
 * one value from that pool at random.
 */
package app.datagen;

public final class ListPatternData extends Generator {

	final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		int argCnt = args.size();
		if (argCnt != 2)
			throw new ExpressionException("ListPatternData", "The function expects 2 parameters.", 2800);

		int num = Integer.parseInt(args.get(0));
		if (num <= 0)
			throw new ExpressionException("ListPatternData", "The function expects positive integer as 1st parameter.", 2801);

		// Each of the num values gets up to 20 attempts; an attempt that matches a value already
		// in history is discarded and retried.
		final int MAXTRY = 20;
		for (int i = 0; i < num; i++) {
			int k = 0;
			do {
				boolean unique = true;
				String val = pgn.generate(-1, args.get(1));
				for (int j = 0; j < this.history.size(); j++) {
					if (this.history.get(j).equals(val)) {
						unique = false;
						break;
					}
				}
				if (unique) {
					this.history.add(val);
					break;
				}
				k++;
			} while (k < MAXTRY);
			// k reaches MAXTRY only when all 20 attempts produced duplicates, for example when a
			// pattern can yield just two values and num is 3.
			if (k >= MAXTRY) throw new ExpressionException("ListPatternData", "Could not generate unique value.", 2802); 
		}
	}

	public final String next() {
		String result = "";
		if (this.history.size() > 0) {
			// Draws are made with replacement, so the same value can come back on consecutive
			// calls.
			int idx = PatternGenerator.random.nextInt(this.history.size());
			result = this.history.get(idx);
		}
		return result;
	}
}
