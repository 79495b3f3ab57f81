/*
 * Shows a header above a read-only, scrollable text area whose text is set from outside: MainPanel
 * fills logArea with the log tail each time the log page is selected. Saving and loading project
 * settings do nothing here.
 */
package DataGenerator;

import DataGenerator.project.Project;

import app.data.HeaderPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class LogViewerPage extends BasePanel
{
	private GridBagConstraints constraints;
	/**
	 * Package-private so MainPanel can set its text directly.
	 */
	JTextArea logArea;

	public LogViewerPage()
	{
		super.setLayout(new GridBagLayout());

		this.constraints = new GridBagConstraints();
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		// The header row gets zero weight, so all spare space goes to the log row below it.
		this.constraints.weightx = (this.constraints.weighty = 0.0D);
		super.add(new HeaderPanel("Log File Viewer", AppContext.mainWindow.logIcon), this.constraints);

		// Weight 1 in both directions plus BOTH fill lets the scroll pane in row 1 take all
		// remaining space.
		this.constraints.weightx = (this.constraints.weighty = 1.0D);
		this.constraints.fill = GridBagConstraints.BOTH;
		this.constraints.gridheight = 1;
		this.constraints.gridy = 1;

		logArea = new JTextArea();
		logArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		logArea.setEditable(false);
		logArea.setBorder(BorderFactory.createEtchedBorder());
		super.add(new JScrollPane(logArea), this.constraints);
	}

	@Override
	public final void saveSettings()
	{
	}

	@Override
	public final void loadSettings(final Project project)
	{
	}
}
