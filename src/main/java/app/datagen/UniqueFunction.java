/*
 * Wraps a pattern so each returned value differs from every value it returned before. The static
 * generate creates and initializes one instance per call while the shared context is active, then
 * on every pass hands out instances by functionIndex, so calls must come in the same order each
 * pass. Each instance compiles its pattern in its own PatternGenerator and retries up to
 * maxAttempts times.
 */
package app.datagen;

import java.util.Hashtable;

final class UniqueFunction extends Generator
{
  private static int maxAttempts = 50;
  private PatternGenerator context;
  private Generator inner = null;
  private ParsedValue model;
  /**
   * Every returned value is kept for the life of the instance, so memory grows with each value.
   */
  private Hashtable<String, Boolean> seen = new Hashtable<String, Boolean>();
  private TokenList rule;
  
  public static String generate(ArgList args, PatternGenerator context)
    throws ExpressionException
  {
    if (context.active)
    {
      context.generators.add(new UniqueFunction());
      context.generators.get(context.generators.size() - 1).init(args, context, context.context);
    }
    
    return context.generators.get(context.functionIndex++).next();
  }
  
  @Override
  final void init(ArgList alist, PatternGenerator generator, DbConnection conn)
    throws ExpressionException
  {
    ready = false;
    int count = alist.size();
    if (count != 1) {
      throw new ExpressionException("UniqueData", "Function requires single parameter", 2100);
    }
    
    context = new PatternGenerator();
    context.initialize();
    context.setContext(conn);
    model = new ParsedValue();
    model.number = 0;
    model.suffix = "";
    model.text = alist.get(0);
    rule = context.compilePattern(model);
    ready = true;
  }
  
  @Override
  public final String next()
    throws ExpressionException
  {
    for (int i = 0; i < maxAttempts; i++)
    {
      String value = context.generateFromPattern(rule, model);
      
      inner = context.getGenerator(0);
      context.stop();
      // only a value not produced before is returned
      if (!seen.containsKey(value)) {
        seen.put(value, true);
        // The group number is taken from the generator that produced the value, so valueAt reads
        // the same row.
        currentValue = inner != null ? inner.getCurrentValue() : 0;
        return value;
      }
    }
    
    throw new ExpressionException("UniqueData", "Could not generate unique value for the pattern", 2102);
  }
  
  @Override
  public final String valueAt(int column)
  {
    // Reads from the generator captured by the last attempt of next.
    return inner.valueAt(column);
  }
}
