/*
 * Wraps a SqlConsolePanel built from the project's client and from two values in
 * AppContext.settings: the last console SQL and the divider location. saveSettings stores both
 * back, but loadSettings does nothing, so they are read only at construction.
 */
package DataGenerator;

import DataGenerator.project.Project;

import app.data.SqlConsolePanel;

import java.awt.BorderLayout;

public final class SqlConsolePage extends BasePanel
{
	private SqlConsolePanel console;

	public SqlConsolePage()
	{
		super.setLayout(new BorderLayout());

		// The client comes from the project that exists when this page is built.
		this.console = new SqlConsolePanel(AppContext.mainWindow.project.client, AppContext.settings
				.getValue("Settings", "LastConsoleSQL"), AppContext.settings.getIntValue("SQLConsole", "DividerLocation"));
		super.add(this.console, BorderLayout.CENTER);
	}

	@Override
	public final void saveSettings()
	{
		AppContext.settings.setValue("Settings", "LastConsoleSQL", this.console.getSqlText(), true);
		AppContext.settings.setIntValue("SQLConsole", "DividerLocation", console.getDividerLocation(), true);
	}

	@Override
	public final void loadSettings(final Project project)
	{
	}
}
