/*
 * Fixed navigation tree: a root with ten children, Execution Console holding a Log File child,
 * single selection and a custom renderer; the given listener receives every selection change.
 */
package DataGenerator;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main tree view of the application.
 */
public final class ProjectTree extends JTree
{
	private DefaultMutableTreeNode root, execNode;

	public ProjectTree(TreeSelectionListener tsl)
	{
		super(new DefaultMutableTreeNode("Project"));
		setCellRenderer(new TreeNodeRenderer(getFont()));
		root = (DefaultMutableTreeNode)getModel().getRoot();
		root.add(new DefaultMutableTreeNode("Connection"));
		root.add(new DefaultMutableTreeNode("Properties"));
		root.add(new DefaultMutableTreeNode("Output"));
		root.add(new DefaultMutableTreeNode("Prologue SQL"));
		root.add(new DefaultMutableTreeNode("Epilogue SQL"));
		root.add(new DefaultMutableTreeNode("Named Generators"));
		root.add(new DefaultMutableTreeNode("Variables"));
		root.add(new DefaultMutableTreeNode("Settings"));
		execNode = new DefaultMutableTreeNode("Execution Console");
		execNode.add(new DefaultMutableTreeNode("Log File"));
		root.add(execNode);
		root.add(new DefaultMutableTreeNode("SQL Console"));
		
		expandRow(0);
		// Row 9 exists only once the root is expanded: rows 1 to 10 are the children in order, and
		// Execution Console is the ninth.
		expandRow(9);
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(tsl);
		setRowHeight(20);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		// Runs after the listener is attached, so the listener is notified of this initial
		// selection.
		setSelectionRow(0);
	}
	
	public final void selectExecutionRow()
	{
		// Depends on Execution Console staying at row 9; adding or reordering root children above
		// it changes which row this selects.
		setSelectionRow(9);
	}
}
