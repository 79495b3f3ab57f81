package app.datagen;

public final class RepeatFunction
  extends Generator
{
  private PatternGenerator context;
  private String pattern;
  private String current;
  private int period;
  private int counter;
  
  /**
   * The arguments are a pattern and a repeat period; a period of zero or less becomes 1. A
   * non-numeric period throws NumberFormatException.
   */
  @Override
  final void init(ArgList args, PatternGenerator g, DbConnection conn) throws ExpressionException
  {
    int count = args.size();
    if (count < 2) {
      throw new ExpressionException("SeqData", "NEED_1_PARAM", 2300);
    }
    
    pattern = args.get(0);
    period = Integer.parseInt(args.get(1));
    if (period <= 0) {
      period = 1;
    }
    counter = 0;
    context = g;
  }
  
  @Override
  public final String next()
    throws ExpressionException
  {
    // A new value is generated only at the start of each period, so with period 3 every value is
    // returned three times in a row.
    if (counter == 0) {
      current = context.generate(pattern);
    }
    
    counter += 1;
    if (counter >= period) {
      counter = 0;
    }
    
    return current;
  }
}
