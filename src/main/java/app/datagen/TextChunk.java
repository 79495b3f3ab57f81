/*
 * Pairs a text with a count; the empty form uses an empty string and count -1.
 */
package app.datagen;

public final class TextChunk {
	public String text;
	public int count;

	public TextChunk() {
		count = -1;
		text = "";
	}
	
	public TextChunk(int cnt, String vl) {
		count = cnt;
		text = vl;
	}	
	
}
