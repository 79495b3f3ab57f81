package DataGenerator.project;

import java.util.Arrays;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A column of a rule: <column name="id" type="int" size="0" nullable="0" default="" pattern="$Inc()"/>.
 * A column without a pattern is not generated.
 */
public final class Column
{
	public String name = "";
	public String typeName = "";
	public int size = 0;
	public boolean nullable = true;
	public String defaultValue = "";
	public String pattern = null;

	/**
	 * Reads the attributes; absent ones keep their defaults. Returns 0 when the column is to be
	 * kept, and -1 for one without a name.
	 */
	final int load(Node node)
	{
		NamedNodeMap attrs = node.getAttributes();
		Node attr;
		// A column without a name, or with an empty one, is rejected with -1, and none of its
		// other attributes are read.
		if ((attr = attrs.getNamedItem("name")) == null || attr.getNodeValue().length() == 0)
			return -1;
		name = attr.getNodeValue();
		if ((attr = attrs.getNamedItem("type")) != null)
			typeName = attr.getNodeValue();
		if ((attr = attrs.getNamedItem("size")) != null)
			size = Integer.parseInt(attr.getNodeValue());
		if ((attr = attrs.getNamedItem("nullable")) != null)
			nullable = attr.getNodeValue().equals("1");
		if ((attr = attrs.getNamedItem("default")) != null)
			defaultValue = attr.getNodeValue();
		if ((attr = attrs.getNamedItem("pattern")) != null)
			pattern = attr.getNodeValue();
		return 0;
	}

	/**
	 * The type as SQL writes it, e.g. "varchar(20)".
	 */
	public final String sqlType()
	{
		return size > 0 ? String.format("%s(%d)", typeName, size) : typeName;
	}

	public final String describeType()
	{
		return sqlType();
	}

	public final String constraints()
	{
		return nullable ? "" : "not null";
	}

	public static boolean isNumericType(String type)
	{
		// Case is ignored. The prefix catches "int", "integer" and the like, while "bigint" and
		// the other listed names must match whole.
		String t = type.toLowerCase();
		return t.startsWith("int") || Arrays.asList("bigint", "smallint", "tinyint", "bit", "float", "double",
				"decimal", "numeric", "real", "money").contains(t);
	}
}
