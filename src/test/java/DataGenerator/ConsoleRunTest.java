/*
 * Runs projects headless against in-memory H2 databases and checks the tables and files they
 * produce. Settings, the console log and a temporary home holding a local ini are set up once for
 * the class. Each test then gets its own freshly named database. Most tests hand a project XML
 * fragment to run, which loads it, connects the project's client to that test's database unless it
 * is script-only, and runs the export synchronously; the query helpers then read back the results.
 * Two tests go through the command line instead, and all tests share the relative target/run
 * output directory.
 */
package DataGenerator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DataGenerator.project.DataExportThread;
import DataGenerator.project.Project;
import app.data.ConnectionSettings;
import app.data.LogFile;
import app.datagen.PatternGenerator;

class ConsoleRunTest
{
    /**
     * Static, so the one directory serves every test in the class; it becomes user.home, and the
     * local ini is written into it.
     */
    @TempDir
    static File home;
    /**
     * Static, so the counter survives JUnit's new instance per test method and gives each test a
     * database name no other test has used.
     */
    private static int databases = 0;
    private String url;
    private Connection db;
    // Output files of the projects: relative paths, as a leading '/' would be read as a switch
    private static final String OUT = "target/run/";

    @BeforeAll
    static void settings() throws Exception
    {
        System.setProperty("user.home", home.getPath());
        // Connect2 names an in-memory database "scrambled" with DB_CLOSE_DELAY=-1, so its contents
        // outlive connections and the scramble test can open it afterwards to read the target
        // table.
        Files.write(new File(home, "dgrme_local.ini").toPath(),
            "[Connect2]\r\nDriver=org.h2.Driver\r\nString=jdbc:h2:mem:scrambled;DB_CLOSE_DELAY=-1\r\nUser=sa\r\nPassword=\r\n".getBytes());
        // Settings and console are static globals read by the runs, so they are set once before
        // any test.
        AppContext.settings = new DefaultSettings();
        AppContext.settings.init("dgrme_global.ini", "dgrme_local.ini");
        AppContext.console = new LogFile();
        AppContext.console.start("test", "1", "dgrme.log");
        new File(OUT).mkdirs();
    }

    @BeforeEach
    void database() throws Exception
    {
        // Pre-increment, so the first test gets run1. DB_CLOSE_DELAY=-1 keeps the database alive
        // in the JVM after its connections close, which is why each test needs a fresh name.
        url = "jdbc:h2:mem:run" + ++databases + ";DB_CLOSE_DELAY=-1";
        // Stays open for the whole test; assertions read through it what the project wrote over
        // its own client connection to the same url.
        db = DriverManager.getConnection(url, "sa", "");
    }

    @AfterEach
    void close() throws Exception
    {
        // Closing does not drop the database, but no later test uses this name again.
        db.close();
    }

    // Column 1 of every row, joined with commas
    private static String query(Connection c, String sql) throws Exception
    {
        // An empty result gives "". StringBuilder appends a null column value as the text null.
        StringBuilder s = new StringBuilder();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            while (rs.next())
                s.append(s.length() > 0 ? "," : "").append(rs.getString(1));
        }
        return s.toString();
    }

    private String query(String sql) throws Exception
    {
        return query(db, sql);
    }

    private static String read(String file) throws Exception
    {
        // Decodes with the platform default charset.
        return new String(Files.readAllBytes(new File(file).toPath()));
    }

    // Loads the project and runs it as the headless run does, but on this thread
    private Project run(String projectXml) throws Exception
    {
        // Every call overwrites the same project.xml, so only the last project stays on disk.
        File file = new File(OUT, "project.xml");
        // The caller supplies only the inner elements; the project root element is added here.
        Files.write(file.toPath(), ("<project>" + projectXml + "</project>").getBytes());
        Project project = new Project();
        assertEquals(0, project.load(file.getPath()));
        ConnectionSettings cs = new ConnectionSettings();
        cs.driver = "org.h2.Driver";
        cs.url = url;
        cs.user = "sa";
        // A script-only project is never connected; a test relies on its client staying
        // disconnected.
        if (!project.scriptOnly)
            assertTrue(project.client.connect(cs));
        // Calling run() instead of start() finishes the export on this thread, before any
        // assertion reads the results.
        new DataExportThread(project, new ConsoleReporter(), project.ruleList).run();
        return project;
    }

    private static String dataRule(String table, String children)
    {
        return "<rule type=\"data\"><table Name=\"" + table + "\"/>" + children + "</rule>";
    }

    @Test
    void theExampleRunsHeadless() throws Exception
    {
        // Runs the demo project from the command line against this test's database, with driver,
        // url and user passed as option values.
        String out = SelfTestTest.run("-c", "example/demo.xml", "-dorg.h2.Driver", "-s" + url, "-usa", "-p");
        // Fifty customers whose ids run without gaps from 1000 to 1049.
        assertEquals("50,1000,1049", query("select count(*) from customers") + "," + query("select min(id) from customers") + "," + query("select max(id) from customers"));
        assertTrue(query("select code from customers").matches("([A-Z]{3}-\\d{3},?)+"));
        assertEquals("20", query("select count(*) from contacts"));
        String contacts = read("contacts.txt");
        // contacts.txt is written to the working directory, so it is removed once read.
        new File("contacts.txt").delete();
        assertTrue(contacts.startsWith("name,phone\n"), contacts);
        // A header plus 20 rows; split drops the trailing empty string after the last newline.
        assertEquals(21, contacts.split("\n").length);
        assertTrue(contacts.split("\n")[1].matches("[A-Za-z ]+,\\+1 \\(555\\) \\d{3}-\\d{4}"), contacts);
        // (?s) lets . cross line breaks; the summary line carries Done. followed by the
        // tab-separated counts 50 and 0.
        assertTrue(out.contains("Loading file 'example/demo.xml'") && out.matches("(?s).*\\tDone\\.[^\\t]*\\t50\\t0\\t.*"), out);
    }

    @Test
    void harmlessMistakesAreReported() throws Exception
    {
        // A separate JVM with the same classpath and home gets -c with no project file; it still
        // exits with code 0.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
            "-cp", System.getProperty("java.class.path"), "DataGenerator.DGRuntimeME", "-c").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertTrue(out.contains("The project file is not specified. Please provide it as command line parameter."), out);

        // The url names no driver, so the connection fails, and the run ends before the project
        // file is loaded.
        out = SelfTestTest.run("-c", "example/demo.xml", "-dorg.h2.Driver", "-sjdbc:nothing:here", "-ume", "-p");
        assertTrue(out.contains("Could not connect to database 'jdbc:nothing:here' as 'me'"), out);
        assertFalse(out.contains("Loading file"), out);
    }

    @Test
    void everyRuleTypeLoadsAndRunsInOrder() throws Exception
    {
        // a date conversion applies to a date column whatever the case of its type
        AppContext.settings.setValue("Settings", "DateTimeConversion", "DATE '%s'", true);
        // Expected counts: t1 gets 2 or 3 rows, and the inactive t1 rule adds none. t2 copies
        // src's 3 rows and t3 gets 3+1=4. The replace rule writes NEW, then its after SQL adds
        // 'after'. The clear rule empties junk but not keep. The table rule makes two tpl tables
        // of 3 rows, and the object rule makes one view.
        run("<prologue>create table dt (d date); create table src (id int, name varchar(20), grp int);"
            + " insert into src values (1, 'a', 1), (2, 'b', 1), (3, 'c', 2);"
            + " create table t1 (v varchar(5)); create table t2 (v varchar(5)); create table t3 (v varchar(5)); create table t4 (v varchar(5));"
            + " create table junk (v int); insert into junk values (1); create table keep (v int); insert into keep values (1)</prologue>"
            + "<epilogue>create table epilogue_ran (v int)</epilogue><rules>"
            + dataRule("t1", "<rowcount random=\"2:3\"/><column name=\"v\" type=\"varchar\" pattern=\"AAA\"/>")
            + dataRule("t2", "<rowcount table=\"src\"/><column name=\"v\" type=\"varchar\" pattern=\"AAA\"/>")
            + dataRule("t3", "<rowcount sql=\"select count(*) + 1 from src\"/><column name=\"v\" type=\"varchar\" pattern=\"AAA\"/>")
            + dataRule("t1", "<active>0</active><rowcount records=\"9\"/><column name=\"v\" type=\"varchar\" pattern=\"AAA\"/>")
            + dataRule("t4", "<mode InsMode=\"replace\"/><rowcount records=\"1\"/><sql before=\"create table before_ran (v int)\" after=\"insert into t4 values ('after')\"/>"
                + "<column name=\"v\" type=\"varchar\" pattern=\"\\NEW\"/>")
            + "<rule type=\"clear\"><clear table=\"junk\" use=\"1\"/><clear table=\"keep\" use=\"0\"/></rule>"
            + "<rule type=\"table\"><note>templates</note><tables n=\"2\"/><table Name=\"tpl_???\"/><transaction size=\"10\"/><rowcount records=\"3\"/>"
                + "<column name=\"id\" type=\"int\" nullable=\"0\" pattern=\"$Inc()\"/><column name=\"label\" type=\"varchar\" size=\"10\" pattern=\"aaa\"/>"
                + "<column name=\"spare\" type=\"int\"/></rule>"
            + "<rule type=\"object\"><tables n=\"1\"/><table Name=\"view_?\"/><object type=\"0\" text=\"select id from src\"/></rule>"
            + dataRule("dt", "<rowcount records=\"1\"/><column name=\"d\" type=\"date\" pattern=\"2000-01-02\"/>") + "</rules>");
        // Settings are static, so the conversion is cleared to keep it from reaching later tests.
        AppContext.settings.setValue("Settings", "DateTimeConversion", "", true);

        assertTrue(query("select count(*) from t1").matches("[23]"));
        assertEquals("3", query("select count(*) from t2"));
        assertEquals("4", query("select count(*) from t3"));
        assertEquals("NEW,after", query("select v from t4"));
        assertEquals("0", query("select count(*) from before_ran"));
        assertEquals("0,1", query("select count(*) from junk") + "," + query("select count(*) from keep"));
        // H2 stores unquoted names in upper case, hence TPL.
        String[] tpl = query("select table_name from information_schema.tables where table_name like 'TPL%'").split(",");
        assertEquals(2, tpl.length);
        // $Inc keeps counting across both template tables, giving 1 to 6 rather than 1 to 3 twice.
        assertEquals("1,2,3,4,5,6", query("select id from " + tpl[0] + " union select id from " + tpl[1] + " order by id"));
        // In LIKE, _ is a wildcard, so VIEW__ matches VIEW_ plus one character; the inner query
        // must return exactly one name.
        assertEquals("1,2,3", query("select id from " + query("select table_name from information_schema.views where table_name like 'VIEW__'") + " order by id"));
        assertEquals("0", query("select count(*) from epilogue_ran"));
        assertEquals("2000-01-02", query("select d from dt"));
    }

    @Test
    void tableDrivenRowCountsMultiplyTheDistinctValues() throws Exception
    {
        // src holds the distinct grp values 1 and 2; the duplicate 1 counts once, so 2 values
        // times 3 rows gives 6.
        run("<prologue>create table src (grp int); insert into src values (1), (1), (2); create table t (v int)</prologue><rules>"
            + dataRule("t", "<rowcount driven=\"src\" column=\"grp\" random=\"3:3\"/><column name=\"v\" type=\"int\" pattern=\"$Inc()\"/>") + "</rules>");
        assertEquals("6", query("select count(*) from t"));
    }

    @Test
    void randomRowCountsReachTheirMaximum() throws Exception
    {
        // the first two draws of this seed are the top of a range of two
        PatternGenerator.random = new Random(0);
        // PatternGenerator.random is static and stays seeded for later tests. t draws 2 rows; d
        // draws 2 for each of its 2 distinct grp values, giving 4.
        run("<prologue>create table src (grp int); insert into src values (1), (2); create table t (v int); create table d (v int)</prologue><rules>"
            + dataRule("t", "<rowcount random=\"1:2\"/><column name=\"v\" type=\"int\" pattern=\"7\"/>")
            + dataRule("d", "<rowcount driven=\"src\" column=\"grp\" random=\"1:2\"/><column name=\"v\" type=\"int\" pattern=\"7\"/>") + "</rules>");
        assertEquals("2,4", query("select count(*) from t") + "," + query("select count(*) from d"));
    }

    @Test
    void theEditionWritesAtMost100RowsPerRule() throws Exception
    {
        run("<prologue>create table t (v int)</prologue><rules>"
            + dataRule("t", "<rowcount records=\"150\"/><column name=\"v\" type=\"int\" pattern=\"$Inc()\"/>") + "</rules>");
        // 150 rows are asked for but 100 are written; max 100 from $Inc shows the first 100 were
        // the ones kept.
        assertEquals("100,100", query("select count(*) from t") + "," + query("select max(v) from t"));
    }

    @Test
    void updateAndScrambleChangeOnlyThePatternColumns() throws Exception
    {
        // Only name has a pattern, so id and born must pass through unchanged.
        String source = "<column name=\"id\" type=\"int\"/><column name=\"name\" type=\"varchar\" size=\"20\" pattern=\"\\NEW\"/><column name=\"born\" type=\"varchar\" size=\"10\"/>";
        // Rule one scrambles src into scr on the Connect2 database. Rule two updates every name
        // with $Inc(10). Rule three sets UPD only where id < 3, so row 3 keeps 12 from rule two.
        run("<prologue>create table src (id int, name varchar(20), born varchar(10));"
            + " insert into src values (1, 'a', '01.01.2000'), (2, 'b', null), (3, 'c', '03.03.2003')</prologue><rules>"
            + dataRule("src", "<mode InsMode=\"scramble\"/><target table=\"scr\"/>" + source)
            + dataRule("src", "<mode InsMode=\"update\"/>" + source.replace("\\NEW", "$Inc(10)").replace("\"name\" type=\"varchar\" size=\"20\"", "\"name\" type=\"int\""))
            + dataRule("src", "<mode InsMode=\"update\"/><where sql=\"id &lt; 3\"/>" + source.replace("\\NEW", "UPD"))
            + "</rules>");
        // The scramble target lives in the database named by the ini, not in this test's database.
        try (Connection target = DriverManager.getConnection("jdbc:h2:mem:scrambled", "sa", ""))
        {
            // id and born are copied as they were, including the null born.
            assertEquals("1:NEW:01.01.2000,2:NEW:null,3:NEW:03.03.2003", query(target, "select id || ':' || name || ':' || coalesce(born, 'null') from scr order by id"));
        }
        assertEquals("UPD,UPD,12", query("select name from src order by id"));
    }

    @Test
    void textSqlAndXmlOutputs() throws Exception
    {
        String outputs = "<output sqlFile=\"" + OUT + "o.sql\" sqlTruncate=\"1\" sqlSeparator=\"GO\" textFile=\"" + OUT + "o.txt\" textTruncate=\"1\""
            + " textSeparator=\";\" columnHeaders=\"1\" forceQuote=\"1\" xmlFile=\"" + OUT + "o.xml\" xmlTruncate=\"1\"/>";
        String rules = "<prologue>create table t (id int, name varchar(20))</prologue><rules>"
            + dataRule("t", "<rowcount records=\"2\"/><column name=\"id\" type=\"int\" pattern=\"$Inc()\"/><column name=\"name\" type=\"varchar\" pattern=\"O'\\N\"/>")
            + dataRule("t", "<rowcount records=\"1\"/><RuleToTxtFile>" + OUT + "rule.txt</RuleToTxtFile><column name=\"id\" type=\"int\" pattern=\"7\"/>")
            + "</rules>";
        run(outputs + rules);
        // The second run checks truncation: the files hold one run's output, while table t grows
        // by 3 rows per run.
        run(outputs + rules);
        // forceQuote wraps each value in single quotes and doubles the embedded quote; the second
        // rule's row goes only to its own file.
        assertEquals("'id';'name'\n'1';'O''N'\n'2';'O''N'\n", read(OUT + "o.txt"));
        assertEquals("'id'\n'7'\n", read(OUT + "rule.txt"));
        // Each statement, the prologue included, is followed by a GO line, and each rule ends with
        // a commit.
        assertEquals("create table t (id int, name varchar(20))\nGO\ninsert into t(id,name) values(1,'O''N')\nGO\n"
            + "insert into t(id,name) values(2,'O''N')\nGO\ncommit\nGO\ninsert into t(id) values(7)\nGO\ncommit\nGO\n", read(OUT + "o.sql"));
        assertTrue(read(OUT + "o.xml").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tables>\n <table name=\"t\">\n <row>\n  <id>1</id>\n  <name>O'N</name>\n </row>"), read(OUT + "o.xml"));
        assertEquals("6", query("select count(*) from t"));
    }

    @Test
    void scriptOnlyWritesTheFilesAndTouchesNoDatabase() throws Exception
    {
        Project project = run("<output scriptOnly=\"1\" sqlFile=\"" + OUT + "script.sql\" sqlTruncate=\"1\" sqlSeparator=\";\"/>"
            + "<prologue>create table t (v int)</prologue><rules>"
            + dataRule("t", "<rowcount records=\"3\"/><column name=\"v\" type=\"int\" pattern=\"$Inc()\"/>") + "</rules>");
        assertFalse(project.client.isConnected());
        assertEquals("create table t (v int);\ninsert into t(v) values(1);\ninsert into t(v) values(2);\ninsert into t(v) values(3);\ncommit;\n", read(OUT + "script.sql"));
        // The prologue went only into the script, so no table T exists in this database.
        assertEquals("0", query("select count(*) from information_schema.tables where table_name = 'T'"));
    }

    @Test
    void aColumnThatDoesNotCompileGetsItsError() throws Exception
    {
        run("<output textFile=\"" + OUT + "error.txt\" textTruncate=\"1\" textSeparator=\",\"/><prologue>create table t (a varchar(80), b int)</prologue><rules>"
            + dataRule("t", "<rowcount records=\"1\"/><column name=\"a\" type=\"varchar\" pattern=\"$Nope(1)\"/><column name=\"b\" type=\"int\" pattern=\"5\"/>") + "</rules>");
        // The compile error text becomes the column's value in the file and the table alike, while
        // column b still gets its 5.
        assertEquals("Error: Unknown function '$Nope' in '$Nope(1)',5\n", read(OUT + "error.txt"));
        assertEquals("Error: Unknown function '$Nope' in '$Nope(1)'", query("select a from t"));
    }
}
