/*
 * Editor panel for a prologue or epilogue SQL script. Load... replaces the text area with a chosen
 * file's contents. Test runs the whole text once through the main window's project client after
 * connecting, and reports success or the client's last error in a dialog.
 */
package DataGenerator;

import app.data.ExtensionFileFilter;
import app.data.HeaderPanel;
import app.data.JdbcClient;
import app.data.StatementType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Prologue or epilogue script panel with Load... and Test actions.
 */
public abstract class ScriptPanel extends BasePanel implements ActionListener
{
	protected JTextArea scriptArea = new JTextArea();
	protected boolean prologue;

	public ScriptPanel(boolean isPrologue)
	{
		super();
		prologue = isPrologue;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Needs AppContext.mainWindow set before construction for the header icon.
		add(new HeaderPanel(prologue ? "Prologue script" : "Epilogue script", AppContext.mainWindow.sqlBigIcon));

		add(new JScrollPane(scriptArea));
		scriptArea.setFont(new Font("Dialog", Font.PLAIN, 12));

		JPanel panel = new JPanel();

		JButton button = new JButton("Load...");
		button.setActionCommand("LOAD");
		button.addActionListener(this);
		panel.add(button);

		// Caps the button bar at 30 pixels high so BoxLayout gives the spare height to the script
		// area.
		panel.setMaximumSize(new Dimension(3000, 30));

		button = new JButton("Test");
		button.setActionCommand("TEST");
		button.addActionListener(this);
		panel.add(button);

		add(panel);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String id = event.getActionCommand();

		if (id.equals("TEST"))
		{
			JdbcClient curClient = AppContext.mainWindow.project.client;
			ConnectionPage conPage = AppContext.mainWindow.mainPanel.connectionPage;
			// Test goes no further unless connectWith reports success.
			if (!conPage.connectWith(0, null))
			{
				JOptionPane.showMessageDialog(this, String.format("There is no active connection:\n%s", curClient.getLastError()), "Test", JOptionPane.ERROR_MESSAGE);
				return;
			}
			String s = scriptArea.getText();
			// The statement type comes from the first six characters of the trimmed, upper-cased
			// script (the space after ALTER counts), defaulting to SELECT; e.g. "  insert into t"
			// gives ST_INSERT, while a trimmed text of six or fewer characters, even "UPDATE",
			// stays SELECT.
			StatementType st = StatementType.ST_SELECT;
			String sqlType = "";
			if (s.trim().length() > 6)
			{ 
				sqlType = s.trim().toUpperCase().substring(0, 6);
				if (sqlType.equals("INSERT"))
					st = StatementType.ST_INSERT;
				if (sqlType.equals("DELETE"))
					st = StatementType.ST_DELETE;
				if (sqlType.equals("ALTER "))
					st = StatementType.ST_ALTER;
				if (sqlType.equals("UPDATE"))
					st = StatementType.ST_UPDATE;
			}
				
			if (curClient.execute(s, st))
				JOptionPane.showMessageDialog(this, "Success", "Test", JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, curClient.getLastError(), "Test Failed", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (id.equals("LOAD"))
		{
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new ExtensionFileFilter("sql", "SQL scripts (*.sql)"));
			chooser.setDialogTitle("Load Script from");
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				// try-with-resources closes the reader; each line is re-joined with CRLF,
				// including one after the last line.
				try (FileReader fr = new FileReader(chooser.getSelectedFile().toString()))
				{
					BufferedReader r = new BufferedReader(fr);
		
					String line = null;
					StringBuffer result = new StringBuffer();
		
					while((line = r.readLine()) != null)
					{
						result.append(line);
						result.append("\r\n");
					}
		
					scriptArea.setText(result.toString());
				}
				catch (Exception e)
				{
					// Any read error is shown by its message and leaves the script area as it was.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Load Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
			return;
		}
	}
}
