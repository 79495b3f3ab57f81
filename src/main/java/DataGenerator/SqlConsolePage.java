package DataGenerator;

import DataGenerator.project.Project;

import app.data.SqlConsolePanel;

import java.awt.BorderLayout;

/**
 * Wraps a SQL console; its text and divider position are kept in application settings, not in the
 * project.
 */
public final class SqlConsolePage extends BasePanel
{
	private SqlConsolePanel console;

	public SqlConsolePage()
	{
		super.setLayout(new BorderLayout());

		// The console is built once, with the session held by the project at construction time.
		this.console = new SqlConsolePanel(App.actions.project.session, App.settings
				.getValue("Settings", "LastConsoleSQL"), App.settings.getIntValue("SQLConsole", "DeviderLocation"));
		super.add(this.console, "Center");
	}

	@Override
	public final void saveSettings()
	{
		App.settings.setValue("Settings", "LastConsoleSQL", this.console.getSqlText(), true);
		App.settings.setIntValue("SQLConsole", "DeviderLocation", console.getDividerLocation(), true);
	}

	@Override
	public final void loadSettings(final Project project)
	{
	}
}
