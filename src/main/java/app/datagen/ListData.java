package app.datagen;

import java.util.Vector;

/**
 * Picks values from a list, either in turn or by weighted chance.
 */
public final class ListData extends Generator {
	private boolean sequential;
	private int cursor;
	private Vector<String> values = new Vector<String> ();
	private Vector<Integer> cumulative = new Vector<Integer> ();

	final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		int argCnt = args.size();
		if (argCnt < 2)
			throw new ExpressionException("ListData", "The function expects at least 2 parameters.", 2200);

		// Only "1" or "true" in any case selects sequential mode.
		this.sequential = (args.get(0).equals("1") || args.get(0).equalsIgnoreCase("true"));
		if (this.sequential) {
			cursor = 0;
			for (int i = 1; i < argCnt; i++) 
				this.values.add(args.get(i));
		} else {
			int totalChance = 0;
			int k = 1;
			String value;
			int chance;
			// Reads value/chance pairs; an unpaired trailing value gets no chance of its own, so a
			// lone value is always the fallback. Weights are cumulative, so 30,50,20 gives 30,80,100.
			while (k < argCnt) {
				value = args.get(k);
				this.values.add(value);
				k++;
				chance = k < argCnt ? Integer.parseInt(args.get(k)) : 0;
				cumulative.add(totalChance + chance);
				totalChance += chance;
				k++;
			}
		}
	}

	public final String next() {
		String result = "";
		int rand = 0;
		int i = 0;
		if (this.sequential) {
			result = values.get(cursor++);
			if (cursor >= this.values.size()) this.cursor = 0;
		} else {
			// The draw is 0 to 99, so the weights are meant to total 100.
			rand = PatternGenerator.random.nextInt(100);
			for (i = 1; i < cumulative.size(); i++) {
				if ((rand >= cumulative.get(i - 1)) && (rand < cumulative.get(i))) {
					return values.get(i);
				}
			}
			// Anything outside the later ranges falls back to the first value
			result = values.get(0);
		}
		return result;
	}
}
