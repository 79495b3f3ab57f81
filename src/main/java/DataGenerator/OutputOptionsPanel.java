/*
 * Builds a form of three output rows (SQL, text and XML), each with a save check, a path field and
 * a browse button, in one GridBagLayout panel whose row numbers are computed as it goes. When
 * constructed as executable, it also adds a produce-only check, per-row truncate checks, SQL and
 * text separator fields, and header and quoting checks, shifting later rows down. Browse buttons
 * report back through actionPerformed, using the row label as action command.
 * AppContext.mainWindow must exist before construction, since the header icon is read from it.
 */
package DataGenerator;

import app.data.ExtensionFileFilter;
import app.data.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel to set up output options.
 */
public abstract class OutputOptionsPanel extends BasePanel implements ActionListener
{
	/**
	 * truncateCheck, like the execution-only fields below, stays null unless the panel is
	 * executable.
	 */
	protected OutputRow sqlRow = new OutputRow();
	protected OutputRow textRow = new OutputRow();
	protected OutputRow xmlRow = new OutputRow();

	protected JCheckBox produceOnlyCheck;
	protected JCheckBox columnHeaderCheck;
	protected JCheckBox forceQuoteCheck;
	protected JTextField sqlSeparatorField;
	protected JTextField textSeparatorField;

	/**
	 * One constraints object is reused for every add, so any field not reset before an add, such
	 * as insets, carries over from the previous one.
	 */
	private GridBagConstraints gbc;
	private JPanel gbPanel;
	private boolean executable;
	private int gap = 3;

	/**
	 * Create output options panel.
	 * @param isExecutable true to add the execution-only options (produce-only, separators, header, quoting and truncate checks).
	 */
	public OutputOptionsPanel(boolean isExecutable)
	{
		super();
		setLayout(new BorderLayout());
		executable = isExecutable;

		// Create grid bag layout panel.
		gbPanel = new JPanel();
		gbPanel.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbPanel.add(new HeaderPanel("Output Options", AppContext.mainWindow.outputBigIcon), gbc);
		
        gbc.gridwidth = 1; 

		// Common checkbox
		int leftY = 2;
		// leftY is the next free grid row below the header at row 0; the produce-only check takes
		// row 1 and pushes the SQL row to 3.
		if (executable)
		{
			gbc.gridwidth = 3;
			gbc.insets = new Insets(gap, 0, 0, 0);
			gbc.weightx = 0.0;
			gbc.gridy = 1;
			gbc.gridx = 0;	
			produceOnlyCheck = new JCheckBox("Produce output file(s) only, do not execute");
			gbPanel.add(produceOnlyCheck, gbc);
			leftY++;
		}
		
		// SQL file
		addOutputRow(leftY, sqlRow, "SQL file", false);
		
		if (executable)
		{
			gbc.insets = new Insets(gap, 25, 15, 0);
        	gbc.gridx = 0;
			gbc.weightx = 0.0;
			// Two rows below the SQL row, leaving its truncate row in between.
			gbc.gridy = leftY + 2;
			gbc.gridwidth = 1;
			gbPanel.add(new JLabel("SQL statement separator : ", SwingConstants.RIGHT), gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(gap, 0, 15, 350);
			sqlSeparatorField = new JTextField();
			gbPanel.add(sqlSeparatorField, gbc);
			leftY += 2;
		}

		addOutputRow(leftY + 1, textRow, "text file", false);

		if (executable)
		{
			gbc.insets = new Insets(0, 25, 0, 0);
        	gbc.gridx = 0;
			gbc.weightx = 0.0;
			// Executable trace: leftY is 5 here, so the text row sits at rows 6 and 7, and these
			// fill rows 10, 11 and 12.
			gbc.gridy = leftY + 5;
			gbc.gridwidth = 3;
			columnHeaderCheck = new JCheckBox("Add column name list as file header");
			gbPanel.add(columnHeaderCheck, gbc);

			gbc.gridy = leftY + 6;
			forceQuoteCheck = new JCheckBox("Force quote all values");
			gbPanel.add(forceQuoteCheck, gbc);

			gbc.insets = new Insets(gap, 25, 15, 0);
        	gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.gridy = leftY + 7;
			gbc.gridwidth = 1;
			gbPanel.add(new JLabel("Text field separator : ", SwingConstants.RIGHT), gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(gap, 0, 15, 350);
			textSeparatorField = new JTextField();
			gbPanel.add(textSeparatorField, gbc);
			leftY += 4;
		}

		// XML lands at row 13 when executable and at row 6 otherwise; unused row numbers in
		// between hold no components and take no space in GridBagLayout.
		addOutputRow(leftY + 4, xmlRow, "XML file", true);

		// NORTH keeps the form at its preferred height instead of stretching it over the panel.
		add(gbPanel, BorderLayout.NORTH);
	}

	/**
	 * Places check, field and button across columns 0 to 2 of row aY and, when executable, a
	 * truncate check spanning row aY+1, so callers must leave that row free.
	 */
	private void addOutputRow(int aY, OutputRow row, String rowIdent, boolean padBottom)
	{
		// File check
		gbc.gridwidth = 1;
		gbc.insets = new Insets(gap, 0, 0, 5);
		gbc.weightx = 0.0;
		gbc.gridy = aY;
		gbc.gridx = 0;	
		row.saveCheck = new JCheckBox(String.format("Save generated data to %s : ", rowIdent));
		gbPanel.add(row.saveCheck, gbc);
		// File edit
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		row.fileField = MainPanel.createField();
		gbPanel.add(row.fileField, gbc);
		// Browse button
		gbc.gridx = 2;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(gap, 0, 0, 5);
		row.browseButton = new JButton("...");
		// The label doubles as action command, so the strings passed in must match those tested in
		// actionPerformed.
		row.browseButton.setActionCommand(rowIdent);
		row.browseButton.addActionListener(this);
		gbPanel.add(row.browseButton, gbc);
		
		if (executable)
		{		
			// Truncate check
			// Only the last row, the XML row, gets bottom padding.
			gbc.insets = new Insets(0, 25, padBottom ? 20 : 0, 5);
	        gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.gridy = aY + 1;
			gbc.gridwidth = 3;
			row.truncateCheck = new JCheckBox(String.format("Truncate %s before each execution", rowIdent));
			gbPanel.add(row.truncateCheck, gbc);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// A fresh chooser per click keeps file filters from earlier clicks from piling up; a
		// cancelled dialog leaves the field unchanged.
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select Target File");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		String id = event.getActionCommand();
		if (id.equals("SQL file"))
		{
			chooser.addChoosableFileFilter(new ExtensionFileFilter("sql", "SQL scripts (*.sql)"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				sqlRow.fileField.setText(chooser.getSelectedFile().toString());
			return;
		}
		if (id.equals("text file"))
		{
			chooser.addChoosableFileFilter(new ExtensionFileFilter("txt", "Text files (*.txt)"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				textRow.fileField.setText(chooser.getSelectedFile().toString());
			return;
		}
		if (id.equals("XML file"))
		{
			chooser.addChoosableFileFilter(new ExtensionFileFilter("xml", "XML Documents (*.xml)"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				xmlRow.fileField.setText(chooser.getSelectedFile().toString());
			return;
		}
	}
}
