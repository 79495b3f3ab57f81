/*
 * Holds five string values, each starting empty rather than null.
 */
package DataGenerator;

public final class RowBuffer 
{
	public String[] values;

	public RowBuffer()
	{
		values = new String[5];
		values[0] = "";
		values[1] = "";
		values[2] = "";
		values[3] = "";
		values[4] = "";
	}
}
