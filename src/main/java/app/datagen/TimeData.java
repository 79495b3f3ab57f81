/*
 * Produces a sequence of formatted times of day. init reads the format, start time, step and unit,
 * with defaults "HH:MM:SS", midnight, 1 and seconds. Each next call formats the current time, then
 * advances it with carries and wraps the hour at 24.
 */
package app.datagen;

public final class TimeData extends Generator {
	private String format;
	private int hour,
		minute,
		second;
	
	private int step;
	private char stepUnit;
	
	private PatternGenerator context;

	final void init(ArgList args, PatternGenerator pgn, DbConnection session) throws ExpressionException {
		int argCnt = args.size();
		String firstVal = (argCnt >= 2) && (args.get(1).length() > 0) ? args.get(1) 
			: "00:00:00"; // default start time
		context = pgn;
		// A start value beginning with '$' is expanded through the pattern generator before
		// parsing.
		if (argCnt >= 2 && args.get(1).length() > 0 && args.get(1).charAt(0) == '$')
			firstVal = context.generate( args.get(1) ); 
		// Unlike the start value, an empty format argument falls back to the default.
		format = (argCnt > 0) && (args.get(0).length() > 0) ? args.get(0) : "HH:MM:SS";
		step = (argCnt >= 3) && (args.get(2).length() > 0) ? Integer.parseInt(args.get(2)) : 1;
		stepUnit = (argCnt >= 4) && (args.get(3).length() > 0) ? args.get(3).charAt(0) : 'S';
		TimeValue tv = new TimeValue();
		PatternGenerator.parseTime(firstVal, format, tv);
		this.hour = tv.hour;
		this.minute = tv.minute;
		this.second = tv.second;
	}

	public final String next() {
		String fmt = this.format;
		String mm = String.format("%02d", this.minute);
		String ss = String.format("%02d", this.second);
		String msec = "000";
		String AM = "";
		int hour12 = this.hour;
		// When the format contains "AM", the clock switches to 12-hour: hour 0 becomes 12 AM and
		// hour 13 becomes 01 PM.
		if (this.format.indexOf("AM") >= 0) {
			AM = ((this.hour >= 12) ? "PM" : "AM");
			hour12 = this.hour % 12;
			if (hour12 == 0) hour12 = 12;
		}
		String hh = String.format("%02d", hour12);
		// Both "MM" and "mm" receive the minute, "sss" always becomes "000", and the literal "AM"
		// is replaced last with the AM or PM marker.
		String s = fmt.replace("HH", hh).replace("MM", mm).replace("mm", mm).replace("SS", ss).replace("sss", msec).replace("AM", AM);
		
		switch (stepUnit) {
			case 'H': this.hour += this.step; break;
			case 'M': this.minute += this.step; break;
			case 'S': this.second += this.step; break;
		}
		// Carries cascade upward: 75 seconds becomes minute + 1 and 15 seconds. An hour of 24 or
		// more wraps modulo 24, with no day counted.
		if (this.second >= 60) {
			this.minute += this.second / 60;
			this.second = this.second % 60;
		}
		if (this.minute >= 60) {
			this.hour += this.minute / 60;
			this.minute = this.minute % 60;
		}
		if (this.hour >= 24) {
			this.hour = this.hour % 24;
		}						
		
		// The returned text is the time as it was before this call's step.
		return s;
	}

}
