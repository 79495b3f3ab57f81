/*
 * Holds a text, a suffix and a number; the no-argument form starts with empty strings and number
 * -1.
 */
package app.datagen;

public final class ParsedValue {
	public String text;
	public String suffix;
	public int number;
	
	public ParsedValue() {
		this.text = "";
		this.suffix = "";
		this.number = -1;
	}
	
	public ParsedValue(int count, String vl) {
		this.suffix = "";
		this.text = vl;
		this.number = count;
	}
}
