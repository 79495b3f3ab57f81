/*
 * Checks the program's built-in self tests by their printed reports. One test runs the -unit
 * command-line switch with standard output captured. The other calls chosen TemplateTests methods
 * directly, each on a freshly started engine given two named values.
 */
package DataGenerator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.datagen.StringPair;

class SelfTestTest
{
    /**
     * Temporary user.home, set before any test so the program's files go there.
     */
    @TempDir
    static File home;

    @BeforeAll
    static void home()
    {
        System.setProperty("user.home", home.getPath());
    }

    // Runs the program as from the command line and returns what it printed
    static String run(String... args) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each print straight into the buffer.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            DGRuntimeME.main(args);
            // as the program's end waits for its run
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof DataGenerator.project.DataExportThread)
                    t.join();
        }
        finally
        {
            // Restored in finally, so a failing run does not leave output captured for later
            // tests.
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void unitPassesEveryTestBeforeTheFirstOneThatNeedsDriveD() throws Exception
    {
        String report = run("-unit");
        // Where the first test that needs the missing file stopped; a positive index shows the run
        // reached it.
        int stop = report.indexOf("GenException: Could not access or open source file 'D:\\dtm\\UnitTest\\files\\values.txt'");
        assertTrue(stop > 0, report);
        assertFalse(report.contains("failed"), report);
        // Nothing failed before that point, and the named tests passed, with Test 24 as the last
        // text printed.
        assertTrue(report.contains("Test 1 passed") && report.contains("Test IncChar passed") && report.contains("Test 19.2 passed")
            && report.trim().endsWith("Test 24 passed"), report);
    }

    @Test
    void theTestsThatNeedNothingExternalPassOnAFreshEngine() throws Exception
    {
        String[] tests = { "TestGeography", "TestCallConstants", "TestRegexp", "TestListPattern", "TestVariables", "TestByExample", "testCase", "TestGuid", "TestLibraryGroup" };
        for (String name : tests)
        {
            TemplateTests t = new TemplateTests();
            t.report = "";
            // A new TemplateTests per test, with an empty report and a started engine, so no state
            // carries over from the previous test.
            t.engine.start("", 0, t);
            Vector<StringPair> named = new Vector<StringPair>();
            // Two named entries, OCTET and PI, are set on the engine before each test.
            for (String[] pair : new String[][] { { "OCTET", "$Rint(1,255)" }, { "PI", "3.14" } })
            {
                StringPair p = new StringPair();
                p.key = pair[0];
                p.value = pair[1];
                named.add(p);
            }
            t.engine.setVariables(named);
            // The test is called by name through reflection, and an exception from it surfaces as
            // InvocationTargetException, failing this test.
            TemplateTests.class.getDeclaredMethod(name).invoke(t);
            // Each report must end with passed and a CRLF and contain no failure.
            assertTrue(t.report.endsWith("passed\r\n") && !t.report.contains("failed"), name + ": " + t.report);
        }
    }
}
