/*
 * Tab editing one of a rule's two SQL scripts. The prologue flag picks rule.sqlBefore or
 * rule.sqlAfter, both when the script area is filled and when applyTo writes the text back,
 * returning 1 if it changed and 0 otherwise. The settings hooks are left empty.
 */
package DataGenerator.ui;

import DataGenerator.project.Project;
import DataGenerator.project.Rule;

public final class RuleScriptPanel extends DataGenerator.ScriptPanel {

    public RuleScriptPanel(Rule rule, boolean prologue) {
        super(prologue);
        scriptArea.setText(
                prologue ? 
                        rule.sqlBefore : 
                            rule.sqlAfter);
    }
	
	public final int applyTo(Rule rule) {
		String text = scriptArea.getText();
		if (prologue) {
			if (!text.equals(rule.sqlBefore)) {
				rule.sqlBefore = text;
				return 1;
			}			
		} else {
			if (!text.equals(rule.sqlAfter)) {
				rule.sqlAfter = text;
				return 1;
			}			
		}
		return 0; 
	}

	@Override
	public final void saveSettings() {}

	@Override
	public final void loadSettings(Project project) {}
}
