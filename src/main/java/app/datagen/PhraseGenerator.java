/*
 * Builds a random text of at most maxlength characters by joining whole phrases with no separator.
 * Phrases come from the library's Phrases table or, if that yields none, from the lines of the
 * given file, and are kept for later calls.
 */
package app.datagen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public final class PhraseGenerator
{
  private int maxWords = 20;
  private Vector<String> phrases = new Vector<String>();
  
  public final String generate(int maxlength, String file)
  {
    if (phrases.size() == 0)
      LibraryLoader.lookupColumn("Phrases", "Phrase", phrases);
    if (phrases.size() == 0)
    {
      File source = new File(file);
      
      if (!source.exists()) {
        return "";
      }
      try {
        BufferedReader input = new BufferedReader(new FileReader(source));
        
        String line = null;
        while ((line = input.readLine()) != null)
        {
          phrases.add(line);
        }
        
        input.close();
      }
      catch (Exception e) {
        return "";
      }
    }
    
    StringBuilder phrase = new StringBuilder(1);
    int skips = 0;
    // stop after maxWords consecutive phrases that no longer fit
    // With no phrases loaded, the text stays empty.
    while (skips < maxWords && phrases.size() > 0)
    {
      int next = PatternGenerator.random.nextInt(phrases.size());
      // A phrase is used only if it still fits: with maxlength 10 and 7 characters so far, only
      // phrases of up to 3 characters are appended.
      if (phrases.get(next).length() + phrase.length() > maxlength)
      {
        skips++;
      }
      else
      {
        phrase.append(phrases.get(next));
        skips = 0;
      }
    }
    

    return phrase.toString();
  }
}
