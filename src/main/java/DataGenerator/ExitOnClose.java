/*
 * Window listener that exits the process with status 0 only when the main frame's closeWindow
 * returns true.
 */
package DataGenerator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnClose extends WindowAdapter
{
	private MainFrame window;

	ExitOnClose(MainFrame application)
	{
		window = application;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		if (window.closeWindow())
			System.exit(0);
	}
}
