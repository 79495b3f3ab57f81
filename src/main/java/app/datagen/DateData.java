/*
 * Produces a sequence of formatted dates. init reads the format, start date, step and step unit
 * from the arguments and parses the start date. Each next call formats the current date, then
 * moves it forward by the step. Month overflow is carried into the year, and day overflow is
 * carried one month at a time.
 */
package app.datagen;

public final class DateData extends Generator {
	private String format;
	private int year,
		month,
		day;
	private int step;
	private char stepUnit;
	private boolean fourDigitYear;

	final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		int argCnt = args.size();
		String firstVal = "01.01.1970"; // default start date
		if (argCnt >= 2 && args.get(1).length() > 0) firstVal = args.get(1);
		// A start value beginning with '$' is expanded through the pattern generator first; an
		// empty second argument keeps the default.
		if (firstVal.charAt(0) == '$')
			firstVal = pgn.generate( firstVal ); 
		// An empty first argument is kept as the format; the default applies only when no
		// arguments are given.
		format = (argCnt > 0) ? args.get(0) : "DD.MM.YYYY";
		// The step defaults to 1 and the unit to 'D', so with no further arguments each call moves
		// forward one day.
		step = (argCnt >= 3) && (args.get(2).length() > 0) ? Integer.parseInt(args.get(2)) : 1;
		stepUnit = (argCnt >= 4) && (args.get(3).length() > 0) ? args.get(3).charAt(0) : 'D';
		DateFields df = new DateFields();
		// parseDate fills df from the start text and reports whether the year is written with four
		// digits, which chooses between the YYYY and YY substitutions in next.
		this.fourDigitYear = PatternGenerator.parseDate(firstVal, format, df);
		this.year = df.year;
		this.month = df.month;
		this.day = df.day;
	}

	public final String next() {
		String fmt = format;

    // Every 'C' in the format becomes year / 100 - 19, so 2024 gives "1" and 1999 gives "0".
    if (this.format.indexOf("C") >= 0)
			fmt = fmt.replace("C", String.format("%d", (this.year / 100 - 19)));
			
		String s;

		if (this.fourDigitYear)
			s = fmt.replace("YYYY", String.format("%04d", this.year));
		else
			s = fmt.replace("YY", String.format("%02d", this.year % 100));
		String day10 = String.format("%02d", this.day);
		s = s.replace("MM", String.format("%02d", this.month));
		s = s.replace("DD", day10);

		// The month name comes from MONTHS at index month - 1, so month must stay within 1 to 12
		// here.
		if (this.format.indexOf("mon") >= 0) {
			String lmon = PatternGenerator.MONTHS[this.month - 1];
			s = s.replace("mon", lmon.toLowerCase());
		}		
		if (this.format.indexOf("MON") >= 0) {
			String umon = PatternGenerator.MONTHS[this.month - 1];
			s = s.replace("MON", umon);
		}
		
		// step forward by date
		switch (stepUnit) {
			// Only the named field is stepped; any unit other than D, M or Y leaves the date
			// unchanged.
			case 'D': this.day += this.step; break;
			case 'M': this.month += this.step; break;
			case 'Y': this.year += this.step; break;
		}						

		// Carry for month steps: month 14 adds 13 / 12 = 1 to the year and becomes 13 % 12 + 1 =
		// 2.
		if (this.month > 12) {
			this.year += (this.month - 1) / 12;
			this.month = (this.month - 1) % 12 + 1;
		}
		// month turnover, one month at a time
		while (this.day > PatternGenerator.DAYS_IN_MONTH[this.month - 1]) {
			this.day -= PatternGenerator.DAYS_IN_MONTH[this.month - 1];
			if (++this.month > 12) {
				this.year++;
				this.month = 1;
			}
		}
		
		// The returned text is the date as it was before this call's step.
		return s;
	}

}
