/*
 * Program entry that reads every command-line argument, then picks one of three runs. With -unit
 * it sets up console state, runs the template tests against the test object's engine and prints
 * their report. With -c it loads the project file, connects unless the project is script-only, and
 * blocks while a DataExportThread exports and reports through a ConsoleReporter. Otherwise it
 * opens the Swing main frame. Options are gathered into static fields and acted on after the loop,
 * except -unit, which runs and returns as soon as it is met.
 */
package DataGenerator;

import DataGenerator.project.DataExportThread;
import DataGenerator.project.Project;

import app.data.ConnectionSettings;
import app.data.LogFile;
import app.datagen.ExpressionException;
import app.datagen.StringPair;

import java.io.File;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * DGRME main class.
 */
public class DGRuntimeME 
{
	/**
	 * Filled from the arguments; an option missing from the command line leaves its empty default.
	 */
	private static boolean consoleMode = false;
	private static String projectFile = "";
	private static String driver = "";
	private static String server = "";
	private static String user = "";
	private static String password = "";

	/**
	 * Executable entry.
	 * @param args command line arguments.
	 */
	public static void main(String[] args) 
	{
		// check command line parameters
		for (String s: args)
		{
			// test for file names
			if (s.charAt(0) != '-' && s.charAt(0) != '/')
			{
				// A bare argument counts as the project file only if it exists on disk; with
				// several, the last existing one wins.
				File f = new File(s);
				if (f.exists())
					projectFile = s;
			}

			// test for unit-test execution
			if (s.equals("-unit"))
			{
				// Arguments after -unit are never read, since this branch returns.
				initConsole();
				TemplateTests t = new TemplateTests();
				t.report = "";

				StringPair sp = new StringPair();
				StringPair sp2 = new StringPair();
				Vector<StringPair> params = new Vector<StringPair>();
				sp.key = "OCTET";
				sp.value = "$Rint(1,255)";
				params.add(sp);
				sp2.key = "PI";
				sp2.value = "3.14";
				params.add(sp2);
	
				try
				{
					// Variables must be set after start, since the tests refer to OCTET and PI.
					t.engine.start("", 0, t);
					t.engine.setVariables(params);
	
					t.TestRandomLetters();
					t.TestFixedAndRangeLength();
					t.TestEscapedCharacters();
					t.TestPhoneMask();
					t.TestSignedNumber();
					t.TestOperatorChars();
					t.TestArithmeticAndDate();
					t.TestDateFormats();
					t.TestIncrement();
					t.TestIncrementTime();
					t.TestIncrementDate();
					t.TestIncrementChar();
					t.TestRandomInt();
					t.TestRandomFloat();
					t.TestRandomString();
					t.TestRandomTime();
					t.TestRandomDate();
					t.TestListSelection();
					t.TestColumnReferences();
					t.TestIfRandom();
					t.TestConditionals();
					t.TestTruncate();
					t.TestTextLength();
					t.TestLibraryLookup();
					t.TestPatternAndSequence();
					t.TestQuote();
					t.TestFileLookup();
					t.TestGuid();
					t.TestToday();
					t.TestExcelSource();
					t.TestExcelGroup();
					t.TestAccessSource();
					t.TestTableQuery();
					t.TestTableGroup();
					t.TestTableGroupCount();
					t.TestLibraryGroup();
					// Test 35 is recorded as failed in the report instead of being run.
					t.report += "Test 35 failed: $DLL function does not supported.\r\n";
					t.TestXmlSource();
					t.TestGeography();
					t.TestCallConstants();
					t.TestRegexp();
					t.TestListPattern();
					t.TestVariables();
					t.TestByExample();
					t.TestWebData();
					t.testCase();
	
					t.engine.finish();
				}		
				catch (ExpressionException gExc)
				{
					// An ExpressionException skips the remaining tests and finish, but the report
					// gathered so far is still printed.
					System.out.println("GenException: " + gExc.message);
				}

				System.out.println(t.report);
				return;
			}

			// driver
			if (s.startsWith("-d") || s.startsWith("/d"))
				driver = s.substring(2);
			// user
			if (s.startsWith("-u") || s.startsWith("/u"))
				user = s.substring(2);
			// password
			if (s.startsWith("-p") || s.startsWith("/p"))
				password = s.substring(2);
			// server
			if (s.startsWith("-s") || s.startsWith("/s"))
				server = s.substring(2);
		
			// Exact match only, so -c is a flag with no value, unlike the prefix options above,
			// which take the rest of the argument, e.g. -uadmin sets user to admin.
			if (s.equals("-c") || s.equals("/c"))
				consoleMode = true;
		}

		if (consoleMode)
		{
			initConsole();

			ConsoleReporter cr = new ConsoleReporter();

			Project project = new Project();
			
			// Checked after initConsole, so the banner and log start even when no file was given.
			if (projectFile.length() == 0)
			{
				System.out.println("The project file is not specified. Please provide it as command line parameter.");
				return;
			}

			ConnectionSettings cs = new ConnectionSettings();
			cs.driver = driver;
			cs.user = user;
			cs.password = password;
			// The -s value is used as the connection URL.
			cs.url = server;

			project.load(projectFile);

			// Script-only projects skip the connection entirely.
			if (!project.scriptOnly)
				if (!project.client.connect(cs))
				{
					System.out.println(String.format("Could not connect to database '%s' as '%s' [%s].", server, user, project.client.getLastError()));
					return;
				}

			System.out.println(String.format("Loading file '%s'", projectFile));

			DataExportThread dataExportThread = new DataExportThread(project, cr, project.ruleList);
			dataExportThread.start();
			
			try
			{
				// Polls every 100 ms so main returns only after the export thread clears its
				// running flag; an interruption ends the wait silently.
				while (dataExportThread.running)
					Thread.sleep(100);
			}
			catch (Exception e)
			{}
		}
		else
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e)
			{}

			new MainFrame(projectFile);
		}
	}

	private static void initConsole()
	{
		// Prints the banner, then builds settings from a global and a local ini file and opens the
		// log under logFileName.
		System.out.println(AppContext.appName + ", " + AppContext.appVersion + " " + AppContext.copyright);

		AppContext.settings = new DefaultSettings();		
		AppContext.settings.init("dgrme_global.ini", "dgrme_local.ini");

		AppContext.console = new LogFile();
		AppContext.console.start(AppContext.appName + ", console mode", AppContext.appVersion, AppContext.logFileName);
	}
}
