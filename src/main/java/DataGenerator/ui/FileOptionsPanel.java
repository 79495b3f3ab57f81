/*
 * Edits a rule's three output paths (SQL, text and XML), one row each with a path field and a save
 * tick box. The constructor fills the rows from the rule and ticks a box only when its path is
 * non-empty. applyTo writes the rows back into the rule. The overridden settings methods do
 * nothing, so this panel neither reads nor writes project settings.
 */
package DataGenerator.ui;

import DataGenerator.OutputOptionsPanel;
import DataGenerator.project.Project;
import DataGenerator.project.Rule;

public final class FileOptionsPanel extends OutputOptionsPanel
{
  public FileOptionsPanel(Rule rule)
  {
    super(false);
    // A null path leaves its row as constructed; an empty path shows an empty field with the box
    // unticked.
    if (rule.ruleToFile != null) {
      this.sqlRow.fileField.setText(rule.ruleToFile);
      this.sqlRow.saveCheck.setSelected(rule.ruleToFile.length() > 0);
    }
    if (rule.ruleToTxtFile != null) {
      this.textRow.fileField.setText(rule.ruleToTxtFile);
      this.textRow.saveCheck.setSelected(rule.ruleToTxtFile.length() > 0);
    }
    if (rule.ruleToXmlFile != null) {
      this.xmlRow.fileField.setText(rule.ruleToXmlFile);
      this.xmlRow.saveCheck.setSelected(rule.ruleToXmlFile.length() > 0);
    }
  }

  @Override
  public final void saveSettings()
  {
  }

  @Override
  public final void loadSettings(Project p)
  {
  }

  /**
   * Copies the text fields into the rule and returns how many paths changed, 0 to 3; an unticked
   * save check clears its path. Rule fields must be non-null.
   */
  public final int applyTo(Rule rule)
  {
    int changes = 0;
    if (!rule.ruleToFile.equals(this.sqlRow.file())) {
      rule.ruleToFile = this.sqlRow.file();
      changes++;
    }
    if (!rule.ruleToTxtFile.equals(this.textRow.file())) {
      rule.ruleToTxtFile = this.textRow.file();
      changes++;
    }
    if (!rule.ruleToXmlFile.equals(this.xmlRow.file())) {
      rule.ruleToXmlFile = this.xmlRow.file();
      changes++;
    }
    return changes;
  }
}
