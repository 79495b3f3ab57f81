/*
 * Console-mode progress handler that keeps one pending tab-separated status line: updates
 * overwrite it and print a dot, a new item prints the previous line first, and finish prints the
 * last one.
 */
package DataGenerator;

import DataGenerator.project.ProgressHandler;

final class ConsoleReporter 
	implements ProgressHandler
{
	/**
	 * Pending line; it starts empty so the first beginItem prints nothing.
	 */
	private String lastOutput;

	public ConsoleReporter()
	{
		lastOutput = "";
	}
	@Override
	public final void beginItem(String table, String status, String inserted, String rejected, String note)
	{
		if (lastOutput.length() > 0)
			System.out.println(lastOutput);

		updateItem(table, status, null, null, note);
	}
	@Override
	public final void updateItem(String table, String status, String inserted, String rejected, String note)
	{
		String c1 = (table != null) ? table : "";
		String c2 = (status != null) ? status : "";
		String c3 = (inserted != null) ? inserted : "";
		String c4 = (rejected != null) ? rejected : "";
		String c5 = (note != null) ? note : "";

		// Nulls become empty columns, e.g. ("T1", "done", "5", null, null) gives T1, done and 5
		// followed by two empty tab-separated columns.
		lastOutput = String.format("%s\t%s\t%s\t%s\t%s", c1, c2, c3, c4, c5);
		System.out.print('.');
	}
	@Override
	public final void setPercent(int percent) 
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
