/*
 * Turns pattern text into generated values. parse compiles a pattern into a TokenList, expand
 * caches that list per call site and column, and generateFromPattern walks the tokens with the
 * shared Random. Functions are served by Generator objects kept per call-site token in sites, so
 * counters and lists carry on from row to row. The values of the current row sit in values and
 * formats, and stop moves them to lastValues for @@ references. The expected order is: start,
 * addColumn for each column, generate for each column of a row, stop after each row, then reset,
 * as Project.populate does.
 */
package app.datagen;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import app.data.JdbcClient;

/**
 * The template engine: compiles patterns into token lists and generates their values, one row of
 * columns at a time.
 *
 * A pattern is literal text with these elements: A a N X (a random upper-case letter, lower-case
 * letter, digit or hex digit) with an optional length {=n}, {n} or {m:n}; \c for a literal c;
 * ( ) a group and # the text of the group before it; [ ] an optional part; < a | b > one of the
 * alternatives; @n and @'name' a column of the current row, @@n (1-based) and @@'name' a column
 * of the previous row; @Name and #Name a variable of the ValueResolver; $$( ) an expression and
 * $Name( ) a function.
 */
public final class PatternGenerator
{
    /**
     * Static, so every engine in the process draws from this one sequence.
     */
    public static Random random = new Random();
    /**
     * Indexed by month minus 1: parseDate looks names up here, and formatDate writes them back in
     * upper case, or in lower case for "mon".
     */
    static String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
    // No leap years: February always has 28 days.
    static int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /**
     * Indexed by a character-class token's offset from SubType.UPPER, so these four strings must
     * keep the order of the UPPER, LOWER, DIGIT and HEX_DIGIT constants, which parse also relies
     * on.
     */
    private static final String[] CLASS_CHARS = { "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz", "0123456789", "0123456789ABCDEF" };
    /**
     * The characters that escapePattern guards with a backslash.
     */
    private static final String META = "AaNX@$<>()#[]\\";

    // Evaluates the conditions of $if
    ExpressionEvaluator evaluator = new ExpressionEvaluator();
    // True until the first row of a run ends
    boolean active = true;
    // Every generator made since the last reset, in order of creation
    Vector<Generator> generators = new Vector<Generator>();
    int functionIndex = 0;
    // The database used by $Table, $TableGroup, $Query and $QueryGroup
    DbConnection context;

    // The project's variables and named generators, which the private engines of $IfR, $if and
    // $Unique see too
    private static ValueResolver resolver;
    private static Vector<StringPair> namedGenerators = new Vector<StringPair>();
    private PhraseGenerator phrases = new PhraseGenerator();
    // The generator of each function call site, so that its state lasts from row to row
    private Hashtable<Token, Generator> sites = new Hashtable<Token, Generator>();
    // Patterns compiled by expand, for each function or expression whose arguments they are
    // (this engine for a column's own pattern), keyed by column index and text
    private Hashtable<Object, Hashtable<String, TokenList>> compiled = new Hashtable<Object, Hashtable<String, TokenList>>();
    // The function or expression being generated, so that each call site has its own arguments
    private Object site = this;
    /**
     * Column names in the order addColumn received them; a name's position is the column number
     * that @'name' reads.
     */
    private Vector<String> names = new Vector<String>();
    /**
     * The value and the date or time format of each column of the current row, padded with "" by
     * put. stop hands both to lastValues and lastFormats.
     */
    private Vector<String> values = new Vector<String>();
    private Vector<String> formats = new Vector<String>();
    private Vector<String> lastValues = new Vector<String>();
    private Vector<String> lastFormats = new Vector<String>();

    /**
     * Begins a run: loads the library (the bundled one for an empty name; a library that cannot
     * be loaded is reported by the functions that read it) and drops the state of the last run.
     */
    public void start(String library, int options, ValueResolver resolver)
    {
        // A static field, so the latest start call sets the resolver for every engine.
        PatternGenerator.resolver = resolver;
        try
        {
            LibraryLoader.load(library);
        }
        catch (ExpressionException e)
        {
        }
        reset();
    }

    /**
     * Drops the generators, the compiled patterns, the column names and the rows; the named
     * generators and the resolver stay.
     */
    public void reset()
    {
        // Database sessions that generators opened are closed, except the shared context, which
        // wraps the caller's client.
        for (Generator g : generators)
            if (g.session != null && g.session != context)
                g.session.client.disconnect();
        generators.clear();
        sites.clear();
        compiled.clear();
        names.clear();
        values.clear();
        formats.clear();
        lastValues.clear();
        lastFormats.clear();
        functionIndex = 0;
        active = true;
    }

    // Makes this a fresh engine of its own
    void initialize()
    {
        reset();
    }

    public void finish()
    {
        reset();
    }

    /**
     * Ends the current row: it becomes the row that @@ references read.
     */
    public void stop()
    {
        // The vectors are handed over, not copied, and new ones are started, so the finished row
        // stays intact as the previous row.
        lastValues = values;
        lastFormats = formats;
        values = new Vector<String>();
        formats = new Vector<String>();
        functionIndex = 0;
        // active then stays false until reset.
        active = false;
    }

    public void addColumn(String name)
    {
        names.add(name);
    }

    public void setVariables(Vector<StringPair> variables)
    {
        namedGenerators = variables;
    }

    public void setContext(DbConnection connection)
    {
        context = connection;
    }

    /**
     * Wraps the given client as the context; reset never disconnects this one.
     */
    public void setRandomSource(JdbcClient client)
    {
        context = new DbConnection();
        context.client = client;
    }

    Generator getGenerator(int index)
    {
        // Returns null for an index past the generators made so far.
        return index < generators.size() ? generators.get(index) : null;
    }

    /**
     * Generates the pattern and, for an index of 0 or more, keeps the value as that column of the
     * current row.
     */
    public String generate(int index, String pattern) throws ExpressionException
    {
        return expand(new ParsedValue(index, pattern));
    }

    public String generate(String pattern) throws ExpressionException
    {
        return generate(-1, pattern);
    }

    // The value of a $, @ or # operand of an expression, with its date or time format in suffix
    String generateMask(ParsedValue value) throws ExpressionException
    {
        return expand(value);
    }

    private String expand(ParsedValue value) throws ExpressionException
    {
        // The cache has two levels: first the site, then the column index and the text, as in
        // "2:N{3}" for column 2. The same text at another call site or in another column is
        // compiled once for each.
        Hashtable<String, TokenList> patterns = compiled.get(site);
        if (patterns == null)
            compiled.put(site, patterns = new Hashtable<String, TokenList>());
        String key = value.number + ":" + value.text;
        TokenList list = patterns.get(key);
        // Compiles only on first use; reset drops the whole cache.
        if (list == null)
            patterns.put(key, list = compilePattern(value));
        return generateFromPattern(list, value);
    }

    /**
     * Compiles value.text; a pattern that does not compile throws with the reason.
     */
    public TokenList compilePattern(ParsedValue value) throws ExpressionException
    {
        TokenList list = new TokenList();
        // suffix is cleared here and filled again by generateFromPattern.
        value.suffix = "";
        list.name = "";
        parse(value.text, 0, list, '\0');
        return list;
    }

    /**
     * Generates a compiled pattern. value.number is the column that keeps the value (none when
     * negative), and value.suffix gets its date or time format, if the pattern is one element
     * that has one.
     */
    public String generateFromPattern(TokenList list, ParsedValue value) throws ExpressionException
    {
        StringBuilder text = new StringBuilder();
        Vector<Integer> groupStarts = new Vector<Integer>();
        String group = "";
        ParsedValue part = new ParsedValue();
        for (int i = 0; i < list.items.size(); i++)
        {
            Token t = list.items.get(i);
            part.suffix = "";
            switch (t.kind)
            {
                case CONSTANT:      text.append(t.text);
                                    break;
                case UPPER:
                case LOWER:
                case DIGIT:
                // The kind's offset from UPPER selects the character set. The width is uniform
                // between minWidth and maxWidth: N{2:4} draws 2 + nextInt(3), giving two to four
                // digits.
                case HEX_DIGIT:     String chars = CLASS_CHARS[t.kind.ordinal() - SubType.UPPER.ordinal()];
                                    for (int n = t.minWidth + random.nextInt(t.maxWidth - t.minWidth + 1); n > 0; n--)
                                        text.append(chars.charAt(random.nextInt(chars.length())));
                                    break;
                // A coin toss: on 0 the loop jumps over the t.number tokens the brackets enclose,
                // nested ones included.
                case OPTIONAL:      if (random.nextInt(2) == 0)
                                        i += t.number;
                                    break;
                case VECTOR:        text.append(t.args.get(random.nextInt(t.args.size())));
                                    break;
                // Group starts form a stack, so nested groups close innermost first. # appends the
                // group closed last, or "" when none has closed, so "(AA)-#" can give "QX-QX".
                case BLOCK_BEGIN:   groupStarts.add(text.length());
                                    break;
                case BLOCK_END:     group = text.substring(groupStarts.remove(groupStarts.size() - 1));
                                    break;
                case BLOCK_INSERT:  text.append(group);
                                    break;
                case COLUMN:
                case PREV_COLUMN:   text.append(column(t, part));
                                    break;
                case EXPRESSION:
                // site is switched to the token while it runs, so that the patterns its arguments
                // expand are cached under this call site; finally restores it even when the
                // function throws.
                case FUNCTION:      Object outer = site;
                                    site = t;
                                    try
                                    {
                                        // An expression gets a new ExpressionEvaluator each time,
                                        // with this engine serving its operands.
                                        text.append(t.kind == SubType.FUNCTION ? call(t, part) : new ExpressionEvaluator().evaluate(t.text, this));
                                    }
                                    finally
                                    {
                                        site = outer;
                                    }
                                    break;
            }
        }
        value.suffix = list.items.size() == 1 ? part.suffix : "";
        // A negative number, as from generate(String) or from function arguments, stores nothing
        // in the row.
        if (value.number >= 0)
        {
            put(values, value.number, text.toString());
            put(formats, value.number, value.suffix);
        }
        return text.toString();
    }

    private static void put(Vector<String> row, int index, String value)
    {
        // Pads with "" so that a column can be stored before the columns to its left.
        while (row.size() <= index)
            row.add("");
        row.set(index, value);
    }

    // @n is 0-based, @@n 1-based; a name is the first column added under it
    private String column(Token t, ParsedValue part)
    {
        boolean previous = t.kind == SubType.PREV_COLUMN;
        // A name takes precedence over a number. @@n is made 0-based here, so @@1 reads column 0
        // of the previous row.
        int index = t.text != null ? names.indexOf(t.text) : previous ? t.number - 1 : t.number;
        Vector<String> row = previous ? lastValues : values;
        // A reference beyond the row, such as a later column or @@ on the first row, gives "" and
        // leaves the suffix as it was.
        if (index < 0 || index >= row.size())
            return "";
        part.suffix = (previous ? lastFormats : formats).get(index);
        return row.get(index);
    }

    // ---------------------------------------------------------------------------------------
    // Compiling
    // ---------------------------------------------------------------------------------------

    private static ExpressionException error(String message, String pattern)
    {
        return new ExpressionException("PatternGenerator", String.format("%s in '%s'", message, pattern), 100);
    }

    /**
     * Adds the tokens of p from position i up to the close character, or the end when close is
     * 0, and returns the position after it.
     */
    private int parse(String p, int i, TokenList list, char close) throws ExpressionException
    {
        StringBuilder literal = new StringBuilder();
        while (i < p.length())
        {
            char c = p.charAt(i++);
            // The close character ends this level before any other meaning is checked, so ')' ends
            // a group but at the top level it is literal text.
            if (c == close)
            {
                addLiteral(list, literal);
                return i;
            }
            int kind = "AaNX".indexOf(c);
            // A backslash at the very end is kept as a backslash.
            if (c == '\\')
                literal.append(i < p.length() ? p.charAt(i++) : c);
            else if ((c == '#' || c == '@') && i < p.length() && Character.isLetter(p.charAt(i)))
            {
                // a variable, whose value is taken as literal text
                int end = i;
                while (end < p.length() && (Character.isLetterOrDigit(p.charAt(end)) || p.charAt(end) == '_'))
                    end++;
                // The value is looked up while compiling, so the cached token list keeps the value
                // of that moment until reset drops the cache. The substring includes the leading @
                // or #, for example "#Region".
                literal.append(resolve(p.substring(i - 1, end)));
                i = end;
            }
            else if (kind < 0 && "@$(#[<".indexOf(c) < 0)
                literal.append(c);
            else
            {
                // The pending literal is flushed before each token so that text and tokens keep
                // their order.
                addLiteral(list, literal);
                Token t;
                if (kind >= 0)
                {
                    t = new Token(SubType.values()[SubType.UPPER.ordinal() + kind]);
                    // One character by default; a following {...} changes the range.
                    t.minWidth = t.maxWidth = 1;
                    if (i < p.length() && p.charAt(i) == '{')
                        i = parseLength(p, i, t);
                    list.items.add(t);
                }
                else if (c == '(')
                {
                    list.items.add(new Token(SubType.BLOCK_BEGIN));
                    // The group's contents are parsed recursively up to the matching ')'.
                    i = parse(p, i, list, ')');
                    list.items.add(new Token(SubType.BLOCK_END));
                }
                else if (c == '#')
                    list.items.add(new Token(SubType.BLOCK_INSERT));
                else if (c == '[')
                {
                    list.items.add(t = new Token(SubType.OPTIONAL));
                    int first = list.items.size();
                    i = parse(p, i, list, ']');
                    // Counts every token added inside, nested ones included; this is how far
                    // OPTIONAL jumps when it skips.
                    t.number = list.items.size() - first;
                }
                else if (c == '<')
                {
                    ArgList alternatives = new ArgList();
                    StringBuilder alternative = new StringBuilder();
                    // Splits on unescaped '|' and drops the backslash of an escape, so "<a|b\|c>"
                    // gives the alternatives "a" and "b|c".
                    for (; i < p.length() && p.charAt(i) != '>'; i++)
                    {
                        if (p.charAt(i) == '|')
                        {
                            alternatives.add(alternative.toString());
                            alternative.setLength(0);
                        }
                        else
                            alternative.append(p.charAt(i) == '\\' && i + 1 < p.length() ? p.charAt(++i) : p.charAt(i));
                    }
                    // Moves i past '>'; running off the end means the '>' was never found.
                    if (i++ >= p.length())
                        throw error("Missing '>'", p);
                    alternatives.add(alternative.toString());
                    list.items.add(new Token(SubType.VECTOR, alternatives));
                }
                else if (c == '@')
                    i = parseReference(p, i, list);
                else
                    i = parseFunction(p, i, list);
            }
        }
        // Reaching the end inside a group, an option or any nested level throws, naming the
        // character still expected.
        if (close != '\0')
            throw error(String.format("Missing '%c'", close), p);
        addLiteral(list, literal);
        return i;
    }

    private static void addLiteral(TokenList list, StringBuilder literal)
    {
        if (literal.length() > 0)
            list.items.add(new Token(SubType.CONSTANT, literal.toString()));
        literal.setLength(0);
    }

    // {=n} exactly n, {n} 1 to n, {m:n} m to n characters
    private static int parseLength(String p, int i, Token t) throws ExpressionException
    {
        int end = p.indexOf('}', i);
        if (end < 0)
            throw error("Missing '}'", p);
        String range = p.substring(i + 1, end);
        try
        {
            int colon = range.indexOf(':');
            if (range.startsWith("="))
                t.minWidth = t.maxWidth = Integer.parseInt(range.substring(1).trim());
            else if (colon >= 0)
            {
                t.minWidth = Integer.parseInt(range.substring(0, colon).trim());
                t.maxWidth = Integer.parseInt(range.substring(colon + 1).trim());
            }
            else
                t.maxWidth = Integer.parseInt(range.trim());
        }
        catch (NumberFormatException e)
        {
            throw error(String.format("Bad length '{%s}'", range), p);
        }
        if (t.minWidth < 0 || t.maxWidth < t.minWidth)
            throw error(String.format("Bad length '{%s}'", range), p);
        return end + 1;
    }

    // @n, @'name', @@n, @@'name'; i is the position after the first '@'
    private static int parseReference(String p, int i, TokenList list) throws ExpressionException
    {
        SubType kind = SubType.COLUMN;
        if (i < p.length() && p.charAt(i) == '@')
        {
            kind = SubType.PREV_COLUMN;
            i++;
        }
        // A quoted name runs up to the next quote, so a name cannot contain a quote.
        if (i < p.length() && p.charAt(i) == '\'')
        {
            int end = p.indexOf('\'', i + 1);
            if (end < 0)
                throw error("Missing closing quote of a column name", p);
            list.items.add(new Token(kind, p.substring(i + 1, end)));
            return end + 1;
        }
        int end = i;
        while (end < p.length() && Character.isDigit(p.charAt(end)))
            end++;
        // Letters after @ were taken as a variable by parse, so this rejects @ followed by neither
        // a digit nor a quote, as in "@-".
        if (end == i)
            throw error("Bad column reference", p);
        list.items.add(new Token(kind, Integer.parseInt(p.substring(i, end))));
        return end;
    }

    // $$(expression) and $Name(arguments); i is the position after the '$'
    private static int parseFunction(String p, int i, TokenList list) throws ExpressionException
    {
        int open = i;
        // $$ marks an expression; otherwise the name is the run of letters after the $.
        boolean expression = i < p.length() && p.charAt(i) == '$';
        if (expression)
            open++;
        else
            while (open < p.length() && Character.isLetter(p.charAt(open)))
                open++;
        // The character right after the name must be '(' with a match, so "$Inc" on its own is
        // rejected.
        int close = matchingParenthesis(p, open);
        if (close < 0)
            throw error(String.format("'$%s' needs its arguments in parentheses", p.substring(i, open)), p);
        String inner = p.substring(open + 1, close);
        if (expression)
        {
            list.items.add(new Token(SubType.EXPRESSION, inner));
            return close + 1;
        }
        String name = p.substring(i, open).toLowerCase();
        TokenType type = null;
        // Names are compared with case ignored and underscores dropped, so $IncDate matches
        // INC_DATE. When several constants match, the last one wins.
        for (TokenType tt : TokenType.values())
            if (tt.name().replace("_", "").toLowerCase().equals(name))
                type = tt;
        // These three spellings do not follow that rule and are mapped by hand.
        if (name.equals("rstring"))
            type = TokenType.RSTING;
        else if (name.equals("seq"))
            type = TokenType.SEQUENCE;
        else if (name.equals("msexcelgroup"))
            type = TokenType.MS_EXCEL;
        if (type == null)
            throw error(String.format("Unknown function '$%s'", p.substring(i, open)), p);
        // Every function except $Regexp has the parentheses around a whole argument removed.
        Token t = new Token(type, splitArguments(inner, type != TokenType.REGEXP));
        // The name as written is kept for messages, as in the $MsAccess and $MsExcelGroup error.
        t.text = p.substring(i, open);
        list.items.add(t);
        return close + 1;
    }

    // The ')' that closes the '(' at open, counting (), [] and {} and skipping escaped characters
    private static int matchingParenthesis(String p, int open)
    {
        if (open >= p.length() || p.charAt(open) != '(')
            return -1;
        // All three bracket kinds count toward one depth, and a backslash skips the character
        // after it.
        int depth = 0;
        for (int i = open; i < p.length(); i++)
        {
            char c = p.charAt(i);
            if (c == '\\')
                i++;
            else if ("([{".indexOf(c) >= 0)
                depth++;
            else if (")]}".indexOf(c) >= 0 && --depth == 0)
                return c == ')' ? i : -1;
        }
        return -1;
    }

    /**
     * Splits on the commas outside brackets; the arguments are trimmed, an argument wholly in
     * parentheses loses them (but for $Regexp), and "()" has no argument.
     */
    private static ArgList splitArguments(String text, boolean unwrap)
    {
        ArgList args = new ArgList();
        if (text.trim().length() == 0)
            return args;
        int depth = 0, start = 0;
        // The loop runs one past the end and reads a ',' there, which flushes the last argument.
        for (int i = 0; i <= text.length(); i++)
        {
            char c = i < text.length() ? text.charAt(i) : ',';
            // A backslash stops the next character from counting, but both characters stay in the
            // argument.
            if (c == '\\')
                i++;
            else if ("([{".indexOf(c) >= 0)
                depth++;
            else if (")]}".indexOf(c) >= 0)
                depth--;
            else if (c == ',' && depth <= 0)
            {
                String arg = text.substring(start, Math.min(i, text.length())).trim();
                // "(a, b)" becomes "a, b". "(a)(b)" stays as it is, because its first '(' closes
                // before the end.
                if (unwrap && arg.length() > 0 && matchingParenthesis(arg, 0) == arg.length() - 1)
                    arg = arg.substring(1, arg.length() - 1).trim();
                args.add(arg);
                start = i + 1;
            }
        }
        return args;
    }

    private String resolve(String name)
    {
        // A missing resolver, or a null answer from it, gives "".
        String value = resolver != null ? resolver.resolve(name) : null;
        return value != null ? value : "";
    }

    // ---------------------------------------------------------------------------------------
    // Functions
    // ---------------------------------------------------------------------------------------

    // Argument i, or def when absent or empty: a function, expression, reference or variable is
    // generated (with its format in suffix), anything else is taken as written
    private ParsedValue arg(ArgList args, int i, String def) throws ExpressionException
    {
        // An empty argument counts as absent, so in "$RInt(,6)" the minimum takes its default.
        // Text starting with $, @ or # is generated and carries its format in suffix.
        ParsedValue value = new ParsedValue(-1, i < args.size() && args.get(i).length() > 0 ? args.get(i) : def);
        if (value.text.length() > 0 && "$@#".indexOf(value.text.charAt(0)) >= 0)
            value.text = expand(value);
        return value;
    }

    // Argument i generated as a pattern
    private String pattern(ArgList args, int i) throws ExpressionException
    {
        return i < args.size() ? expand(new ParsedValue(-1, args.get(i))) : "";
    }

    private double number(ArgList args, int i, double def) throws ExpressionException
    {
        // The default passes through as text and is parsed like a given value; text that does not
        // parse throws with code 101.
        String text = arg(args, i, Double.toString(def)).text.trim();
        try
        {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException e)
        {
            throw new ExpressionException("PatternGenerator", String.format("'%s' is not a number", text), 101);
        }
    }

    private String call(Token t, ParsedValue part) throws ExpressionException
    {
        ArgList a = t.args;
        switch (t.type)
        {
            case RINT:
            {
                long min = (long) number(a, 0, 0), max = (long) number(a, 1, 32000);
                // The bounds are truncated to long and the draw includes both ends: min 1 and max
                // 6 give 1 + floor(r·6), from 1 to 6. When max is not above min, the result is
                // min.
                return Long.toString(max > min ? min + (long) (random.nextDouble() * (max - min + 1)) : min);
            }
            case RFLOAT:
            {
                double min = number(a, 0, 0), max = number(a, 1, 1000000);
                // Uniform from min up to, but excluding, max.
                return Double.toString(min + random.nextDouble() * (max - min));
            }
            case RSTING:
            {
                int min = (int) number(a, 0, 1), max = (int) number(a, 1, 10);
                StringBuilder s = new StringBuilder();
                // The length is drawn as in $RInt, default 1 to 10, using lower-case letters only.
                for (int n = max > min ? min + random.nextInt(max - min + 1) : min; n > 0; n--)
                    s.append(CLASS_CHARS[1].charAt(random.nextInt(26)));
                return s.toString();
            }
            case RDATE:
            {
                // The format is stored in suffix so that a caller such as $Date can reuse it.
                String fmt = part.suffix = arg(a, 0, "DD.MM.YYYY").text;
                // The default range runs on the 365-day calendar: 1970·365 is 1 January 1970, and
                // 2051·365−1 is year 2050, day 365, which dateOf turns into 31 December.
                DateFields from = dateOf(1970 * 365), to = dateOf(2051 * 365 - 1);
                if (a.size() > 1 && a.get(1).length() > 0)
                    parseDate(arg(a, 1, "").text, fmt, from);
                if (a.size() > 2 && a.get(2).length() > 0)
                    parseDate(arg(a, 2, "").text, fmt, to);
                int first = dayNumber(from);
                // A reversed range collapses to the start date.
                return formatDate(fmt, dateOf(first + random.nextInt(Math.max(dayNumber(to) - first, 0) + 1)));
            }
            case RTIME:
            {
                String fmt = part.suffix = timeFormat(arg(a, 0, "HH:MM:SS").text);
                TimeValue from = new TimeValue(), to = new TimeValue(0, 0, 0);
                if (a.size() > 1 && a.get(1).length() > 0)
                    parseTime(arg(a, 1, "").text, fmt, from);
                if (a.size() > 2 && a.get(2).length() > 0)
                    parseTime(arg(a, 2, "").text, fmt, to);
                // Both ends are counted in seconds since midnight: s = 3725 formats as 01:02:05.
                int first = from.hour * 3600 + from.minute * 60 + from.second;
                int s = first + random.nextInt(Math.max(to.hour * 3600 + to.minute * 60 + to.second - first, 0) + 1);
                return formatTime(fmt, s / 3600, s / 60 % 60, s % 60);
            }
            case DATE:
            {
                ParsedValue value = arg(a, 0, "");
                // The format comes from the raw second argument, then from the operand's own
                // format, then from the default. $Date(@0), where column 0 came from
                // $RDate(YYYY-MM-DD), reads and writes YYYY-MM-DD.
                String fmt = part.suffix = a.size() > 1 ? a.get(1) : value.suffix.length() > 0 ? value.suffix : "DD.MM.YYYY";
                DateFields date = new DateFields();
                parseDate(value.text, fmt, date);
                return formatDate(fmt, date);
            }
            case TIME:
            {
                ParsedValue value = arg(a, 0, "");
                // The same order of choice as $Date, with mm accepted for minutes.
                String fmt = part.suffix = timeFormat(a.size() > 1 ? a.get(1) : value.suffix.length() > 0 ? value.suffix : "HH:MM:SS");
                TimeValue time = new TimeValue();
                parseTime(value.text, fmt, time);
                return formatTime(fmt, time.hour, time.minute, time.second);
            }
            case TODAY:
            {
                Calendar now = Calendar.getInstance();
                DateFields date = new DateFields();
                date.year = now.get(Calendar.YEAR);
                date.month = now.get(Calendar.MONTH) + 1;
                date.day = now.get(Calendar.DATE);
                // The format goes to suffix as in $RDate.
                return formatDate(part.suffix = arg(a, 0, "DD.MM.YYYY").text, date);
            }
            case NOW:
            {
                Calendar now = Calendar.getInstance();
                part.suffix = timeFormat(arg(a, 0, "HH:MM:SS").text);
                return formatTime(part.suffix, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
            }
            case UPPER:         return pattern(a, 0).toUpperCase();
            case LOWER:         return pattern(a, 0).toLowerCase();
            case PATTERN:       return pattern(a, 0);
            case TRUNCATE:
            {
                String s = pattern(a, 0);
                // The length is kept between 0 and the text's length, and defaults to the whole
                // text.
                return s.substring(0, Math.min(s.length(), Math.max((int) number(a, 1, s.length()), 0)));
            }
            case FORMAT:
            {
                String s = pattern(a, 0), fmt = arg(a, 1, "%s").text;
                try
                {
                    // The last character of the format chooses the conversion: "%05d" parses the
                    // text as a long and "%.2f" as a double; any other conversion takes the text
                    // as it is.
                    char conversion = fmt.charAt(fmt.length() - 1);
                    if ("dxXo".indexOf(conversion) >= 0)
                        return String.format(fmt, Long.parseLong(s.trim()));
                    if ("feEgG".indexOf(conversion) >= 0)
                        return String.format(fmt, Double.parseDouble(s.trim()));
                    return String.format(fmt, s);
                }
                catch (RuntimeException e)
                {
                    // Any runtime failure, whether unparsable text or a bad format, becomes error
                    // 102.
                    throw new ExpressionException("Format", String.format("Cannot format '%s' with '%s'", s, fmt), 102);
                }
            }
            case QUOTE:
            {
                String s = pattern(a, 0), quote = arg(a, 2, "'").text;
                // A fourth argument that is neither empty nor "0" doubles embedded quotes, so
                // O'Hara becomes 'O''Hara'.
                if (a.size() > 3 && a.get(3).length() > 0 && !a.get(3).equals("0"))
                    s = s.replace(quote, quote + quote);
                return quote + s + quote;
            }
            case VARS:          return arg(a, 0, "").text;
            case CALL:
            {
                String name = arg(a, 0, "").text;
                // The first named generator with that key wins; its pattern is expanded under the
                // current call site.
                for (StringPair pair : namedGenerators)
                    if (pair.key.equals(name))
                        return expand(new ParsedValue(-1, pair.value));
                throw new ExpressionException("Call", String.format("No named generator '%s'", name), 103);
            }
            case GUID:          return UUID.randomUUID().toString();
            case GEOMETRY:
            // With no argument the result is a single shape; with an empty argument the count
            // defaults to 1.
            case GEOGRAPHY:     return shape(a.size() > 0 ? (int) number(a, 0, 1) : 0);
            case GROUP:
            {
                int group = (int) number(a, 0, 0);
                // Looks through the generators in order of creation and reads from the first that
                // matches the group number.
                for (Generator g : generators)
                    if (g.matches(group))
                        return g.valueAt((int) number(a, 1, 1));
                return "";
            }
            case TEXT:          return phrases.generate((int) number(a, 0, 100), arg(a, 1, "").text);
            case MS_ACCESS:
            case MS_EXCEL:      throw new ExpressionException(t.text, "No driver for this data source is available", 104);
            default:
            {
                // Each call-site token gets its own generator on first use. It is added to
                // generators too, for $Group and for reset.
                Generator g = sites.get(t);
                if (g == null)
                {
                    g = create(t.type);
                    g.init(a, this, context);
                    sites.put(t, g);
                    generators.add(g);
                }
                if (t.type == TokenType.INC_DATE)
                    part.suffix = a.size() > 0 ? a.get(0) : "DD.MM.YYYY";
                if (t.type == TokenType.INC_TIME)
                    part.suffix = timeFormat(a.size() > 0 && a.get(0).length() > 0 ? a.get(0) : "HH:MM:SS");
                String value = g.next();
                return value != null ? value : "";
            }
        }
    }

    private static Generator create(TokenType type)
    {
        switch (type)
        {
            case INC:           return new IntSequenceGenerator();
            case INC_DATE:      return new DateData();
            case INC_TIME:      return new TimeData();
            case INC_CHAR:      return new CharRangeGenerator();
            case IFR:           return new ConditionalGenerator();
            case IF:            return new LookupGenerator();
            case CASE:          return new CaseFunction();
            case LIB:           return new LibData();
            case LIB_GROUP:     return new LibGroupData();
            case LIST:          return new ListData();
            case LIST_PATTERN:  return new ListPatternData();
            case UNIQUE:        return new UniqueFunction();
            case SEQUENCE:      return new RepeatFunction();
            case REGEXP:        return new RegexpFunction();
            case BY_EXAMPLE:    return new ByExampleFunction();
            case FILE:          return new FileDataFunction();
            case FILE_GROUP:    return new FileGroupDataFunction();
            case WEBFILE:       return new WebFileFunction();
            case WEBFILE_GROUP: return new WebGroupFunction();
            case XML:           return new XmlFunction();
            case BLOB:          return new BlobFunction();
            case TABLE:         return new FromTableFunction();
            case TABLE_GROUP:   return new GroupFromTableFunction();
            case TABLE_GROUP_C: return new GroupFromTableCFunction();
            case QUERY:         return new ByQueryFunction();
            // Any type not listed above gets a GroupByFunction.
            default:            return new GroupByFunction();
        }
    }

    // A point, line or polygon in WKT; with a count, a MULTI shape of that many
    private static String shape(int count)
    {
        String[] kinds = { "POINT", "STRINGLINE", "POLYGON" };
        // The kind sets the number of points: 1, 3 or 5 for kinds 0, 1 and 2.
        int kind = random.nextInt(3);
        StringBuilder s = new StringBuilder(count > 0 ? "MULTI" + kinds[kind] + "(" : "");
        for (int i = 0; i < Math.max(count, 1); i++)
        {
            s.append(i > 0 ? ", " : "").append(count > 0 ? "" : kinds[kind]);
            String points = "";
            for (int n = 0; n < kind * 2 + 1; n++)
                points += String.format(Locale.US, "%s%.6f %.6f", n > 0 ? ", " : "", random.nextDouble() * 360 - 180, random.nextDouble() * 180 - 90);
            if (kind == 2)
                points = "(" + points + ", " + points.substring(0, points.indexOf(',')) + ")";
            s.append("(").append(points).append(")");
        }
        return s.append(count > 0 ? ")" : "").toString();
    }

    // ---------------------------------------------------------------------------------------
    // Dates and times
    // ---------------------------------------------------------------------------------------

    static int daysInMonth(int month)
    {
        // Any month number wraps into 1..12: 13 reads January and 0 reads December.
        return DAYS_IN_MONTH[((month - 1) % 12 + 12) % 12];
    }

    private static int dayNumber(DateFields date)
    {
        // Every year counts 365 days: 1 March 2000 is 2000·365 + 0 + 31 + 28 = 730059.
        int days = date.year * 365 + date.day - 1;
        for (int m = 1; m < date.month; m++)
            days += daysInMonth(m);
        return days;
    }

    private static DateFields dateOf(int days)
    {
        DateFields date = new DateFields();
        // The inverse of dayNumber: the remainder becomes the day of the year, and the loop
        // subtracts month lengths until the day fits.
        date.year = days / 365;
        date.day = days % 365 + 1;
        for (date.month = 1; date.day > daysInMonth(date.month); date.month++)
            date.day -= daysInMonth(date.month);
        return date;
    }

    // Minutes may be written mm; they are kept as MM
    private static String timeFormat(String format)
    {
        // "HH:mm" becomes "HH:MM", so formatTime fills in the minutes.
        return format.replace("mm", "MM");
    }

    /**
     * Reads the date by the positions of YYYY or YY, MON (a month name, in any case) or MM, and
     * DD in the format. Returns true for a four-digit year.
     */
    public static boolean parseDate(String value, String format, DateFields date) throws ExpressionException
    {
        int p;
        // Month and day default to 1. The year keeps its old value when the format has no year, so
        // a caller's preset year survives.
        date.month = date.day = 1;
        try
        {
            if ((p = format.indexOf("YYYY")) >= 0)
                date.year = Integer.parseInt(value.substring(p, p + 4));
            else if ((p = format.indexOf("YY")) >= 0)
                date.year = Integer.parseInt(value.substring(p, p + 2));
            // MON is found with case ignored. An unknown month name gives indexOf -1 + 1 = 0,
            // which fails the check below.
            if ((p = format.toUpperCase().indexOf("MON")) >= 0)
                date.month = Arrays.asList(MONTHS).indexOf(value.substring(p, p + 3).toUpperCase()) + 1;
            else if ((p = format.indexOf("MM")) >= 0)
                date.month = Integer.parseInt(value.substring(p, p + 2));
            // Each field is read at its position in the format: "05.03.2021" against DD.MM.YYYY
            // gives day 5, month 3 and year 2021.
            if ((p = format.indexOf("DD")) >= 0)
                date.day = Integer.parseInt(value.substring(p, p + 2));
        }
        catch (RuntimeException e)
        {
            // Month 0 forces the error below for any field that does not parse or fit.
            date.month = 0;
        }
        // Days up to 31 pass whatever the month.
        if (date.month < 1 || date.month > 12 || date.day < 1 || date.day > 31)
            throw new ExpressionException("Date", String.format("'%s' is not a date of the format '%s'", value, format), 105);
        return format.indexOf("YYYY") >= 0;
    }

    /**
     * Reads the time by the positions of HH, MM (or mm) and SS in the format.
     */
    static void parseTime(String value, String format, TimeValue time) throws ExpressionException
    {
        int p;
        // Normalized first so that mm finds the minutes.
        format = timeFormat(format);
        time.hour = time.minute = time.second = 0;
        try
        {
            if ((p = format.indexOf("HH")) >= 0)
                time.hour = Integer.parseInt(value.substring(p, p + 2));
            if ((p = format.indexOf("MM")) >= 0)
                time.minute = Integer.parseInt(value.substring(p, p + 2));
            if ((p = format.indexOf("SS")) >= 0)
                time.second = Integer.parseInt(value.substring(p, p + 2));
        }
        catch (RuntimeException e)
        {
            // An hour of -1 forces the error below.
            time.hour = -1;
        }
        if (time.hour < 0 || time.hour > 23 || time.minute < 0 || time.minute > 59 || time.second < 0 || time.second > 59)
            throw new ExpressionException("Time", String.format("'%s' is not a time of the format '%s'", value, format), 106);
    }

    private static String formatDate(String format, DateFields date)
    {
        // YY is replaced only when there is no YYYY, and it takes the last two digits of the year.
        String s = format.indexOf("YYYY") >= 0 ? format.replace("YYYY", String.format("%04d", date.year))
                                               : format.replace("YY", String.format("%02d", date.year % 100));
        // MON is replaced before MM, so in a date format MM always stands for the month.
        return s.replace("MON", MONTHS[date.month - 1]).replace("mon", MONTHS[date.month - 1].toLowerCase())
                .replace("MM", String.format("%02d", date.month)).replace("DD", String.format("%02d", date.day));
    }

    private static String formatTime(String format, int hour, int minute, int second)
    {
        // Here MM stands for minutes, which is why time formats are passed through timeFormat
        // first.
        return format.replace("HH", String.format("%02d", hour)).replace("MM", String.format("%02d", minute))
                     .replace("SS", String.format("%02d", second));
    }

    /**
     * Puts a backslash before each character that a pattern would not take as written.
     */
    static String escapePattern(String literal)
    {
        StringBuilder s = new StringBuilder();
        // "A-1" becomes "\A-1", which a pattern reads back as the literal text "A-1".
        for (char c : literal.toCharArray())
            s.append(META.indexOf(c) >= 0 ? "\\" + c : String.valueOf(c));
        return s.toString();
    }
}
