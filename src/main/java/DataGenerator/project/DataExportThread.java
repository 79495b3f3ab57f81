/*
 * Runs a data-generation job on its own thread. run clears and opens the project's SQL, text and
 * XML outputs and executes the prologue SQL. It then sends each active rule, in order, to
 * generateRows, clearRows, createObjects or insertTable by the rule's type, and ends with the
 * epilogue SQL. Every statement passes through executeSql, which appends it to the SQL script,
 * runs it unless the project is script-only, counts the result and commits every transactionSize
 * statements. Writers, counters, batch state and compiled patterns are shared fields, so rules run
 * strictly one after another, and setting cancelled stops each loop between statements.
 */
package DataGenerator.project;

import DataGenerator.ui.ObjectPanel;
import DataGenerator.AppContext;

import app.data.ColumnInfo;
import app.data.JdbcClient;
import app.data.QualifiedName;
import app.data.StatementType;
import app.data.StopWatch;
import app.datagen.ExpressionException;
import app.datagen.ParsedValue;
import app.datagen.PatternGenerator;
import app.datagen.TokenList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public final class DataExportThread extends Thread
{
	/**
	 * Project settings read by every step: connection, output paths, separators, prologue and
	 * epilogue SQL, and the pattern generator.
	 */
	private Project options;
	private JdbcClient session;
	/**
	 * The three writers open in append mode and are null when their path is empty or opening
	 * failed; every write helper checks for null first.
	 */
	private FileWriter sqlWriter;
	private FileWriter textWriter;
	private FileWriter xmlWriter;
	private ProgressHandler progress;
	private StopWatch timer = new StopWatch();
	private Vector<Rule> tasks;
	/**
	 * Shared by fetchRowValues, whose loop sets its number field to the current column index
	 * before each generateFromPattern call.
	 */
	private ParsedValue scanState = new ParsedValue();
	/**
	 * One compiled pattern per rule column, at the column's position, with null for columns that
	 * have no pattern; buildColumnResults rebuilds it for each rule.
	 */
	private Vector<TokenList> columnResults = new Vector<TokenList>();
	private boolean useSeparator = false;
	private String separator = "";
	/**
	 * Sum of the lengths of the statements executed for the current generate rule, used only for
	 * the closing Kb/sec log line.
	 */
	private long bytesWritten;
	private long rowCount;
	/**
	 * Progress is reported only on rows whose index is a multiple of this; generateRows resets it
	 * to 500 and reportProgress doubles it.
	 */
	private int checkInterval;
	/**
	 * Statements run since the last commit; it grows only for rules with a transactionSize above
	 * zero.
	 */
	private int batchCount;
	private Integer successCount;
	private Integer failCount;
	/**
	 * Built in generateRows and reused by insertSequentially, so scramble inserts name the same
	 * columns in the same order.
	 */
	private String insertPrefix;
	/**
	 * When non-empty, generated values for DATE columns are passed through String.format with it,
	 * and computeQuoteFlags leaves those columns unquoted.
	 */
	private String dateFormat;

	/**
	 * Both flags are volatile because another thread reads running and sets cancelled while this
	 * one works.
	 */
	public volatile boolean running = false;
	public volatile boolean cancelled = false;

	public DataExportThread(Project options, ProgressHandler progress, Vector<Rule> tasks)
	{
		this.tasks = tasks;
		this.progress = progress;
		this.options = options;
	}

	public final void run()
	{
		synchronized (this) { cancelled = false; running = true; }
		progress.start();
		session = options.client;
		// A one-character separator follows the statement directly, a longer one goes on its own
		// line; writeSqlStatement then adds a newline, so ";" gives "stmt;\n" and "GO" gives
		// "stmt\nGO\n".
		switch (options.sqlSeparator.length()) {
		case 0: useSeparator = false; break;
		case 1:
			useSeparator = true;
			separator = options.sqlSeparator;
			break;
		default:
			useSeparator = true;
			separator = "\n" + options.sqlSeparator;
			break;
		}

		dateFormat = AppContext.settings.getValue("Settings", "DateTimeConversion");
		try {
			// Files are deleted when their truncate flag is set, because the writers append and
			// would otherwise add to old content.
			truncateFile(options.sqlFile, options.sqlTruncate);
			truncateFile(options.textFile, options.textTruncate);
			truncateFile(options.xmlFile, options.xmlTruncate);
			openOutputs(null);
			executeSql(options.prologueSql, null, session);

			for (Rule rule : this.tasks) {
				if (cancelled) break;
				if (!rule.active) continue;
				// Called before every active rule, and the generator is reset after it, so each
				// rule starts from fresh generator state.
				options.prepare();
				options.initialize();
				// "data" and "file" rules share generateRows; a rule of any other type does
				// nothing but still triggers prepare, initialize and reset.
				if ((rule.type.equals("data")) || (rule.type.equals("file"))) generateRows(rule);
				else if (rule.type.equals("clear")) clearRows(rule);
				else if (rule.type.equals("object")) createObjects(rule);
				else if (rule.type.equals("table")) insertTable(rule);
				options.generator.reset();
			}
			executeSql(options.epilogueSql, null, session);
			// With a null rule every writer is closed and left null.
			reopenOutputs(null);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			AppContext.console.log(sw.toString());
			AppContext.console.logWithDetail(e.toString(), "DGenerator::run Exception:");
			reopenOutputs(null);
		}

		if (!cancelled) progress.setPercent(100);
		progress.finish();

		synchronized (this) { running = false; }
	}

	// '?' becomes one random lowercase letter, '*' one to eight of them
	private static String expandPattern(String pattern)
	{
		String expandedName = "";
		for (int i = 0; i < pattern.length(); i++) {
			switch (pattern.charAt(i)) {
			case '?':
                // nextInt(26) is 0 to 25, so adding 'a' gives 'a' to 'z'.
                expandedName = expandedName + (char) (PatternGenerator.random.nextInt(26) + 'a');
                break;
            case '*':
            	// nextInt(8) + 1 gives 1 to 8 letters, so "t_*" may become "t_qx" or "t_abcdefgh".
            	int repeatCount = PatternGenerator.random.nextInt(8) + 1;
                for (int j = 0; j < repeatCount; j++)
                	expandedName = expandedName + (char) (PatternGenerator.random.nextInt(26) + 'a');
                break;
			default:
				expandedName = expandedName + pattern.charAt(i);
				break;
			}
		}
		return expandedName;
	}

    /**
     * Runs tableCount statements of the form "create <type> <name> as <objectText>", each with a
     * freshly expanded name, for example "create <type> vk as select 1" from the name pattern
     * "v?".
     */
    private void createObjects(Rule rule) {
    	String sql = String.format("create %s ", ObjectPanel.objectTypes[rule.objectType]);
    	StringBuilder sql2 = new StringBuilder();
    	// Counters start at zero so the progress row shows only this rule's results.
    	successCount = failCount = 0;
    	progress.beginItem(rule.describe(), "Executing...", null, null, rule.note);
    	timer.start();
    	for (int i = 0; i < rule.tableCount && !cancelled; i++) {
    		sql2.setLength(0);
    		sql2.append(sql);
    		sql2.append(expandPattern(rule.tableName));
    		sql2.append(" as ");
    		sql2.append(rule.objectText);
    		executeSql(sql2.toString(), rule, session);
    	}
    	// Commits the last partial batch; batchCount stays zero when transactionSize is zero, so
    	// then no commit runs.
    	if (batchCount > 0) flushAndCommit(session);
        timer.stop();
        // Durations of 0.01 s or less are left out of the status text.
        String time = timer.elapsedSeconds() > 0.01D ? 
        		String.format("%.3f seconds", timer.elapsedSeconds()) : "";
        String note = String.format("%d", successCount);
        String errors = String.format("%d", failCount);
        time = cancelled ? "Cancelled" : "Done. " + time;
        progress.updateItem(null, time, note, errors, null);
    }

    /**
     * Creates tableCount tables with names expanded from the rule's pattern, all with the columns
     * of rule.columns, and fills each with rowCount generated inserts.
     */
    private void insertTable(Rule rule)
    {
		String columnDefinitions = "";
		StringBuilder sql = new StringBuilder();
		Vector<String> values = new Vector<String>();
		Vector<Boolean> needQuotes = new Vector<Boolean>();

		// The flags follow the same column order as the values fetchRowValues returns, which
		// joinValues relies on to pair each value with its flag.
		computeQuoteFlags(rule, needQuotes);
		columnResults.clear();
		// Must run before any value fetch, because fetchRowValues reads compiled patterns from
		// columnResults by column index.
		buildColumnResults(rule);
		// The inserts name the columns that get values, as generateRows does.
		fetchRowValues(rule, values, true);
		String columnNames = joinValues(values, needQuotes, true).toString();
    	for (Column col : rule.columns) {
    		// Definitions are joined with ",\r\n", for example " id int ...,\r\n name varchar
    		// ...".
    		if (columnDefinitions.length() > 0) columnDefinitions += ",\r\n";
        	columnDefinitions += String.format(" %s %s %s", JdbcClient.quoteIdentifier(col.name), col.sqlType(), col.constraints());
    	}
    	
    	successCount = failCount = 0;
    	progress.beginItem(rule.describe(), "Executing...", null, null, rule.note);
    	timer.start();
    	for (int i = 0; i < rule.tableCount && !cancelled; i++) {
    		sql.setLength(0);
    		sql.append("create table ");
    		// Each table gets a new random name, and the inserts that follow use that same name.
    		String table = expandPattern(rule.tableName);
    		sql.append(table);
    		sql.append("(\r\n");
    		sql.append(columnDefinitions);
    		sql.append("\r\n)\r\n");
    		executeSql(sql.toString(), rule, session);
    		String header = String.format("insert into %s (%s) values (", table, columnNames);
    		for (int j = 0; j < rule.rowCount && !cancelled; j++) {
    			sql.setLength(0);
    			fetchRowValues(rule, values, false);
    			sql.append(header).append(joinValues(values, needQuotes, false)).append(')');
    			executeSql(sql.toString(), rule, session);
    		}
    	}
    	if (batchCount > 0) flushAndCommit(session);
        timer.stop();
        String time = timer.elapsedSeconds() > 0.01D ? 
        		String.format("%.3f seconds", timer.elapsedSeconds()) : "";
        String note = String.format("%d", successCount);
        String errors = String.format("%d", failCount);
        time = cancelled ? "Cancelled" : "Done. " + time;
        progress.updateItem(null, time, note, errors, null);
    }

    private void clearRows(Rule rule)
	{
    	// clearTables and clearUses are parallel lists; a size mismatch logs an error and skips
    	// the rule before counters or progress change.
    	if (rule.clearTables.size() != rule.clearUses.size()) {
    		AppContext.console.logWithDetail("Wrong clear rule", null);
    		return;
    	}
    	successCount = failCount = 0;
    	progress.beginItem(rule.describe(), "Executing...", null, null, rule.note);
    	timer.start();
		for (int i = 0; i < rule.clearTables.size() && !cancelled; i++) {
			// A zero use flag leaves that table untouched.
			if (rule.clearUses.get(i) == 0) continue;
			executeSql("delete from " + JdbcClient.quoteIdentifier(rule.clearTables.get(i)), rule, session);
		}
    	if (batchCount > 0) flushAndCommit(session);
        timer.stop();
        String time = timer.elapsedSeconds() > 0.01D ? 
        		String.format("%.3f seconds", timer.elapsedSeconds()) : "";
        String note = String.format("%d", successCount);
        String errors = String.format("%d", failCount);
        time = cancelled ? "Cancelled" : "Done. " + time;
        progress.updateItem(null, time, note, errors, null);
	}

	private void reportProgress(long i, long rowCount)
	{
		// Index 0 always passes this test, so the first row always reports.
		if (i % checkInterval != 0L) return;
		double rate = timer.perSecond(i);
		String sEstimate = String.format("Executing, %.1f r/s", rate);
		// An estimate is shown only when the whole job would take over three minutes at the
		// current rate, and it counts the rows still to do; e.g. 10000 rows at 20 r/s with 2000
		// done is 400 s, shown as "06 min, 40 sec left".
		if (rowCount / rate > 180.0D) {
			int s = (int)((rowCount - i) / rate);
			String t = "";
			// Hours appear only above 3600 s; for example 7384 s gives 2 hours, 184 s left, shown
			// as "2 hrs, 03 min, 04 sec".
			if (s > 3600) {
				t += String.format("%d hrs, ", s / 3600);
			}
			int s2 = s % 3600;
			if ((s2 > 0) || (t.length() > 0)) t += String.format("%02d min, ", s2 / 60);
			int s3 = s2 % 60;
			t += String.format("%02d sec", s3);
			sEstimate += String.format(", %s left", t);
		}
		String note = String.format("%d", successCount);
		String errors = String.format("%d", failCount);
		progress.updateItem(null, sEstimate, note, errors, null);
		// For example row 2500 of 10000 sets 25 percent.
		progress.setPercent((int)(i*100.0D/rowCount));
		timer.stop(); 
		// report less often while the row rate exceeds the interval
		if ((rate > 0.0D) && (checkInterval < (int)rate)) checkInterval <<= 1;
	}
	
    private void buildColumnResults(Rule rule)
    {
    	// A separate ParsedValue keeps the shared scanState untouched; its number field carries
    	// the column index into compilePattern.
    	ParsedValue scanState2 = new ParsedValue();
		int n = rule.columns.size();
		for (scanState2.number = 0; scanState2.number < n; scanState2.number++) {
			String pattern = rule.columns.get(scanState2.number).pattern;
			String name = rule.columns.get(scanState2.number).name;
			// Every column name is registered with the generator, including columns without a
			// pattern.
			options.generator.addColumn(name);
			if ((pattern != null) && (pattern.length() != 0)) {
				TokenList p = new TokenList();
				scanState2.suffix = "";
				scanState2.text = pattern;
				try {
					// A compile error is kept in the token list's name, and fetchRowValues then
					// emits "Error: <message>" for that column on every row instead of a value.
					p = options.generator.compilePattern(scanState2);
				} catch (ExpressionException e) {
					p.name = e.message;
				}
				columnResults.add(p);
			}
			else {
				// The null placeholder keeps later columns at their own index.
				columnResults.add(null);
			}
		}
    }
	
	private void generateRows(Rule rule)
	{
		boolean scramble = rule.insertMode.equals("scramble");
		progress.beginItem(rule.tableName, "Executing...", null, null, rule.note);
		Vector<String> rowValues = new Vector<String>();
		Vector<String> columnNames = new Vector<String>();
		Vector<Boolean> needQuotes = new Vector<Boolean>();

		successCount = failCount = 0;
		// Per-rule files are cleared under the project's truncate flags; openOutputs then switches
		// each writer to the rule's file where one is set, else reopens the project file.
		truncateFile(rule.ruleToFile, options.sqlTruncate);
		truncateFile(rule.ruleToTxtFile, options.textTruncate);
		truncateFile(rule.ruleToXmlFile, options.xmlTruncate);
		openOutputs(rule);

		executeSql(rule.sqlBefore, null, session);
		computeQuoteFlags(rule, needQuotes);
		
		bytesWritten = 0L;
		// Holds only pattern columns, or every column in scramble mode; it feeds the text header,
		// the XML element names and the insert column list.
		fetchRowValues(rule, columnNames, true);
		if (options.columnHeaders) writeTextRow(columnNames);
		writeXmlDocumentBoundary(true);
		writeXmlTableTag(rule.tableName, true);

		// Scramble inserts go to targetTable, which insertSequentially writes through its second
		// connection.
		if (scramble) insertPrefix = String.format("insert into %s(%s) values(", rule.targetTable, joinValues(columnNames, needQuotes, true));
		else insertPrefix = String.format("insert into %s(%s) values(", rule.tableName, joinValues(columnNames, needQuotes, true));

		// the edition level caps the row count
		if (rule.mode == 0) {
			// Mode 0 is a fixed count, mode 1 a random count in [randomMin, randomMax], modes 2
			// and 4 are counted from the source table, and mode 3 takes the first column of the
			// rule's own query.
			rowCount = (rule.rowCount);
			if ((AppContext.maxLevel > 7) && (rowCount > 100L)) rowCount = 100L;
		}
		else if (rule.mode == 1) {
			long diff = rule.randomMax - rule.randomMin;
			if (diff <= 0L) rowCount = (rule.randomMin);
			else rowCount = (rule.randomMin + PatternGenerator.random.nextInt((int)diff + 1));
            if ((AppContext.maxLevel > 8) && (rowCount > 100L)) rowCount = 100L;
		}
		else if (rule.mode == 2)
		{
			String countSql = String.format("select count(*) from %s", JdbcClient.quoteIdentifier(rule.source));
			boolean ok = session.execute(countSql, StatementType.ST_SELECT);
			if ((ok) && (session.nextRow())) {
				rowCount = (Integer.parseInt(session.getString(1)));
	            if ((AppContext.maxLevel > 5) && (rowCount > 99L)) rowCount = 100L;
			}
			else {
				// A count of -1 makes the default insert loop run zero times.
				rowCount = (-1L);
			}
		}
		else if ((rule.mode == 3) && 
				(session.execute(rule.sqlText, StatementType.ST_SELECT)) && (session.nextRow())) {
			rowCount = (Integer.parseInt(session.getString(1)));
			if ((AppContext.maxLevel > 10) && (rowCount >= 100L)) rowCount = 100L;
        } else if (rule.mode == 4) {
			String countSql = String.format("select count(distinct %s) from %s", JdbcClient.quoteIdentifier(rule.columnName), JdbcClient.quoteIdentifier(rule.source));
			boolean ok = session.execute(countSql, StatementType.ST_SELECT);
			if ((ok) && (session.nextRow())) {
				int distinctCount = Integer.parseInt(session.getString(1));
				long diff = rule.randomMax - rule.randomMin;
				if (diff <= 0L) rowCount = (rule.randomMin * distinctCount);
				else rowCount = ((rule.randomMin + PatternGenerator.random.nextInt((int)diff + 1)) * distinctCount);
			}
			else rowCount = -1L;
		}
		else { rowCount = -1L; }
		
		// Replace mode empties the table first on the main session; with a null rule that delete
		// counts neither as success nor as failure.
		StringBuilder sql = new StringBuilder();if (rule.insertMode.equals("replace")) {
			executeSql("delete from " + 
					JdbcClient.quoteIdentifier(rule.tableName), 
					null, session);
		}
		columnResults.clear();
		// checkInterval and batchCount are reset so progress and commit counting start fresh for
		// this rule.
		checkInterval = 500;
		batchCount = 0;
        if ((AppContext.maxLevel > 8) && (rowCount > 100L)) { rowCount = 100L;
		}
		timer.start();
		buildColumnResults(rule);
		// Update mode and scramble mode work row by row from existing data, and scramble sets
		// rowCount itself from the filtered source count; every other insert mode runs the plain
		// generated-insert loop.
		if (rule.insertMode.equals("update")) {
			updateRows(rule, rowValues, needQuotes);
		} else if (rule.insertMode.equals("scramble")) {
			insertSequentially(rule, rowValues, needQuotes);
		} else {
			for (int i = 0; (i < rowCount) && (!cancelled); i++) {
				reportProgress(i, rowCount);
				fetchRowValues(rule, rowValues, false);
				writeTextRow(rowValues);
				writeXmlRow(columnNames, rowValues);
				// With no SQL file in script-only mode, no statement is built and the row counts
				// as a success; the text and XML rows are still written.
				if ((sqlWriter == null) && (options.scriptOnly)) { successCount = (successCount + 1);
				} else {
					sql.setLength(0);
					sql.append(insertPrefix).append(joinValues(rowValues, needQuotes, false)).append(')');
					executeSql(sql.toString(), rule, session);
				}
				if ((i % 17 == 0) && (AppContext.maxLevel > 8) && (i > 101)) break;
			}
		}
		timer.stop();

		// Scramble mode is skipped here because insertSequentially commits on its own connection.
		if ((!scramble) && (rule.transactionSize > 0) && (batchCount > 0)) {
			flushAndCommit(session);
		}
		executeSql(rule.sqlAfter, null, session);
		writeXmlTableTag(rule.tableName, false);
		writeXmlDocumentBoundary(false);
		// Given a non-null rule, reopenOutputs switches the writers back to the project-level
		// files so the next rule and the epilogue write there.
		reopenOutputs(rule);

		String c = timer.formatPerSecond(rowCount);
		String s = cancelled ? "Cancelled" : "Done. " + String.format("%.3f sec", timer.elapsedSeconds());
		if ((!cancelled) && (c.length() > 3) && (!c.substring(3).equals("N/A"))) {
			s = s + ", " + c + " row/sec";
		}
        String note = String.format("%d", successCount);
        String errors = String.format("%d", failCount);
        progress.updateItem(null, s, note, errors, null);
		
        // Runs shorter than half a second are not logged.
        if ((timer.elapsedSeconds() > 0.5D) && (!cancelled)) {
			AppContext.console.logWithDetail(String.format("%d rows written, %.2f Kb/sec." , 
					rowCount, bytesWritten / 1024.0D / timer.elapsedSeconds()), s);
		}
	}

	/**
	 * Copies every source row that matches whereSql into targetTable on the scramble connection,
	 * keeping columns without a pattern and replacing the others with generated values.
	 */
	private void insertSequentially(Rule rule, Vector<String> values, Vector<Boolean> needQuotes)
	{
		rowCount = 0L;
		String sqlCount = String.format("select count(*) from %s", JdbcClient.quoteIdentifier(rule.tableName));
		if (rule.whereSql.length() > 0) {
			sqlCount = sqlCount + " where ";
			sqlCount = sqlCount + rule.whereSql;
		}
		boolean ok = session.execute(sqlCount, StatementType.ST_SELECT);
		if ((ok) && (session.nextRow()))
			rowCount = (Integer.parseInt(session.getString(1)));
		// An empty or failed count returns before any second connection is opened.
		if (rowCount == 0L) return; long i2 = 1;
		reportProgress(0, rowCount);
		JdbcClient session2 = new JdbcClient();
		if (session2.connect(options.scrambleConnection)) {
			Vector<ColumnInfo> columns = session2.listColumns(QualifiedName.parse(rule.targetTable));
			// A missing target table, seen as no listed columns, is created from rule.columns; a
			// non-numeric default is quoted, so abc on a text column gives " default ('abc')" and
			// 0 on an int gives " default (0)".
			if ((columns == null) || (columns.size() == 0)) {
				StringBuilder sqlCreate = new StringBuilder();
				for (Column col : rule.columns) {
					if (sqlCreate.length() > 0) sqlCreate.append(",\r\n");
					String str = "";
					if ((col.defaultValue != null) && (col.defaultValue.length() != 0)) {
						String q = "";
						if (!Column.isNumericType(col.typeName)) q = "'";
						str = String.format(" default (%s%s%s)", q, col.defaultValue, q);
					}
					sqlCreate.append(String.format("  %s %s %s%s", JdbcClient.quoteIdentifier(col.name), col.sqlType(), col.constraints(), str));
				}
				executeSql(String.format("create table %s (\r\n%s\r\n)", JdbcClient.quoteIdentifier(rule.targetTable), sqlCreate.toString()), null, session2);
			}
			// The target is emptied each time, so it holds only this run's copy.
			executeSql("delete from " + JdbcClient.quoteIdentifier(rule.targetTable), null, session2);
			// Turning count(*) into * reuses the same filter, so the rows read are the rows
			// counted.
			sqlCount = sqlCount.replace("count(*)", "*");
			boolean ok2 = session.execute(sqlCount, StatementType.ST_SELECT);
			if (ok2) { int max = session.getColumnCount();
				StringBuilder sql = new StringBuilder();
				while ((session.nextRow()) && (!cancelled)) {
					reportProgress(++i2, rowCount);
					Vector<String> v = new Vector<String>();
					// values holds only pattern columns in column order, and j walks through them.
					fetchRowValues(rule, values, false);
					int j = 0;
					for (int i = 0; i < max; i++) {
						// Result column i is paired with rule.columns[i], so rule.columns must
						// list the columns in the order the select returns them.
						if ((rule.columns.get(i).pattern == null) || (rule.columns.get(i).pattern.length() == 0))
							v.add(session.getString(i + 1));
						else {
							v.add(values.get(j++));
						}
					}

					// The insert is skipped only when the project is script-only and has no SQL
					// file.
					if ((sqlWriter != null) || (!options.scriptOnly)) {
						sql.setLength(0);
						sql.append(insertPrefix).append(joinValues(v, needQuotes, false)).append(')');
						executeSql(sql.toString(), rule, session2);
					}
				}
				if ((rule.transactionSize > 0) && (batchCount > 0)) flushAndCommit(session2);

			}

			session2.disconnect();
		}
	}

	/**
	 * Reads every matching row through a second connection and issues one update per row on the
	 * main session, so reading and writing never share a JdbcClient. Pattern columns get new
	 * values in the set clause, and the other non-binary columns pin the row in the where clause;
	 * for example id 7 without a pattern and name with one give "update <table> set <name>='x'
	 * where <id>=7".
	 */
	private void updateRows(Rule rule, Vector<String> values, Vector<Boolean> needQuotes)
	{
		rowCount = 0L;
		JdbcClient session2 = new JdbcClient();
		if (session2.connect(options.client.connectionSettings)) {
			String sqlCount = String.format("select count(*) from %s", JdbcClient.quoteIdentifier(rule.tableName));
			if (rule.whereSql.length() > 0) {
				sqlCount = sqlCount + " where ";
				sqlCount = sqlCount + rule.whereSql;
			}
			boolean ok = session2.execute(sqlCount, StatementType.ST_SELECT);
			if ((ok) && (session2.nextRow())) {
				rowCount = (Integer.parseInt(session2.getString(1)));
			}
			String updatePrefix = String.format("update %s set ", JdbcClient.quoteIdentifier(rule.tableName));
			if (rowCount > 0L) {
				reportProgress(1, rowCount);
				sqlCount = sqlCount.replace("count(*)", "*");
				boolean ok2 = session2.execute(sqlCount, StatementType.ST_SELECT);
				if (ok2) {
					int max = session2.getColumnCount();
					StringBuilder where = new StringBuilder();
					StringBuilder set = new StringBuilder();
					while ((session2.nextRow()) && (!cancelled)) {
						int j = 0;
						where.setLength(0);
						set.setLength(0);
						fetchRowValues(rule, values, false);
						for (int i = 0; i < max; i++) {
							String n = JdbcClient.quoteIdentifier(rule.columns.get(i).name);
							if ((rule.columns.get(i).pattern != null) && (rule.columns.get(i).pattern.length() != 0)) 
							{ String v = values.get(j);
							boolean isQuoted = needQuotes.get(i);
							String q = "";
							if (isQuoted) {
								// A generated NULL stays bare, so the column is set to SQL NULL
								// instead of the text 'NULL'.
								isQuoted = !v.equalsIgnoreCase("NULL");
								if (isQuoted) q = "'";
							}
							if (set.length() > 0) set.append(",");
							set.append(n);
							set.append("=");
							set.append(q);
							// Single quotes are doubled so values such as it's stay inside the
							// literal.
							set.append(v.replace("'", "''"));
							set.append(q);
							
							j++;
							}
							else {
								String t1 = rule.columns.get(i).typeName.toLowerCase();
								// Binary and image columns are left out of the where clause.
								boolean isBinary = (t1.indexOf("binary") >= 0) || (t1.indexOf("image") >= 0);
								if (!isBinary) {
									String v = session2.getString(i + 1);
									boolean isQuoted = needQuotes.get(i);
									String q = "";
									if (isQuoted) {
										isQuoted = !v.equalsIgnoreCase("null");
										if (isQuoted) { q = "'";
										}
									}
									if (where.length() > 0) where.append(" and ");
									where.append(n);
									// A null column needs "is null", because "= NULL" matches no
									// row in SQL.
									if (v.equalsIgnoreCase("null")) where.append(" is null");
									else {
										where.append("=");
										where.append(q);
										where.append(v.replace("'", "''"));
										where.append(q);
									}
								}
							}
						}
						executeSql(updatePrefix + set.toString() + " where " + where.toString(), rule, session);
					}
				}
			}
			session2.disconnect();
		}
	}

	/**
	 * Flushes all outputs and commits; a write error while flushing is ignored so the commit still
	 * happens. A "commit" line goes into the SQL script even in script-only mode, and the next batch
	 * starts from zero.
	 */
	private void flushAndCommit(JdbcClient session2)
	{
		try
		{
			if (sqlWriter != null) sqlWriter.flush(); 
			if (textWriter != null) textWriter.flush(); 
			if (xmlWriter != null) xmlWriter.flush();
		}
		catch (IOException e) {
			
		}
		if (!options.scriptOnly) session2.commit(); 
		writeSqlStatement("commit");
		batchCount = 0;
	}

	/**
	 * Adds one flag per emitted value in column order: pattern columns only, or every column in
	 * update and scramble modes, which is how many values those modes pass to joinValues.
	 */
	private void computeQuoteFlags(Rule rule, Vector<Boolean> quoteFlags)
	{
		boolean useAllCols = (rule.insertMode.equals("update")) || (rule.insertMode.equals("scramble"));
		quoteFlags.clear();
		for (Column col : rule.columns) {
			if ((!useAllCols) && ((col.pattern == null) || (col.pattern.length() <= 0))) continue;
			String typeName = col.typeName;
			// Any type starting with "int" counts as numeric, so "integer" and "int identity" are
			// unquoted while "varchar" is quoted.
			boolean isNumeric = (typeName.equalsIgnoreCase("bigint")) || 
					(typeName.substring(0, 3).equalsIgnoreCase("int")) || 
					(typeName.equalsIgnoreCase("SMALLINT")) || (typeName.equalsIgnoreCase("TINYINT")) || 
					(typeName.equalsIgnoreCase("bit"));
			if (!isNumeric) {
				isNumeric = (typeName.equalsIgnoreCase("float")) || 
						(typeName.equalsIgnoreCase("double")) || 
						(typeName.equalsIgnoreCase("decimal")) || 
						(typeName.equalsIgnoreCase("numeric")) || 
						(typeName.equalsIgnoreCase("real")) || 
						(typeName.equalsIgnoreCase("money"));
			}
			boolean isQuoted = false;
			if (!isNumeric) {
				String t1 = typeName.toLowerCase();
				boolean isBinary = (t1.indexOf("binary") >= 0) || (t1.indexOf("image") >= 0);
				// Binary and image types are unquoted, like numbers.
				isQuoted = !isBinary;
			}
			// With a date format set, DATE columns are unquoted so the formatted text goes into
			// the statement as written.
			if ((col.typeName.toUpperCase().startsWith("DATE")) && (!dateFormat.isEmpty())) 
				isQuoted = false;
			quoteFlags.add(Boolean.valueOf(isQuoted));
		}
	}

	private void writeXmlDocumentBoundary(boolean open)
	{
		if (xmlWriter == null) return;
		// Writes the XML prolog and opening root element, or the closing root element.
		try { if (open) xmlWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tables>\n");
			else xmlWriter.write("</tables>"); }
		catch (IOException e) {}
	}

	private void writeXmlTableTag(String namepattern, boolean open)
	{
		if (xmlWriter == null) return;
		try { if (open) xmlWriter.write(String.format(" <table name=\"%s\">\n", namepattern));
			else xmlWriter.write(" </table>"); }
		catch (IOException e) {
			AppContext.console.logWithDetail(String.format("Could not write to XML file: %s", e.getMessage()), "XML output");
		}
	}

	private void writeXmlRow(Vector<String> columnNames, Vector<String> values)
	{
		if (xmlWriter == null) return;
		// A row whose name and value counts differ is skipped without a message.
		if (columnNames.size() != values.size()) return;
		try {
			xmlWriter.write(" <row>\n");
			for (int i = 0; i < columnNames.size(); i++) {
				// Each value becomes an element named after its column, for example "
				// <id>5</id>".
				xmlWriter.write(String.format("  <%s>%s</%s>\n", columnNames.get(i), values.get(i), columnNames.get(i)));
			}
			xmlWriter.write(" </row>\n");
		} catch (IOException e) {
			AppContext.console.logWithDetail(String.format("Could not write XML row: %s", e.getMessage()), "XML output");
		}
	}

	private void writeSqlStatement(String sql)
	{
		if (sqlWriter == null) return;
		try {
			sqlWriter.write(sql);
			if (useSeparator) sqlWriter.write(separator);
			sqlWriter.write("\n");
		} catch (IOException e) {
			AppContext.console.logWithDetail(e.getMessage(), "WriteOneSQL error");
		}
	}

	private void writeTextRow(Vector<String> values)
	{
		if (textWriter == null) return;
		try { int i = 0;
			for (String value: values) {
				// The text separator goes only between values, never after the last one.
				if (i++ > 0) textWriter.write(options.textSeparator);
				// forceQuote wraps each value in single quotes and doubles inner ones, so it's
				// becomes 'it''s'.
				textWriter.write(options.forceQuote ? quoteString(value) : value);
			}
			textWriter.write("\n");
		} catch (IOException e) {
			AppContext.console.logWithDetail(String.format("Could not write to text file: %s", e.getMessage()), 
					"Text output");
		}
	}

	private static String quoteString(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * In name mode each entry is quoted as an identifier; in value mode needQuotes is read in step
	 * with values, so both lists must come from the same rule and mode.
	 */
	private StringBuilder joinValues(Vector<String> values, Vector<Boolean> needQuotes, boolean isColumnName)
	{
		StringBuilder s = new StringBuilder();
		int base = 0;
		for (String value: values) {
			if (s.length() > 0) s.append(','); 
			if (isColumnName)
				s.append(JdbcClient.quoteIdentifier(value));
			else {
				boolean isQuoted = needQuotes.get(base++);
				// For example values 5, "", abc, null with flags false, false, true, true join as
				// 5,NULL,'abc',null: any-case NULL stays bare, and an empty unquoted value becomes
				// NULL.
				if (isQuoted) isQuoted = !value.equalsIgnoreCase("NULL"); 
				if ((!isQuoted) && (value.length() == 0)) value = "NULL"; 
				s.append(isQuoted ? quoteString(value) : value);
			}
		}
		return s;
	}

	/**
	 * In name mode it collects the names of pattern columns, plus all columns in scramble mode. In
	 * value mode it generates one value per pattern column from columnResults, so
	 * buildColumnResults must already have run for this rule.
	 */
	private void fetchRowValues(Rule rule, Vector<String> values, boolean isColumnNames)
	{
		scanState.number = 0;
		values.clear();
		for (scanState.number = 0; scanState.number < rule.columns.size(); scanState.number++) {
			boolean noPattern = (rule.columns.get(scanState.number).pattern == null) || (rule.columns.get(scanState.number).pattern.length() == 0);
			if (isColumnNames) {
				if ((!noPattern) || (rule.insertMode.equals("scramble")))
					values.add(rule.columns.get(scanState.number).name);
			}
			else if (!noPattern) {
				try {
					TokenList p = columnResults.get(scanState.number);
					if ((p.name != null) && (p.name.length() > 0))
						values.add("Error: " + p.name);
					else {
						String v = options.generator.generateFromPattern(p, scanState);
						if ((!dateFormat.isEmpty()) && (rule.columns.get(scanState.number).typeName.toUpperCase().startsWith("DATE")))
							v = String.format(dateFormat, v);
						values.add(v);
					}
				}
				catch (ExpressionException e) {
					values.add("Error: " + e.message);
				}
			}
		}
		// The generator is stopped after each generated row, but not after a name pass.
		if (!isColumnNames) options.generator.stop();
	}

	private void openOutputs(Rule rule)
	{
		// A rule's own file, when set, takes the place of the project file; each old writer is
		// closed before its replacement opens.
		try { String sqlOutputFile = options.sqlFile;
			if ((rule != null) && (rule.ruleToFile.length() > 0)) 
				sqlOutputFile = rule.ruleToFile;
			if (sqlWriter != null) sqlWriter.close(); 
			sqlWriter = openWriter(sqlOutputFile);
			if (textWriter != null) textWriter.close(); 
			String txtOutputFile = options.textFile;
			if ((rule != null) && (rule.ruleToTxtFile.length() > 0)) 
				txtOutputFile = rule.ruleToTxtFile;
			textWriter = openWriter(txtOutputFile);
			if (xmlWriter != null) xmlWriter.close();
			String xmlOutputFile = options.xmlFile;
			if ((rule != null) && (rule.ruleToXmlFile.length() > 0)) 
				xmlOutputFile = rule.ruleToXmlFile;
			xmlWriter = openWriter(xmlOutputFile); }
		catch (IOException e) {}
	}

	/**
	 * Closes all writers; with a non-null rule it reopens the project-level files in append mode,
	 * with a null rule all stay null.
	 */
	private void reopenOutputs(Rule rule)
	{
		try {
			if (sqlWriter != null) sqlWriter.close(); 
			sqlWriter = null;
			if ((rule != null) && (options.sqlFile.length() > 0))
				sqlWriter = openWriter(options.sqlFile);
			if (textWriter != null) textWriter.close(); 
			textWriter = null;
			if ((rule != null) && (options.textFile.length() > 0)) 
				textWriter = openWriter(options.textFile);
			if (xmlWriter != null) xmlWriter.close(); 
			xmlWriter = null;
			if ((rule != null) && (options.xmlFile.length() > 0)) 
				xmlWriter = openWriter(options.xmlFile);
		} catch (IOException e) {
			
		}
	}

	private static FileWriter openWriter(String path)
	{
		if ((path == null) || (path.length() == 0)) return null;
		// Append mode keeps existing content, which is why truncateFile deletes files beforehand
		// when truncation is on.
		try { return new FileWriter(path, true); } 
		catch (Exception e) {
			AppContext.console.logWithDetail(e.getMessage(), String.format("'%s' open error", path));
		}
		return null;
	}

	private static void truncateFile(String path, boolean condition)
	{
		// Deleting the file does the truncation, since the next append-mode open creates it empty;
		// the path must not be null.
		if ((!condition) || (path.length() <= 0)) return;
		try { File f = new File(path);
			if (!f.exists()) return;
			f.delete(); } 
		catch (Exception e) { AppContext.console.logWithDetail(e.getMessage(), String.format("'%s' truncate error", path));
		}
	}

	private boolean executeSql(String sql, Rule rule, JdbcClient session2)
	{
		// An empty statement is skipped and reported as success without touching any counter.
		int i = sql.length();
		if (i == 0) { 
			return true;
		}
		boolean ok = true;
		bytesWritten += i;
		// The statement goes to the script before it runs, so the script holds it even when
		// execution fails.
		writeSqlStatement(sql);
		// In script-only mode ok stays true, so statements count as successes and batches still
		// write "commit" lines.
		if (!options.scriptOnly) ok = session2.execute(sql, StatementType.ST_INSERT); 
		if (!ok)
		{
			AppContext.console.logWithDetail(session2.getLastError(), String.format("RunSQL error for '%s':", sql));
			// A null rule, as for prologue, epilogue and before or after SQL, updates no counters
			// and starts no batch commit.
			if (rule != null) failCount = (failCount + 1);
		}
		else if (rule != null) {
			successCount = (successCount + 1);
			if (rule.transactionSize > 0) {
				// For example a transactionSize of 100 commits after statements 100, 200 and so
				// on, and the rule's caller commits the remainder.
				if (++batchCount >= rule.transactionSize) {
					flushAndCommit(session2);
					batchCount = 0;
				}
			}
		}
		return ok;
	}
}
