package DataGenerator.project;

/**
 * A project variable: a "Constant" is its definition, a "Database Query" the first value its
 * definition returns; templates read the value as @name or #name.
 */
public final class Variable
{
	public String name = "";
	/**
	 * Any type other than "Database Query" keeps its definition as its value.
	 */
	public String type = "Constant";
	public String definition = "";
	public String value = "";
}
