/*
 * Edits the project's prologue or epilogue SQL in the script area inherited from ScriptPanel, as
 * chosen by the constructor flag.
 */
package DataGenerator;

import DataGenerator.project.Project;

public final class SqlScriptPage extends ScriptPanel
{
	public SqlScriptPage(Project settings, boolean isPrologue)
	{
		super(isPrologue);
		// saveSettings writes into this Project from construction, while loadSettings reads from
		// its own argument.
		this.settings = settings;
	}

	@Override
	public final void loadSettings(final Project project)
	{
		super.scriptArea.setText((super.prologue) ? project.prologueSql : project.epilogueSql);
	}

	@Override
	public final void saveSettings()
	{
		// Only changed text is written back and marks the project dirty.
		if (super.prologue)
		{
			if (!super.settings.prologueSql.equals(super.scriptArea.getText()))
			{
				super.settings.prologueSql = super.scriptArea.getText();

				super.settings.dirty = true;
			}
		}
		else if (!super.settings.epilogueSql.equals(super.scriptArea.getText()))
		{
			super.settings.epilogueSql = super.scriptArea.getText();

			super.settings.dirty = true;
		}
	}
}
