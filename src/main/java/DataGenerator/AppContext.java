package DataGenerator;

import app.data.LogFile;

/**
 * Global state shared by the console and window modes; mainWindow stays unset in console mode.
 */
public final class AppContext
{	   
	public static MainFrame mainWindow;
	public static DefaultSettings settings;
	public static LogFile console;
	public static String appName = "Acme Data Generator Multiplatform Runtime";
	public static String appVersion = "2017.5";
	public static String logFileName = "dgrme.log";
	public static String copyright = "(C) 2003-2017 Acme Labs";
	public static int maxLevel = 12;
}
