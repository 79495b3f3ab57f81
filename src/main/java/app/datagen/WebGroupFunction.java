package app.datagen;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.Vector;

public final class WebGroupFunction
  extends Generator
{
  private PatternGenerator context;
  private int column;
  private int rowIndex = 0;
  private boolean translate = false;
  private boolean sequential = false;
  private int chosenRow;
  
  /**
   * Arguments are a group number, a column (counted from 1), a URL, then optional sequential and
   * translate flags and a field separator, which defaults to tab. The separator is a regular
   * expression passed to split. Each line becomes one row of fields.
   */
  @Override
  final void init(ArgList args, PatternGenerator g, DbConnection conn) throws ExpressionException
  {
    int count = args.size();
    if (count < 3) {
      throw new ExpressionException("WebFileGroup", "Need at least 3 parameters", 3900);
    }
    
    context = g;
    currentValue = Integer.parseInt(args.get(0));
    column = Integer.parseInt(args.get(1));
    if (count >= 4) {
      sequential = ((args.get(3).equals("1")) || (args.get(3).equalsIgnoreCase("true")));
    }
    if (count >= 5) {
      translate = ((args.get(4).equals("1")) || (args.get(4).equalsIgnoreCase("true")));
    }
    String separator = "\t";
    if (count >= 6) {
      separator = args.get(5);
    }
    try (Scanner fin = new Scanner(new URL(args.get(2)).openStream()))
    {
      
      while (fin.hasNext())
      {
        String record = fin.nextLine();
        String[] fields = record.split(separator);
        Vector<String> line = new Vector<String>();
        for (String field : fields) {
          line.add(field);
        }
        buffer.add(line);
      }
    }
    catch (IOException e) {
      throw new ExpressionException("WebFileGroup", String.format("Could not read web file for group [%s]", e.getMessage()), 3901);
    }
    
    ready = buffer.size() > 0;
  }
  
  @Override
  public final String next()
    throws ExpressionException
  {
    if (!ready) {
      return "";
    }
    int rows = buffer.size();
    // chosenRow is kept so that valueAt returns other columns of the same row.
    chosenRow = (sequential ? rowIndex : PatternGenerator.random.nextInt(rows));
    rowIndex = ((rowIndex + 1) % rows);
    // The column is checked against the chosen row's field count.
    if ((column <= 0) || (column > buffer.get(chosenRow).size())) {
      return "";
    }
    String text = buffer.get(chosenRow).get(column - 1);
    if (translate) {
      return context.generate(text);
    }
    return text;
  }
  
  /**
   * Returns a column of the row chosen by the last next call, counted from 1; "" when nothing was
   * loaded or the column is out of range.
   */
  @Override
  public final String valueAt(int index)
  {
    if ((!ready) || (buffer.get(0).size() == 0)) {
      return "";
    }
    
    if ((index <= 0) || (index > buffer.get(chosenRow).size())) {
      return "";
    }
    return buffer.get(chosenRow).get(index - 1);
  }
}
