package app.data;

// Values for statement types
public enum StatementType
{
	// ST_SELECT and ST_CALL statements are run as queries, the others as updates
	ST_SELECT, ST_INSERT, ST_DELETE, ST_UPDATE, ST_ALTER, ST_CALL
}
