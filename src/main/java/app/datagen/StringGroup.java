/*
 * Represents one group of strings seen at the same position, with a kind inferred from the first
 * value. pattern turns the group's values into a generator pattern fragment, using lengths for
 * classed kinds, alternatives for separators and the literal for constants. Classification uses
 * three static and private helpers, in the order digits, hex, then letter case.
 */
package app.datagen;

import java.util.Vector;

final class StringGroup {
	public GroupKind kind;
	private GroupKind pendingKind;
	public Vector <String> values;
	
	private int minLength;
	private int maxLength;
	
	public StringGroup() {
		values = new Vector <String> ();
		this.kind = GroupKind.nANY;
		// minLength starts very high so that the first value's length replaces it.
		this.minLength = 2000000000;
		this.maxLength = 0;
	}
	
	public StringGroup(String value) {
		values = new Vector <String> ();
		GroupKind newKind;
		this.minLength = 2000000000;
		this.maxLength = 0;
		// Checks run in this order: all digits gives a number; digits plus uppercase A to F gives
		// hex; otherwise letter analysis, where any non-letter makes the group a separator. An
		// empty value counts as digits.
		if (StringGroup.isDigits(value)) 
			newKind = GroupKind.aNUMBER;
		else if (StringGroup.isHex(value)) 
			newKind = GroupKind.aHEX;
		else {
			this.pendingKind = GroupKind.nANY;
			newKind = (this.classify(value) ? this.pendingKind : GroupKind.aSEPARATOR);
		}
		this.kind = newKind;
		this.values.add(value);
		int vLength = value.length();
		if (vLength > this.maxLength) 
			this.maxLength = vLength;
		if (vLength < this.minLength) 
			this.minLength = vLength;
	}

	public final String pattern() {
		String result = "";
		// Lengths are recomputed from the current values, so groups grown by merging get their
		// full range; the minLength and maxLength fields are not used here.
		IntRange limits = new IntRange();
		limits.min = 0x100000;
		limits.max = 0;
		int current;
		for (int vx = 0; vx < this.values.size(); vx++) {
			String value = this.values.get(vx);
			current = value.length();
			if (current > limits.max)
				limits.max = current;
			if (current < limits.min)
				limits.min = current;
		}
		switch (this.kind) {
			case aNUMBER:
			  // Values "7" and "123" give lengths 1 to 3, which produces "N{1:3}".
			  result = rangePattern('N', limits.min, limits.max);
			  break;				  
			case aSTRING:
			// All-uppercase text shares the 'A' class with mixed-case text.
			case upSTRING:
				result = rangePattern('A', limits.min, limits.max);
				break;
			case loSTRING:
				result = rangePattern('a', limits.min, limits.max);
				break;
			case faSTRING:
				// The capital first letter is emitted literally and the remaining lowercase
				// letters are ranged, so lengths 4 to 6 give "Aa{3:5}".
				result = "A" + rangePattern('a', limits.min - 1, limits.max - 1);
				break;
			case aSEPARATOR:
				// Separator values become a list of escaped alternatives joined by '|'; the
				// second argument of joinValues is ignored.
				result = "<" + joinValues('|', false) + ">";
				break;					
			case aHEX:
		  	result = rangePattern('X', limits.min, limits.max);
				break;
			case xCONSTANT:
				result = PatternGenerator.escapePattern(this.values.get(0));
				break;
		}

		return result;
	}

	private static boolean isDigits(String source) {
		for (int n = 0; n < source.length(); n++) {
			if (!Character.isDigit(source.charAt(n))) return false;
		}
		return true;
	}					
	private static boolean isHex(String source) {
		int i = 0;
		char chr;
		while (i < source.length() && (Character.isDigit(chr = source.charAt(i)) || (chr >= 'A' && chr <= 'F'))) i++;
		return i >= source.length();
	}		

	/**
	 * Sets pendingKind from letter case and returns false at the first non-letter. "Abc" gives
	 * faSTRING, "abc" gives loSTRING, "ABC" gives upSTRING, and "aBc" gives aSTRING; a single "A"
	 * ends as upSTRING because both later checks pass.
	 */
	private boolean classify(String source) {
		boolean restNoLower,
			firstUpper,
			restNoUpper;
			
		char chr;
		
		restNoUpper = true;
		firstUpper = true;
		restNoLower = true;
		boolean empty = true;
		for (int n = 0; n < source.length(); n++) {
			chr = source.charAt(n);
			if (!Character.isLetter(chr)) { 
				pendingKind = GroupKind.nANY;
				return false; 
			}
			if (chr >= 'a' && chr <= 'z') 
				if (empty) firstUpper = false; else restNoLower = false;
			if (!empty && chr >= 'A' && chr <= 'Z') restNoUpper = false;
			empty = false; 
		}
		pendingKind = GroupKind.aSTRING;
		if (restNoUpper) 
			pendingKind = firstUpper ? GroupKind.faSTRING : GroupKind.loSTRING;
		if (firstUpper && restNoLower) pendingKind = GroupKind.upSTRING;
		return true;
	}	

	/**
	 * True only for the four letter-case kinds.
	 */
	public final boolean isText() {
		return (this.kind == GroupKind.aSTRING || this.kind == GroupKind.loSTRING || this.kind == GroupKind.upSTRING || this.kind == GroupKind.faSTRING);
	}	
	
	private String joinValues(char separator, boolean prefixSeparator) {
		String result = "";
		for (int index = 0; index < this.values.size(); index++) {
			String item = this.values.get(index);
			if (result.length() > 0) result = result + separator;    
			result = result + PatternGenerator.escapePattern(item); 
		}
		return result;
	}	
	
	/**
	 * Equal lengths of 1 give the bare class character, so "N"; equal lengths of 3 give "N{=3}";
	 * unequal lengths 1 and 3 give "N{1:3}".
	 */
	private static String rangePattern(char range, int min, int max)
	{
		String result = "";
		if (min == max) 
			if (max == 1)
				result += range;
			else
				result = String.format("%c{=%d}", range, min);
		else
			result = String.format("%c{%d:%d}", range, min, max);
		return result;
	}		
}
