/*
 * Serves lines read once from a URL, picked at random or in order, optionally expanding each
 * through the pattern generator. Arguments are the URL and optional sequential and translate
 * flags, each true for "1" or "true" in any case.
 */
package app.datagen;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public final class WebFileFunction extends Generator
{
  private PatternGenerator context;
  private int index = 0;
  private boolean translate = false;
  private boolean sequential = false;
  
  @Override
  final void init(ArgList args, PatternGenerator g, DbConnection conn) throws ExpressionException
  {
    int count = args.size();
    if (count <= 0) {
      throw new ExpressionException("WebFile", "Need at least one parameter", 3800);
    }
    
    context = g;
    if (count > 1) {
      sequential = ((args.get(1).equals("1")) || (args.get(1).equalsIgnoreCase("true")));
    }
    if (count > 2) {
      translate = ((args.get(2).equals("1")) || (args.get(2).equalsIgnoreCase("true")));
    }
    try
    {
      URL web = new URL(args.get(0));
      Scanner fin = new Scanner(web.openStream());
      
      // Scanner.hasNext looks for a token, so trailing lines holding only whitespace are not read.
      while (fin.hasNext())
      {
        String line = fin.nextLine();
        history.add(line);
      }
      
      fin.close();
    }
    catch (IOException e) {
      throw new ExpressionException("WebFile", String.format("Could not read web file [%s]", e.getMessage()), 3801);
    }
    
    ready = history.size() > 0;
  }
  
  @Override
  public final String next()
    throws ExpressionException
  {
    if (!ready) {
      return "";
    }
    String text = history.get(sequential ? index : PatternGenerator.random.nextInt(history.size()));
    index = ((index + 1) % history.size());
    
    if (translate) {
      return context.generate(text);
    }
    return text;
  }
}
