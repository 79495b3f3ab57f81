/*
 * Learns text patterns from example strings and generates new values that follow them. init splits
 * each sample into tokens, wraps each token in a StringGroup, and feeds the resulting GroupSet to
 * a PatternMiner, which merges sets of matching shape; the merged patterns are rendered to pattern
 * strings once. next picks one of those strings at random and expands it through the
 * PatternGenerator given to init.
 */
package app.datagen;

import java.util.Vector;

public final class ByExampleFunction extends Generator
{
  private PatternMiner miner = new PatternMiner();
  private Vector<String> patterns = new Vector<String>();
  private PatternGenerator context;
  
  @Override
  final void init(ArgList args, PatternGenerator g, DbConnection conn) throws ExpressionException
  {
    int count = args.size();
    
    if (count <= 0) {
      throw new ExpressionException("ByExample", "The function expects at least one parameters.", 2900);
    }
    
    context = g;
    
    int i;
    for (i = 0; i < count; i++) {
      miner.samples.add(args.get(i));
    }
    
    int textlen = 0;
    // With a single sample the length check is skipped and similar stays true, so one sample is
    // always split per character.
    boolean similar = true;
    
    if (miner.samples.size() > 1) {
      textlen = miner.samples.get(0).length();
      for (i = 1; i < miner.samples.size(); i++) {
        if (miner.samples.get(i).length() != textlen) {
          similar = false;
          break;
        }
      }
    }
    

    // samples of equal length are split per character, others into runs of digits, letters and symbols
    for (i = 0; i < miner.samples.size(); i++)
    {
      GroupSet pwords = new GroupSet();
      String text = miner.samples.get(i);
      
      int j = 0;
      Vector<String> tokens = new Vector<String>();
      if (similar) {
        for (j = 0; j < text.length(); j++)
          tokens.add("" + text.charAt(j));
      }
      else {
        // For example "ab-12" becomes the tokens "ab", "-" and "12".
        PatternMiner.tokenize(text, tokens);
      }
      for (j = 0; j < tokens.size(); j++)
      {
        String word = tokens.get(j);
        StringGroup str = new StringGroup(word);
        pwords.groups.add(str);
      }
      
      miner.addPattern(pwords);
    }
    
    for (i = 0; i < miner.patterns.size(); i++) {
      miner.patterns.get(i).markConstants();
    }
    if ((count = miner.patterns.size()) == 0) {
      throw new ExpressionException("ByExample", "Could not recognize any pattern.", 2901);
    }
    
    for (i = 0; i < count; i++) {
      // Rendering happens once here, so next only expands ready-made strings.
      patterns.add(miner.patterns.get(i).render());
    }
  }
  
  @Override
  public final String next() throws ExpressionException {
    if (patterns.size() == 0) {
      return "";
    }
    
    int index = PatternGenerator.random.nextInt(patterns.size());
    return context.generate(-1, patterns.get(index));
  }
}
