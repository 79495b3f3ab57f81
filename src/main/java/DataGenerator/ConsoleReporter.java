package DataGenerator;

import DataGenerator.project.ProgressHandler;

/**
 * Prints one dot per formatted record, and prints the full text only of the last record, when
 * flushing and at finish.
 */
final class ConsoleReporter 
	implements ProgressHandler
{
	private String lastOutput;

	public ConsoleReporter()
	{
		lastOutput = "";
	}
	@Override
	public final void beginItem(String Col1, String Col2, String Col3, String Col4, String Col5)
	{
		// Prints the previous record before replacing it, so each flushed line is written once.
		if (lastOutput.length() > 0)
			System.out.println(lastOutput);

		// Columns 3 and 4 are dropped on flush.
		updateItem(Col1, Col2, null, null, Col5);
	}
	@Override
	public final void updateItem(String Col1, String Col2, String Col3, String Col4, String Col5)
	{
		// Null columns become empty text, so the output always has five tab-separated fields.
		String c1 = (Col1 != null) ? Col1 : "";
		String c2 = (Col2 != null) ? Col2 : "";
		String c3 = (Col3 != null) ? Col3 : "";
		String c4 = (Col4 != null) ? Col4 : "";
		String c5 = (Col5 != null) ? Col5 : "";

		lastOutput = String.format("%s\t%s\t%s\t%s\t%s", c1, c2, c3, c4, c5);
		System.out.print('.');
	}
	@Override
	public final void setPercent(int Percent) 
	{}
	@Override
	public final void start() 
	{}
	@Override
	public final void finish() 
	{
		System.out.println(lastOutput);
	}
}
