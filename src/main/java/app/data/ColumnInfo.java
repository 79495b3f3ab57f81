package app.data;

// Column Information -> Name and type
public final class ColumnInfo
{
	/**
	 * The type is the database's own type name as reported by its metadata.
	 */
	public String columnName, columnType;

	// Constructor
	public ColumnInfo()
	{
		// Both start empty, never null.
		columnName = "";
		columnType = "";
	}
}
