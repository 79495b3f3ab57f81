/*
 * Generates strings matching one regular expression, parsed once in init into the RegexGenerator's
 * pattern.
 */
package app.datagen;

public final class RegexpFunction extends Generator
{
  private RegexGenerator store = new RegexGenerator();
  
  @Override
  final void init(ArgList args, PatternGenerator context, DbConnection conn) throws ExpressionException
  {
    if (args.size() == 1)
    {
      store.parse(store.pattern, args.get(0));
    }
    else
    {
      throw new ExpressionException("RegexpData", String.format("The function expects 1 parameter instead of %d.", args.size()), 3200);
    }
  }
  
  @Override
  public final String next()
  {
    int attempt = 0;
    int count;
    if ((count = store.pattern.count) > 0) {
      // The attempt is drawn from 0 to count inclusive, e.g. count 3 gives 0, 1, 2 or 3.
      attempt = PatternGenerator.random.nextInt(count + 1);
    }
    
    store.captured.clear();
    return store.generate(store.pattern, attempt);
  }
}
