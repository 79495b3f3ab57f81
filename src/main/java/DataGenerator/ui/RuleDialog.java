/*
 * Base class for modal rule-editing dialogs. It works on a copy of the given rule and is centred
 * on its parent window. Subclasses build the content and implement isInputValid and onSave.
 * createButtonPanel adds Save and Cancel with this dialog as their listener. actionPerformed tells
 * them apart by action command: Save runs onSave and closes the dialog, and Cancel clears saved
 * and closes it.
 */
package DataGenerator.ui;

import DataGenerator.project.Rule;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class RuleDialog extends JDialog
  implements ActionListener
{
  /**
   * These sizes are shared by every rule dialog and are also used for the centring arithmetic.
   */
  private static int dialogWidth = 760;
  private static int dialogHeight = 560;

  public boolean saved = false;
  public Rule rule;

  public RuleDialog(JFrame parent, Rule rule)
  {
    super(parent, JDialog.DEFAULT_MODALITY_TYPE);
    // The editor works on a copy, so Cancel leaves the caller's rule fields untouched. The Column
    // objects are shared, though, so changes made to them reach the original too.
    this.rule = new Rule(rule);

    setTitle(this.rule.describe());

    setMinimumSize(new Dimension(dialogWidth, dialogHeight));
    Point p = parent.getLocation();
    Dimension parentSize = parent.getSize();
    // Example: a parent at (100,100) sized 1000x800 puts the dialog at (220,220). A parent smaller
    // than the dialog gives a negative offset, placing the dialog above or to the left of the
    // parent.
    p.x += (parentSize.width - dialogWidth) / 2;
    p.y += (parentSize.height - dialogHeight) / 2;
    setLocation(p);
    // Closing the window acts like Cancel without changing saved.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

  public abstract boolean isInputValid();

  abstract void onSave();

  final JPanel createButtonPanel()
  {
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setMaximumSize(new Dimension(3000, 40));
    JButton btnSave = new JButton("Save");
    btnSave.addActionListener(this);
    buttonsPanel.add(btnSave);
    btnSave = new JButton("Cancel");
    btnSave.addActionListener(this);
    buttonsPanel.add(btnSave);
    return buttonsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    String action = ae.getActionCommand();
    // The action command defaults to the button text, so renaming a button in createButtonPanel
    // stops it from matching here.
    if (action.equals("Save")) {
      onSave();
      dispose();
    }

    if (action.equals("Cancel")) {
      this.saved = false;
      dispose();
    }
  }
}
