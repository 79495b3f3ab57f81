/*
 * Checks PatternGenerator by calling generate with a column index and a pattern, then comparing
 * the output with fixed strings or with the set of values seen over many rows. Functions that
 * count, cycle or pick a row keep their state per column index, so the column argument matters as
 * much as the pattern. The tests call stop() between rows, and reset() restarts the counters.
 * Random functions are checked through values(), which collects 300 outputs and expects every
 * allowed value to show up.
 */
package app.datagen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.data.ConnectionSettings;
import app.data.JdbcClient;

class PatternGeneratorTest
{
    /**
     * JUnit 5 creates a new test instance for each test method, so each test starts with a fresh
     * generator.
     */
    private PatternGenerator engine = new PatternGenerator();

    @BeforeEach
    void start()
    {
        engine.start("", 0, name -> name.substring(1).equals("GV") ? "7" : "");
    }

    // the set of values the pattern gives over many rows
    private Set<String> values(String pattern) throws ExpressionException
    {
        Set<String> seen = new HashSet<String>();
        // 300 rows make it very likely that every value in a small range appears. stop() runs
        // after each row, just as it does for a real row.
        for (int i = 0; i < 300; i++)
        {
            seen.add(engine.generate(0, pattern));
            engine.stop();
        }
        return seen;
    }

    @Test
    void escapesGroupsOptionalsAndAlternatives() throws ExpressionException
    {
        assertEquals("AaNX@$#(1)", engine.generate(0, "\\A\\a\\N\\X\\@\\$\\#\\(1\\)"));
        // N{=0} adds no digits, so only the escaped a and the b are left.
        assertEquals("ab", engine.generate(0, "\\aN{=0}b"));
        // A # repeats the value of the most recent group, which the back-references \1 and \2
        // check.
        String s = engine.generate(0, "(NN)-#/(a)#");
        assertTrue(s.matches("(\\d\\d)-\\1/([a-z])\\2"), s);
        assertEquals(Set.of("x1", "1"), values("[x]1"));
        // An escaped | or > stays literal inside an alternative, so the set has three members.
        assertEquals(Set.of("a", "b|c", "d>"), values("<a|b\\|c|d\\>>"));
        assertEquals("7-7", engine.generate(0, "@GV-#GV"));
    }

    @Test
    void expressionsOnNumbersDatesAndTimes() throws ExpressionException
    {
        assertEquals("6", engine.generate(0, "$$(2*+3)"));
        assertEquals("1", engine.generate(0, "$$(1<2.5)"));
        assertEquals("0", engine.generate(0, "$$(3>3.5)"));
        assertEquals("1", engine.generate(0, "$$(2=2.0)"));
        // 7/-2 gives -3, so an all-integer division drops the fraction toward zero. -1.5*2 keeps a
        // decimal, and 0.5&1 gives 1 because 0.5 counts as true.
        assertEquals("0|-3|-3.0|1", engine.generate(0, "$$(0=0.5)") + "|" + engine.generate(0, "$$(7/-2)") + "|" + engine.generate(0, "$$(-1.5*2)")
            + "|" + engine.generate(0, "$$(0.5&1)"));
        assertEquals("7", engine.generate(0, "$$((1+2)*3-2)"));
        // 2000 is a leap year: 31 Jan plus 29 days is 1 Mar, and 2 more days make 3 Mar.
        assertEquals("03.03.2000", engine.generate(0, "$$($Date(31.01.2000)+31)"));
        assertEquals("31.12.1999", engine.generate(0, "$$($Date(01.01.2000)-1)"));
        // Time arithmetic wraps at midnight in both directions: 00:30:00 minus 3600 seconds is
        // 23:30:00.
        assertEquals("23:30:00", engine.generate(0, "$$($Time(00:30:00)-3600)"));
        assertEquals("00:00:10", engine.generate(0, "$$($Time(23:59:50)+20)"));
        // Column 0 is named d, so @'d' in column 1 reads its value. In 2010 February ends on the
        // 27th plus 1, so adding 2 days gives 1 March, still in the given format.
        engine.addColumn("d");
        engine.generate(0, "$Date(2010-feb-27,YYYY-mon-DD)");
        assertEquals("2010-mar-01", engine.generate(1, "$$(@'d'+2)"));
        // The year between these dates does not contain 29 Feb, so the difference is 365 days.
        assertEquals("365", engine.generate(2, "$$($Date(05.06.2001)-$Date(05.06.2000))"));
    }

    @Test
    void incrementsKeepTheirStatePerCallSite() throws ExpressionException
    {
        // Each row adds 12 months, then 31 days (31 Jan, 3 Mar, 3 Apr), then steps back one letter
        // from z.
        String[] expected = { "1,01.12.2000,31.01.2000,z", "2,01.12.2001,03.03.2000,y", "3,01.12.2002,03.04.2000,x" };
        for (String row : expected)
        {
            assertEquals(row, engine.generate(0, "$Inc()") + "," + engine.generate(1, "$IncDate(DD.MM.YYYY,01.12.2000,12,M)")
                + "," + engine.generate(2, "$IncDate(DD.MM.YYYY,31.01.2000,31)") + "," + engine.generate(3, "$IncChar(z,a,-1)"));
            engine.stop();
        }
        // The counter also advances on calls made without stop(). After z, y and x, 23 more calls
        // reach a, so the next call wraps to z.
        for (int i = 0; i < 23; i++)
            engine.generate(3, "$IncChar(z,a,-1)");
        assertEquals("z", engine.generate(3, "$IncChar(z,a,-1)"));
        // $Seq gives each value twice, so the first result is the starting value 10.
        assertEquals("10", engine.generate(4, "$Seq($Inc(10),2)"));
        // An empty start date begins at 01.01.1970, and the second call at the same column adds 2
        // days.
        assertEquals("01.01.1970,03.01.1970", engine.generate(6, "$IncDate(DD.MM.YYYY,,2)") + "," + engine.generate(6, "$IncDate(DD.MM.YYYY,,2)"));
        // Column 5 has its own counter, so it starts at 1 even though column 0 has already
        // counted.
        assertEquals("1", engine.generate(5, "$Inc()"));
        engine.reset();
        assertEquals("1", engine.generate(0, "$Inc()"));
    }

    @Test
    void randomRangesReachBothEnds() throws ExpressionException
    {
        assertEquals(Set.of("-1", "0", "1"), values("$Rint(-1,1)"));
        assertEquals(Set.of(1, 2, 3), values("$Regexp(x{1,3})").stream().map(String::length).collect(java.util.stream.Collectors.toSet()));
        assertEquals(Set.of("30.12.1999", "31.12.1999", "01.01.2000"), values("$Rdate(DD.MM.YYYY,30.12.1999,01.01.2000)"));
    }

    @Test
    void listsLibraryAndGroups(@TempDir File dir) throws Exception
    {
        assertEquals("a,b,a", engine.generate(0, "$List(1,a,b)") + "," + engine.generate(0, "$List(1,a,b)") + "," + engine.generate(0, "$List(1,a,b)"));
        assertEquals("a", engine.generate(0, "$List(0,a)"));
        assertEquals(4, PatternMiner.tokenize("ab12-x", new Vector()));
        // $Group(1,n) reads field n of the row that $LibGroup chose for group 1. A field past the
        // last one gives "".
        String state = engine.generate(0, "$LibGroup(1,US_States,Name,Code)");
        String code = engine.generate(1, "$Group(1,2)");
        assertEquals(state.charAt(0), code.charAt(0));
        assertEquals(2, code.length());
        assertEquals("", engine.generate(2, "$Group(1,3)"));
        assertEquals(12, values("$Lib(Months,ShortName)").size());

        File lines = new File(dir, "lines.txt");
        Files.write(lines.toPath(), "a|1\nb|2|x\n".getBytes());
        String url = lines.toURI().toString();
        for (int i = 0; i < 2; i++)
        {
            // Fields split on the escaped |. The line a|1 has no third field, so that field is "".
            // Group 8 is expected to land on the same line as group 7.
            String first = engine.generate(3, "$WebFileGroup(7,1," + url + ",1,0,\\|)");
            assertEquals(first.equals("a") ? "1" : "2", engine.generate(4, "$Group(7,2)"));
            assertEquals(first.equals("a") ? "" : "x", engine.generate(5, "$Group(7,3)"));
            assertEquals(first.equals("a") ? "" : "x", engine.generate(6, "$WebFileGroup(8,3," + url + ",1,0,\\|)"));
        }

        File patterns = new File(dir, "patterns.txt");
        Files.write(patterns.toPath(), "N{=3}\n".getBytes());
        // The line read from the file is itself a pattern, so N{=3} expands to three digits.
        assertTrue(engine.generate(7, "$File(" + patterns + ",0,1)").matches("\\d{3}"));
        assertTrue(engine.generate(8, "$FileGroup(3,1," + patterns + ",0,1)").matches("\\d{3}"));

        // a line without a field gives "" for it, and the other lines keep theirs
        File uneven = new File(dir, "uneven.txt");
        Files.write(uneven.toPath(), "a\tb\nc\nd\te\n".getBytes());
        String groups = "";
        // With no separator given, tabs split the fields. The lines come out in file order here,
        // and the short line c gives "" for field 2.
        for (int i = 0; i < 3; i++)
            groups += engine.generate(9, "$FileGroup(4,1," + uneven + ",1)") + engine.generate(10, "$Group(4,2)") + " ";
        assertEquals("ab c de ", groups);
    }

    @Test
    void databaseFunctionsReadTheContext() throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive, so the client's own connection to
        // the same URL can see table t.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:engine;DB_CLOSE_DELAY=-1"))
        {
            c.createStatement().execute("create table t (f1 int, f2 int); insert into t values (1, 11), (2, 12)");
            JdbcClient client = new JdbcClient();
            ConnectionSettings settings = new ConnectionSettings();
            settings.driver = "org.h2.Driver";
            settings.url = "jdbc:h2:mem:engine";
            assertTrue(client.connect(settings));
            engine.setRandomSource(client);
            for (int i = 0; i < 5; i++)
            {
                int f1 = Integer.parseInt(engine.generate(0, "$QueryGroup(2,(select f1, f2 from t))"));
                assertEquals(Integer.toString(f1 + 10), engine.generate(1, "$Group(2,2)"));
                assertEquals("", engine.generate(2, "$Group(2,3)"));
                // f2 holds 11 or 12, so dropping the first character leaves 1 or 2.
                assertTrue(Set.of("1", "2").contains(engine.generate(3, "$Table(t,f2,1)").substring(1)));
                engine.stop();
            }
            // A failing query surfaces as an ExpressionException whose message carries the
            // database's error text, including the table name.
            ExpressionException e = assertThrows(ExpressionException.class, () -> engine.generate(9, "$QueryGroup(3,select nothing from nowhere)"));
            assertTrue(e.message.toUpperCase().contains("NOWHERE"), e.message);
        }
    }

    @Test
    void nestedCallsCountPerCallSiteAndBranchesSeeTheVariablesAndNamedGenerators() throws ExpressionException
    {
        Vector<StringPair> named = new Vector<StringPair>();
        named.add(new StringPair());
        named.get(0).key = "CODE";
        named.get(0).value = "$Inc(5)";
        engine.setVariables(named);
        // Every $Inc counts once per row at its own call site, even when nested. $Call(CODE) at
        // two different columns gives two counters that both start at 5.
        String[] columns = { "$Upper($Inc())", "$Lower($Inc())", "$Format($Inc(),%03d)", "$Pattern($Inc())-$Pattern($Inc())", "$$($Inc()*10)",
            "$Seq($Inc(),2)", "$IfR(100,@GV,x)", "$if(1=1,#GV,x)", "$Unique(@GV-$Inc())", "$IfR(100,$Call(CODE),x)", "$Unique($Call(CODE))" };
        for (int row = 1; row <= 4; row++)
        {
            String values = "";
            for (int n = 0; n < columns.length; n++)
                values += engine.generate(n, columns[n]) + " ";
            engine.stop();
            // For row 3 the expected string is "3 3 003 3-3 30 2 7 7 7-3 7 7 ", where (3+1)/2 = 2
            // comes from $Seq repeating each value twice.
            assertEquals(String.format("%d %d %03d %d-%d %d %d 7 7 7-%d %d %d ", row, row, row, row, row, row * 10, (row + 1) / 2, row, row + 4, row + 4), values);
        }
    }

    @Test
    void aPatternThatDoesNotCompileThrowsItsReason()
    {
        // compilePattern rejects an unknown function before anything is generated.
        assertTrue(assertThrows(ExpressionException.class, () -> engine.compilePattern(new ParsedValue(0, "$Nope(1)"))).message.contains("Unknown function '$Nope'"));
        assertTrue(assertThrows(ExpressionException.class, () -> engine.generate(0, "(NN")).message.contains("Missing ')'"));
        assertTrue(assertThrows(ExpressionException.class, () -> engine.generate(0, "N{x}")).message.contains("Bad length"));
        assertTrue(assertThrows(ExpressionException.class, () -> engine.generate(0, "$Inc")).message.contains("parentheses"));
        assertTrue(assertThrows(ExpressionException.class, () -> engine.generate(0, "$Date(31/01)")).message.contains("not a date"));
        // The workbook named here does not exist in the working directory, so generate throws.
        assertThrows(ExpressionException.class, () -> engine.generate(0, "$MSExcel(a.xls,Page1,F1)"));
    }
}
