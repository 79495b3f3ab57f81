/*
 * Holds every editor page in one CardLayout and switches cards when a tree node is selected,
 * choosing the card by the node's text. Before each switch, saveCurrentPage writes back the page
 * recorded in currentPageIndex, so that index must match the visible card for edits to be kept.
 * load pushes one Project into every page. The array slots and the card names are paired by hand,
 * both in the constructor and in valueChanged, so a new page needs matching entries in both
 * places.
 */
package DataGenerator;

import DataGenerator.project.Project;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public final class MainPanel extends JPanel implements TreeSelectionListener
{
	private CardLayout cardLayout;
	/**
	 * currentPageIndex indexes this array; slot 8 is also saved on every page change.
	 */
	private BasePanel[] pages;
	private int currentPageIndex;
	RulesPanel projectPage;
	ConnectionPage connectionPage;
	public ExecutionPage executionPage;

	public MainPanel(MainFrame mainFrame)
	{
		this.currentPageIndex = 0;
		// load walks every slot, so each of the twelve slots must be filled below.
		this.pages = new BasePanel[12];

		this.cardLayout = new CardLayout();

		super.setLayout(this.cardLayout);

		this.projectPage = new RulesPanel();
		this.pages[0] = this.projectPage;
		super.add(this.projectPage, "PageProject");

		this.connectionPage = new ConnectionPage();
		this.pages[1] = this.connectionPage;
		super.add(this.connectionPage, "PageConn");

		this.pages[2] = new ProjectPropertiesPage();
		super.add(this.pages[2], "PageProps");

		this.pages[3] = new OptionsPanel();
		super.add(this.pages[3], "PageOutput");

		// Both script pages receive the same mainFrame.project instance; true selects the prologue
		// script and false, below, the epilogue.
		this.pages[4] = new SqlScriptPage(mainFrame.project, true);
		super.add(this.pages[4], "PagePrologue");

		this.pages[5] = new SqlScriptPage(mainFrame.project, false);
		super.add(this.pages[5], "PageEpilogue");

		this.pages[6] = new NamedGeneratorPage();
		super.add(this.pages[6], "PageNamedGen");

		this.pages[7] = new VariablesPage();
		super.add(this.pages[7], "PageVariables");

		this.pages[8] = new RuntimeSettingsPage();
		super.add(this.pages[8], "PageSettings");

		this.pages[9] = new LogViewerPage();
		super.add(this.pages[9], "PageLog");

		this.executionPage = new ExecutionPage();
		this.pages[10] = this.executionPage;
		super.add(this.executionPage, "PageExec");

		this.pages[11] = new SqlConsolePage();
		super.add(this.pages[11], "PageSQLCons");

		this.cardLayout.show(this, "PageProject");
	}

	/**
	 * The index is set together with the card, so the next saveCurrentPage saves the execution
	 * page.
	 */
	public final void showExecutionPage()
	{
		this.currentPageIndex = 10;
		this.cardLayout.show(this, "PageExec");
	}

	@Override
	public final void valueChanged(TreeSelectionEvent e)
	{
		JTree tree = (JTree) e.getSource();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return;

		// This must run before currentPageIndex changes, so that the page being left is the one
		// saved.
		saveCurrentPage();

		// An unmatched node text falls through to the final branch and is shown in a message
		// dialog.
		String nodeName = node.toString();
		if (nodeName.equals("Project"))
		{
			this.cardLayout.show(this, "PageProject");
			this.currentPageIndex = 0;
		}
		else if (nodeName.equals("Properties"))
		{
			this.cardLayout.show(this, "PageProps");
			this.currentPageIndex = 2;
		}
		else if (nodeName.equals("Connection"))
		{
			this.cardLayout.show(this, "PageConn");
			this.currentPageIndex = 1;
		}
		else if (nodeName.equals("Output"))
		{
			this.cardLayout.show(this, "PageOutput");
			this.currentPageIndex = 3;
		}
		else if (nodeName.equals("Prologue SQL"))
		{
			this.cardLayout.show(this, "PagePrologue");
			this.currentPageIndex = 4;
		}
		else if (nodeName.equals("Epilogue SQL"))
		{
			this.cardLayout.show(this, "PageEpilogue");
			this.currentPageIndex = 5;
		}
		else if (nodeName.equals("Named Generators"))
		{
			this.cardLayout.show(this, "PageNamedGen");
			this.currentPageIndex = 6;
		}
		else if (nodeName.equals("Variables"))
		{
			this.cardLayout.show(this, "PageVariables");
			this.currentPageIndex = 7;
		}
		else if (nodeName.equals("Execution Console"))
		{
			this.cardLayout.show(this, "PageExec");
			this.currentPageIndex = 10;
		}
		else if (nodeName.equals("Settings"))
		{
			// currentPageIndex is left unchanged here; the settings page is still saved on each
			// change through the pages[8] call in saveCurrentPage.
			this.cardLayout.show(this, "PageSettings");
		}
		else if (nodeName.equals("Log File"))
		{
			// The log text is reloaded on every visit through readTail with a limit of 40960, so
			// it reflects the log at the moment of selection.
			this.currentPageIndex = 9;
			((LogViewerPage) this.pages[9]).logArea.setText(AppContext.console.readTail(40960));

			this.cardLayout.show(this, "PageLog");
		}
		else if (nodeName.equals("SQL Console"))
		{
			// Without a connection the selection is ignored and the previous card stays visible,
			// although saveCurrentPage has already run.
			if (!this.connectionPage.isConnected())
				return;

			this.currentPageIndex = 11;
			this.cardLayout.show(this, "PageSQLCons");
		}
		else
		{
			JOptionPane.showMessageDialog(this, nodeName);
		}
	}

	/**
	 * Saves column widths from both table pages, then the current page and the runtime settings
	 * page, then refreshes the window title.
	 */
	public final void saveCurrentPage()
	{
		this.projectPage.saveColumnWidths();
		this.executionPage.saveColumnWidths();

		// currentPageIndex must stay within 0 to 11, the range of pages.
		this.pages[this.currentPageIndex].saveSettings();
		// the runtime settings page is saved on every page change
		this.pages[8].saveSettings();

		AppContext.mainWindow.updateTitle();
	}

	/**
	 * Shared factory for the single-line fields on the property pages; the maximum size is set to
	 * 0 by 40.
	 */
	public static JTextField createField()
	{
		JTextField field = new JTextField();
		field.setMaximumSize(new Dimension(0, 40));
		return field;
	}

	/**
	 * Every page receives the same project; several pages ignore the argument.
	 */
	public final void load(final Project project)
	{
		for (BasePanel panel : this.pages)
			panel.loadSettings(project);
	}
}
