package DataGenerator.project;

import DataGenerator.AppContext;

import app.data.ConnectionSettings;
import app.data.JdbcClient;
import app.data.StatementType;
import app.datagen.ExpressionException;
import app.datagen.PatternGenerator;
import app.datagen.RowList;
import app.datagen.StringPair;
import app.datagen.ValueResolver;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A project: its output options, prologue and epilogue SQL, named generators, variables and
 * rules, read from an XML file, and the client and engine that run it. It resolves the @name and
 * #name variables of its templates.
 */
public final class Project implements ValueResolver
{
	public String description, author;
	public boolean scriptOnly, sqlTruncate, textTruncate, columnHeaders, forceQuote, xmlTruncate, dirty;
	public String sqlFile, sqlSeparator, textFile, textSeparator, xmlFile;
	public String prologueSql, epilogueSql;
	public JdbcClient client = new JdbcClient();
	public ConnectionSettings scrambleConnection = new ConnectionSettings();
	public PatternGenerator generator = new PatternGenerator();
	public Vector<StringPair> generators = new Vector<StringPair>();
	public Vector<Variable> variables = new Vector<Variable>();
	public Vector<Rule> ruleList = new Vector<Rule>();

	public Project()
	{
		clear();
	}

	private void clear()
	{
		// Everything is reset to empty strings and false, never null, so the string compares need
		// no null checks.
		description = author = sqlFile = sqlSeparator = textFile = textSeparator = xmlFile = "";
		prologueSql = epilogueSql = "";
		scriptOnly = sqlTruncate = textTruncate = columnHeaders = forceQuote = xmlTruncate = dirty = false;
		generators.clear();
		variables.clear();
		ruleList.clear();
	}

	public final Rule ruleAt(int index)
	{
		return ruleList.get(index);
	}

	private static String attribute(Node node, String name, String def)
	{
		Node attr = node.getAttributes().getNamedItem(name);
		return attr != null ? attr.getNodeValue() : def;
	}

	private static boolean flag(Node node, String name, boolean def)
	{
		// Only "1" is true. An absent attribute gives def, e.g. "1" when def is true.
		return attribute(node, name, def ? "1" : "0").equals("1");
	}

	private static Vector<Node> elements(Node parent)
	{
		// Only element children count; text, whitespace and comments between them are skipped.
		Vector<Node> list = new Vector<Node>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i) instanceof Element)
				list.add(children.item(i));
		return list;
	}

	/**
	 * Clears this project and fills it from the file. Returns 0, or a non-zero code when the file
	 * or one of its rules could not be read; the reason goes to the log.
	 */
	public final int load(String file)
	{
		// The old content is cleared first, so an exception part-way leaves what was read up to
		// that point, never the previous project.
		clear();
		int result = 0;
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
			for (Node node : elements(root))
			{
				String name = node.getNodeName();
				if (name.equals("description"))
					description = node.getTextContent();
				else if (name.equals("author"))
					author = node.getTextContent();
				else if (name.equals("prologue"))
					prologueSql = node.getTextContent();
				else if (name.equals("epilogue"))
					epilogueSql = node.getTextContent();
				else if (name.equals("output"))
				{
					// Each field is passed as its own default, so absent attributes keep the
					// values that clear set.
					scriptOnly = flag(node, "scriptOnly", scriptOnly);
					sqlFile = attribute(node, "sqlFile", sqlFile);
					sqlTruncate = flag(node, "sqlTruncate", sqlTruncate);
					sqlSeparator = attribute(node, "sqlSeparator", sqlSeparator);
					textFile = attribute(node, "textFile", textFile);
					textTruncate = flag(node, "textTruncate", textTruncate);
					textSeparator = attribute(node, "textSeparator", textSeparator);
					columnHeaders = flag(node, "columnHeaders", columnHeaders);
					forceQuote = flag(node, "forceQuote", forceQuote);
					xmlFile = attribute(node, "xmlFile", xmlFile);
					xmlTruncate = flag(node, "xmlTruncate", xmlTruncate);
				}
				else if (name.equals("generators"))
					for (Node item : elements(node))
					{
						StringPair pair = new StringPair();
						pair.key = attribute(item, "name", "");
						pair.value = attribute(item, "pattern", "");
						generators.add(pair);
					}
				else if (name.equals("variables"))
					for (Node item : elements(node))
					{
						Variable variable = new Variable();
						variable.name = attribute(item, "name", "");
						variable.type = attribute(item, "type", variable.type);
						variable.definition = attribute(item, "definition", "");
						variables.add(variable);
					}
				else if (name.equals("rules"))
					for (Node item : elements(node))
					{
						Rule rule = new Rule();
						rule.type = attribute(item, "type", rule.type);
						// Return codes are ORed, so the result only tells that some rule failed. A
						// failed rule is still added.
						if (rule.type.equals("clear"))
							result |= rule.loadClearRules(item);
						else if (rule.type.equals("table"))
							result |= rule.loadColumns(item);
						else if (rule.type.equals("object"))
							result |= rule.loadObjects(item);
						else
							result |= rule.loadRuleDefinition(item);
						ruleList.add(rule);
					}
			}
		}
		catch (Exception e)
		{
			AppContext.console.logWithDetail(e.toString(), String.format("Could not load project '%s':", file));
			// Any exception, a parse error included, gives -1.
			return -1;
		}
		return result;
	}

	/**
	 * Readies the engine for a rule: the project's client is its database, and the scramble
	 * target is the second connection of the settings.
	 */
	public final void prepare()
	{
		// An empty library name loads the bundled library, and this project resolves the
		// variables.
		generator.start("", 0, this);
		generator.setRandomSource(client);
		// The scramble connection is read from the settings again on every prepare.
		scrambleConnection.driver = AppContext.settings.getValue("Connect2", "Driver");
		scrambleConnection.url = AppContext.settings.getValue("Connect2", "String");
		scrambleConnection.user = AppContext.settings.getValue("Connect2", "User");
		scrambleConnection.password = AppContext.settings.getValue("Connect2", "Password");
	}

	/**
	 * Works out the value of each variable and hands the named generators to the engine.
	 */
	public final void initialize()
	{
		for (Variable variable : variables)
		{
			// Each call starts from the definition. A query gives the first column of its first
			// row, or "" when not connected, when it fails, or when it returns no row.
			variable.value = variable.definition;
			if (variable.type.equals("Database Query"))
				variable.value = client.isConnected() && client.execute(variable.definition, StatementType.ST_SELECT)
						&& client.nextRow() ? client.getString(1) : "";
		}
		// The named generators, not the variables, go to setVariables; variables reach the engine
		// only through resolve.
		generator.setVariables(generators);
	}

	@Override
	public final String resolve(String reference)
	{
		// The first character (@ or #) is dropped, so @Region and #Region find the same variable.
		// The first match wins, and an unknown name gives "".
		for (Variable variable : variables)
			if (variable.name.equals(reference.substring(1)))
				return variable.value;
		return "";
	}

	/**
	 * Generates rowCount rows of the rule into cache, one cell per column: the value, "" for a
	 * column without a pattern, or "Error: " and the reason.
	 */
	public final void populate(Rule rule, long rowCount, RowList cache)
	{
		// start resets the engine, so each populate begins afresh and runs the Database Query
		// variables again.
		prepare();
		initialize();
		// Columns are added in rule order, so the index n below and @'name' refer to the same
		// column.
		for (Column column : rule.columns)
			generator.addColumn(column.name);
		for (long i = 0; i < rowCount; i++)
		{
			Vector<String> row = new Vector<String>();
			for (int n = 0; n < rule.columns.size(); n++)
			{
				String pattern = rule.columns.get(n).pattern;
				try
				{
					// A column without a pattern still gets a cell, so the cells stay aligned with
					// the columns.
					row.add(pattern == null || pattern.length() == 0 ? "" : generator.generate(n, pattern));
				}
				catch (ExpressionException e)
				{
					row.add("Error: " + e.message);
				}
			}
			// Ending the row makes it the one that @@ references read in the next row.
			generator.stop();
			cache.add(row);
		}
		// reset also disconnects the generators' sessions, other than the project's own
		// connection.
		generator.reset();
	}
}
