package DataGenerator.project;

/**
 * Receives the progress of a project run: one item per rule, with the table or object, status,
 * inserted and rejected counts and note; a null argument leaves that column as it was.
 */
public interface ProgressHandler
{
	/**
	 * All methods return nothing, so a handler cannot stop or alter the run through these calls.
	 */
	void start();

	void beginItem(String table, String status, String inserted, String rejected, String note);

	void updateItem(String table, String status, String inserted, String rejected, String note);

	void setPercent(int percent);

	void finish();
}
