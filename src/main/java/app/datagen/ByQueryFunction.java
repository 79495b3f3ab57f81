/*
 * Supplies values from one column of a database query, at random or in order. Arguments are the
 * query, an optional sequential flag, and an optional driver and URL for a separate connection;
 * without a driver the default connection passed to init is used.
 */
package app.datagen;

import app.data.ConnectionSettings;

final class ByQueryFunction extends Generator
{
  private int index;
  private boolean sequential;
  
  @Override
  final void init(ArgList args, PatternGenerator generator, DbConnection conn) throws ExpressionException
  {
    session = null;
    ready = false;
    int count = args.size();
    if (count <= 0) {
      throw new ExpressionException("ByQuery", "No query present", 1100);
    }
    
    index = 0;
    sequential = false;
    if (count > 1) {
      sequential = (args.get(1).equals("1")) || (args.get(1).equalsIgnoreCase("true"));
    }
    if (count > 2)
    {
      session = new DbConnection();
      ConnectionSettings params = new ConnectionSettings();
      params.driver = args.get(2);
      if (count > 3) {
        params.url = args.get(3);
      }
      if (!session.connect(params)) {
        throw new ExpressionException("ByQuery", "Could not connect to custom data source.", 1101);
      }
    }
    else {
      session = conn;
      if (conn == null) {
        throw new ExpressionException("ByQuery", "No default or custom database connection specified.", 1102);
      }
    }
    // The query's column values are stored into history, and next draws only from that list.
    session.queryColumn(args.get(0), history);
    if (history.size() > 0) {
      ready = true;
    }
  }
  
  @Override
  public final String next() {
    if (!ready)
    {
      return "";
    }
    
    String value = history.get(sequential ? index : PatternGenerator.random.nextInt(history.size()));
    
    // The index advances even in random mode; with 3 rows sequential output is rows 0, 1, 2, 0.
    index = ((index + 1) % history.size());
    
    return value;
  }
}
