/*
 * Registers the fallback value for each section and key with the Settings base class. Every value
 * is a string, and all of them are in place before init reads the ini files, since initConsole
 * calls init only after construction.
 */
package DataGenerator;

import app.data.Settings;

public final class DefaultSettings extends Settings 
{
    public DefaultSettings()
	{
		super();
		
		addDefaultValue("Settings", "LastFile", "");
		addDefaultValue("Settings", "LastConsoleSQL", "");
		addDefaultValue("Settings", "DateTimeConversion", "");

		addDefaultValue("MainWnd", "dlgX1", "200");
		addDefaultValue("MainWnd", "dlgY1", "200");
		addDefaultValue("MainWnd", "dlgW", "800");
		addDefaultValue("MainWnd", "dlgH", "600");
		// Connect and Connect2 are two profiles with identical keys, each URL prefilled with only
		// the jdbc: prefix.
		addDefaultValue("Connect", "String", "jdbc:");
		addDefaultValue("Connect", "Driver", "");
		addDefaultValue("Connect", "User", "");
		addDefaultValue("Connect", "Password", "");
		addDefaultValue("Connect2", "String", "jdbc:");
		addDefaultValue("Connect2", "Driver", "");
		addDefaultValue("Connect2", "User", "");
		addDefaultValue("Connect2", "Password", "");
		// ExecTable and RuleTable numbering starts at Column0.
		addDefaultValue("ProjTable", "Column1", "230");
		// ProjTable starts at Column1, so it has four entries, against five for ExecTable and four
		// for RuleTable.
		addDefaultValue("ProjTable", "Column2", "80");
		addDefaultValue("ProjTable", "Column3", "52");
		addDefaultValue("ProjTable", "Column4", "60");
		addDefaultValue("ExecTable", "Column0", "130");
		addDefaultValue("ExecTable", "Column1", "180");
		addDefaultValue("ExecTable", "Column2", "40");
		addDefaultValue("ExecTable", "Column3", "45");
		addDefaultValue("ExecTable", "Column4", "45");
		addDefaultValue("RuleTable", "Column0", "100");
		addDefaultValue("RuleTable", "Column1", "100");
		addDefaultValue("RuleTable", "Column2", "50");
		addDefaultValue("RuleTable", "Column3", "250");
		addDefaultValue("SQLConsole", "DividerLocation", "100");
	}
}
