/*
 * Builds the main window, sets up the shared AppContext settings and log, and loads a project from
 * the given file or the last one opened. Menu items and the pages send commands to actionPerformed
 * as command strings. Most commands change the shared Project's ruleList, and each change is
 * followed by a refresh of the rules table model. RUN starts a DataExportThread, and RUN again
 * while it runs cancels it. The constructor restores the window bounds from the settings and
 * closeWindow writes them back, so the two must use the same keys.
 */
package DataGenerator;

import DataGenerator.project.DataExportThread;
import DataGenerator.project.Project;
import DataGenerator.project.Rule;
import DataGenerator.ui.ClearRulePanel;
import DataGenerator.ui.GeneratorSettingsPanel;
import DataGenerator.ui.ObjectPanel;
import DataGenerator.ui.RuleDialog;
import DataGenerator.ui.RuleTabsPanel;

import app.data.AboutDialog;
import app.data.ExtensionFileFilter;
import app.data.HtmlWriter;
import app.data.LogFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The main window: the project tree beside the page of the selected node, and a status line. It
 * holds the project and the icons the pages use, and handles the commands of the pages.
 */
public final class MainFrame extends JFrame implements ActionListener
{
	public ImageIcon logoIcon, sqlIcon, sqlBigIcon, connectionIcon, propsIcon, outputIcon, outputBigIcon,
		logIcon, consoleIcon, settingsIcon, runIcon, guiIcon, ruleIcon, rulesIcon, dateTimeIcon, blobLoadIcon,
		generatorsIcon, variablesIcon, deleteIcon, moveUpIcon, moveDownIcon, tableColumns, generalIcon,
		rowsIcon, sampleData;
	/**
	 * The one project for the frame's lifetime: load refills this object in place rather than
	 * replacing it, so every holder of the reference sees the new contents.
	 */
	public Project project;
	public MainPanel mainPanel;
	private ProjectTree tree;
	private JLabel status;
	/**
	 * Empty until a file is loaded; updateTitle then shows "(no project)", and saveReport writes
	 * it as it is.
	 */
	private String projectFile = "";
	/**
	 * Null until the first run; it is kept so that a later RUN can find a running thread and
	 * cancel it instead of starting a second one.
	 */
	private DataExportThread exportThread;

	/**
	 * Opens the window with the given project file, or the last one opened when it is empty.
	 */
	public MainFrame(String file)
	{
		// The globals are set first because the code below reads them: the settings give the
		// window bounds and the last file, and Project.load logs to the console.
		AppContext.mainWindow = this;
		AppContext.settings = new DefaultSettings();
		AppContext.settings.init("dgrme_global.ini", "dgrme_local.ini");
		AppContext.console = new LogFile();
		AppContext.console.start(AppContext.appName + ", window mode", AppContext.appVersion, AppContext.logFileName);

		// The icons are blank placeholders under images/, named after their fields.
		logoIcon = icon("logoIcon");
		sqlIcon = icon("sqlIcon");
		sqlBigIcon = icon("sqlBigIcon");
		connectionIcon = icon("connectionIcon");
		propsIcon = icon("propsIcon");
		outputIcon = icon("outputIcon");
		outputBigIcon = icon("outputBigIcon");
		logIcon = icon("logIcon");
		consoleIcon = icon("consoleIcon");
		settingsIcon = icon("settingsIcon");
		runIcon = icon("runIcon");
		guiIcon = icon("guiIcon");
		ruleIcon = icon("ruleIcon");
		rulesIcon = icon("rulesIcon");
		dateTimeIcon = icon("dateTimeIcon");
		blobLoadIcon = icon("blobLoadIcon");
		generatorsIcon = icon("generatorsIcon");
		variablesIcon = icon("variablesIcon");
		deleteIcon = icon("deleteIcon");
		moveUpIcon = icon("moveUpIcon");
		moveDownIcon = icon("moveDownIcon");
		tableColumns = icon("tableColumns");
		generalIcon = icon("generalIcon");
		rowsIcon = icon("rowsIcon");
		sampleData = icon("sampleData");

		// mainPanel is built before the tree because the tree is given it.
		this.project = new Project();
		this.mainPanel = new MainPanel(this);
		this.tree = new ProjectTree(this.mainPanel);
		this.status = new JLabel("Ready");
		this.status.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		addMenuItem(menu, "Open...", "OPEN");
		menu.addSeparator();
		addMenuItem(menu, "Exit", "EXIT");
		menuBar.add(menu);
		menu = new JMenu("Help");
		addMenuItem(menu, "About", "ABOUT");
		menuBar.add(menu);
		setJMenuBar(menuBar);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.tree), this.mainPanel);
		splitPane.setDividerLocation(200);
		add(splitPane, BorderLayout.CENTER);
		add(this.status, BorderLayout.SOUTH);
		// These MainWnd keys are the ones closeWindow writes, so each session reopens where the
		// last one closed.
		setBounds(AppContext.settings.getIntValue("MainWnd", "dlgX1"), AppContext.settings.getIntValue("MainWnd", "dlgY1"),
			AppContext.settings.getIntValue("MainWnd", "dlgW"), AppContext.settings.getIntValue("MainWnd", "dlgH"));
		// Closing is left to the ExitOnClose listener, and the EXIT menu item sends WINDOW_CLOSING
		// so that it takes the same path.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ExitOnClose(this));

		// An empty argument falls back to the LastFile setting. A path that no longer exists is
		// passed over, and the empty project is shown instead.
		if (file.length() == 0)
			file = AppContext.settings.getValue("Settings", "LastFile");
		if (file.length() > 0 && new File(file).exists())
			load(file);
		else
			this.mainPanel.load(this.project);
		updateTitle();
		setVisible(true);
	}

	private static ImageIcon icon(String name)
	{
		// The path is absolute, so "runIcon" resolves to /images/runIcon.png at the classpath
		// root.
		return new ImageIcon(MainFrame.class.getResource("/images/" + name + ".png"));
	}

	private void addMenuItem(JMenu menu, String text, String command)
	{
		// Each item reports to actionPerformed by its command string, not by its label.
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.addActionListener(this);
		menu.add(item);
	}

	/**
	 * Loads the file into the one project object that the pages show.
	 */
	public final void load(String file)
	{
		// A non-zero result is only a warning: the file still becomes the current one and the
		// pages show whatever was read. After a parse failure (-1) the project is left cleared.
		if (this.project.load(file) != 0)
			JOptionPane.showMessageDialog(this, String.format("The project '%s' could not be read completely; see the log.", file),
				"Open Project", JOptionPane.WARNING_MESSAGE);
		this.projectFile = file;
		this.mainPanel.load(this.project);
		// ruleList was refilled underneath the rules table, so its model is told the data changed.
		refreshRules();
		updateTitle();
	}

	public final void updateTitle()
	{
		setTitle(String.format("%s - %s", AppContext.appName, this.projectFile.length() > 0 ? this.projectFile : "(no project)"));
	}

	public final void setStatus(String text)
	{
		this.status.setText(text);
	}

	/**
	 * Saves the current page, the window bounds and the settings; the window may then close.
	 */
	public final boolean closeWindow()
	{
		// The open page is saved first so that its edits are not lost. This always returns true.
		this.mainPanel.saveCurrentPage();
		AppContext.settings.setIntValue("MainWnd", "dlgX1", getX(), true);
		AppContext.settings.setIntValue("MainWnd", "dlgY1", getY(), true);
		AppContext.settings.setIntValue("MainWnd", "dlgW", getWidth(), true);
		AppContext.settings.setIntValue("MainWnd", "dlgH", getHeight(), true);
		AppContext.settings.save(AppContext.console);
		return true;
	}

	private JTable rulesTable()
	{
		return this.mainPanel.projectPage.table;
	}

	/**
	 * Called after each change to ruleList so that the rules table redraws from the list.
	 */
	private void refreshRules()
	{
		((AbstractTableModel) rulesTable().getModel()).fireTableDataChanged();
	}

	/**
	 * Opens the editor for the type of the selected rule; a saved edit replaces the rule.
	 */
	public final void editRule()
	{
		// The selected table row is used as the index into ruleList, so the table and the list
		// must keep the same order.
		int row = rulesTable().getSelectedRow();
		if (row < 0)
			return;
		Rule rule = this.project.ruleAt(row);
		RuleDialog dialog;
		// Picks the same branches as Project.load: any type other than clear, table or object
		// opens RuleTabsPanel.
		if (rule.type.equals("clear"))
			dialog = new ClearRulePanel(this, rule);
		else if (rule.type.equals("table"))
			dialog = new GeneratorSettingsPanel(this, rule);
		else if (rule.type.equals("object"))
			dialog = new ObjectPanel(this, rule);
		else
			dialog = new RuleTabsPanel(this, rule);
		dialog.setVisible(true);
		if (dialog.saved)
		{
			// Only a saved dialog touches the list, replacing the rule at that row with the
			// dialog's rule.
			this.project.ruleList.set(row, dialog.rule);
			refreshRules();
		}
	}

	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();
		// The selection and the size are read once, before any branch runs; DELETE and the row
		// commands work from these values.
		int row = rulesTable().getSelectedRow();
		int count = this.project.ruleList.size();

		if (cmd.equals("RUN"))
			runProject();
		else if (cmd.equals("LOG"))
			AppContext.console.showViewer(this);
		else if (cmd.equals("EDIT"))
			editRule();
		else if (cmd.equals("OPEN"))
		{
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new ExtensionFileFilter("xml", "Project files (*.xml)"));
			chooser.setDialogTitle("Open Project");
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				load(chooser.getSelectedFile().toString());
				// LastFile is updated only for files chosen here, not for a file passed to the
				// constructor.
				AppContext.settings.setValue("Settings", "LastFile", this.projectFile, true);
			}
		}
		else if (cmd.equals("EXIT"))
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		else if (cmd.equals("ABOUT"))
			new AboutDialog(this, AppContext.copyright, AppContext.appName, AppContext.appVersion, "", "").setVisible(true);
		else if (cmd.equals("PR_REPORT"))
		{
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new ExtensionFileFilter("html", "HTML Documents (*.html)"));
			chooser.setDialogTitle("Save Project Report to");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				saveReport(chooser.getSelectedFile().toString());
		}
		else if (cmd.equals("DELETE"))
		{
			// The ticked rules go; with none ticked, the selected one.
			boolean ticked = false;
			// The loop walks backwards so that removing index i does not shift the indices still
			// to be checked. With ticked rules at 1 and 3, rule 3 goes first and index 1 still
			// names the same rule.
			for (int i = count - 1; i >= 0; i--)
				if (this.project.ruleAt(i).unusedFlag)
				{
					this.project.ruleList.remove(i);
					ticked = true;
				}
			// The selected row is removed only when nothing was ticked, so a tick and a selection
			// never both remove rules.
			if (!ticked && row >= 0)
				this.project.ruleList.remove(row);
			refreshRules();
		}
		else if (cmd.equals("CHECK_ALL") || cmd.equals("CLEAR_SEL"))
		{
			// One loop serves both commands: CHECK_ALL ticks every rule and CLEAR_SEL clears every
			// tick.
			for (Rule rule : this.project.ruleList)
				rule.unusedFlag = cmd.equals("CHECK_ALL");
			refreshRules();
		}
		else if (row >= 0)
		{
			if (cmd.equals("COPY"))
				this.project.ruleList.add(row + 1, new Rule(this.project.ruleAt(row)));
			else if (cmd.equals("ENABLE"))
				this.project.ruleAt(row).active = !this.project.ruleAt(row).active;
			else if (cmd.equals("R_UP") && row > 0)
				Collections.swap(this.project.ruleList, row, --row);
			else if (cmd.equals("R_DOWN") && row < count - 1)
				Collections.swap(this.project.ruleList, row, ++row);
			refreshRules();
			// Reselects the row, because a full data-changed event clears a JTable's selection.
			this.mainPanel.projectPage.selectRow(row);
		}
	}

	/**
	 * Runs the active rules on a thread of their own, reporting to the execution page; while a
	 * run goes on, RUN cancels it.
	 */
	private void runProject()
	{
		ExecutionPage page = this.mainPanel.executionPage;
		// A second RUN only raises the cancelled flag and returns, without waiting for the thread.
		if (this.exportThread != null && this.exportThread.running)
		{
			this.exportThread.cancelled = true;
			return;
		}
		// The open page is saved first so that the run sees its edits.
		this.mainPanel.saveCurrentPage();
		// A script-only project skips the connection. Otherwise a failed connect stops here,
		// before any thread exists, and shows the client's last error.
		if (!this.project.scriptOnly && !this.mainPanel.connectionPage.connect())
		{
			JOptionPane.showMessageDialog(this, String.format("Could not connect to the database.\n%s", this.project.client.getLastError()),
				"Run Project", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.exportThread = new DataExportThread(this.project, page, this.project.ruleList);
		// The page, the status and the tree selection are set before start, so the thread starts
		// only after they are ready.
		page.showBreak();
		setStatus("Running...");
		this.tree.selectExecutionRow();
		this.exportThread.start();
	}

	private void saveReport(String fileName)
	{
		// One attribute string is used for both tables of the report.
		String tblStyle = "width=90% cellpadding=5 cellspacing=0 border=1 style=\"border-collapse: collapse\" bordercolor=black";
		String title = "Project Report";
		HtmlWriter wrt = new HtmlWriter();
		if (!wrt.open(fileName))
		{
			JOptionPane.showMessageDialog(this, "Could not create HTML file.", "Project Report Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		wrt.writeHeader(title, "", true);
		wrt.writeRaw(String.format("<h3><p align=center>%s</p></h3>", title));
		wrt.startTable(-1, tblStyle);
		ExecutionPage.writeRow2(wrt, true, "Project Attribute", "Value");
		ExecutionPage.writeRow2(wrt, false, "Report created", LogFile.timestampFormat.format(new Date()));
		// Each value taken from the project is XML-escaped before it goes into the HTML.
		ExecutionPage.writeRow2(wrt, false, "Project file", HtmlWriter.escapeXml(this.projectFile));
		ExecutionPage.writeRow2(wrt, false, "Description", HtmlWriter.escapeXml(this.project.description));
		ExecutionPage.writeRow2(wrt, false, "Author", HtmlWriter.escapeXml(this.project.author));
		wrt.endTable();
		wrt.writeRaw("<h3><p align=center>Rules</p></h3>");
		wrt.startTable(-1, tblStyle);
		ExecutionPage.writeRow5(wrt, true, "#", "Rule", "Generate", "Active", "Note");
		for (int i = 0; i < this.project.ruleList.size(); i++)
		{
			Rule rule = this.project.ruleAt(i);
			// Rule numbers are 1-based. The Generate cell is copied from column 2 of the rules
			// table model for the same row, and an empty note becomes &nbsp; so that the cell is
			// not left empty.
			ExecutionPage.writeRow5(wrt, false, Integer.toString(i + 1), HtmlWriter.escapeXml(rule.describe()),
				HtmlWriter.escapeXml(rulesTable().getModel().getValueAt(i, 2).toString()), rule.active ? "Yes" : "No",
				rule.note.length() == 0 ? "&nbsp;" : HtmlWriter.escapeXml(rule.note));
		}
		wrt.endTable();
		// Closed only after both tables are written.
		wrt.close();
	}
}
