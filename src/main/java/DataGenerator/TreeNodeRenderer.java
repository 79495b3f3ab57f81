/*
 * Renders each tree node through this single reused JLabel, bold when selected or focused, with an
 * icon chosen from the node's text. It also reports a preferred width measured from that text.
 */
package DataGenerator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

final class TreeNodeRenderer extends JLabel implements TreeCellRenderer 
{
	private Font baseFont;

	public TreeNodeRenderer(Font aFont)
	{
		super();
		baseFont = aFont;
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// Keeps the superclass height but replaces the width: icon-text gap plus 24, plus each
		// character's font width, plus one more per character; e.g. gap 4 and a three-letter label
		// with widths of 7 each gives 28 + 21 + 3 = 52.
		Dimension result = super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		int width = getIconTextGap() + 24;
		for (char ch : getText().toCharArray())
			width += fm.charWidth(ch);
		result.width = width + getText().length();
		return result;
	}

	@Override
	public final Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		// Assumes every node is a DefaultMutableTreeNode, as ProjectTree builds.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		String ident = node.getUserObject().toString();
		setText(ident);
		setFont(baseFont.deriveFont((selected || hasFocus) ? Font.BOLD : Font.PLAIN));
		// Tests run in order and a later match replaces an earlier icon, e.g. a name starting with
		// Rule and containing Date ends with dateTimeIcon; every node ProjectTree creates matches
		// at least one test.
		if (ident.equals("Project"))
			setIcon(AppContext.mainWindow.logoIcon);
		if (ident.indexOf("SQL")>=0)
			setIcon(AppContext.mainWindow.sqlIcon);
		if (ident.indexOf("Connection")>=0)
			setIcon(AppContext.mainWindow.connectionIcon);
		if (ident.equals("Properties"))
			setIcon(AppContext.mainWindow.propsIcon);
		if (ident.equals("Output"))
			setIcon(AppContext.mainWindow.outputIcon);
		if (ident.equals("Log File"))
			setIcon(AppContext.mainWindow.logIcon);
		if (ident.equals("Execution Console"))
			setIcon(AppContext.mainWindow.consoleIcon);
		if (ident.equals("Settings"))
			setIcon(AppContext.mainWindow.settingsIcon);
		if (ident.equals("Execution"))
			setIcon(AppContext.mainWindow.runIcon);
		if (ident.equals("Interface"))
			setIcon(AppContext.mainWindow.guiIcon);
		if (ident.startsWith("Rule"))
			setIcon(AppContext.mainWindow.ruleIcon);
		if (ident.indexOf("Date")>=0)
			setIcon(AppContext.mainWindow.dateTimeIcon);
		if (ident.indexOf("BLOB")>=0)
			setIcon(AppContext.mainWindow.blobLoadIcon);
		if (ident.indexOf("Generators")>=0)
			setIcon(AppContext.mainWindow.generatorsIcon);
		if (ident.indexOf("Variables")>=0)
			setIcon(AppContext.mainWindow.variablesIcon);
		if (ident.indexOf("SQL Console")>=0)
			setIcon(AppContext.mainWindow.sqlIcon);
		return this;
	}
}
