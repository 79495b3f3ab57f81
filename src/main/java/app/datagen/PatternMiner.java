/*
 * Splits text into tokens and groups token sequences into patterns. tokenize breaks a string into
 * runs of digits, runs of letters and single other characters; addPattern merges a new GroupSet
 * into the first stored pattern of the same length whose groups line up, and otherwise stores it
 * as a new pattern.
 */
package app.datagen;

import java.util.Vector;

public final class PatternMiner
{
  public Vector<GroupSet> patterns = new Vector<GroupSet>();
  Vector<String> samples = new Vector<String>();
  
  /**
   * Tokens are appended to the given vector and its total size is returned, counting entries it
   * already held; "ab12-x" gives "ab", "12", "-", "x".
   */
  static int tokenize(String pattern, Vector<String> tokens)
  {
    CharType type;
    int i;
    String curtoken = "";
    type = CharType.OTHER;
    for (i = 0; i < pattern.length(); i++)
    {
      char next = pattern.charAt(i);
      String s = String.valueOf(next);
      boolean isdigit = Character.isDigit(next);
      boolean isalpha = Character.isLetter(next);
      if (isdigit || isalpha) {
        switch (type)
        {
          case OTHER: 
            curtoken = s;
            type = isdigit ? CharType.DIGIT : CharType.LETTER;
            break;
          case DIGIT: 
            if (isdigit) {
              curtoken += next;
            }
            else {
              // A switch between digits and letters closes the current token and starts one of the
              // other kind, so "a1" splits into "a" and "1".
              if (curtoken.length() > 0) {
                tokens.add(curtoken);
              }
              curtoken = s;
              type = CharType.LETTER;
            }
  
            break;
          case LETTER: 
            if (isalpha) {
              curtoken += next;
            }
            else {
              if (curtoken.length() > 0) {
                tokens.add(curtoken);
              }
              curtoken = s;
              type = CharType.DIGIT;
            }
  
            break;
          }
        }
        else {
          if (curtoken.length() > 0)
          {
            tokens.add(curtoken);
            curtoken = "";
          }
          // A character that is neither digit nor letter becomes its own one-character token and
          // resets the run type.
          tokens.add(s);
          type = CharType.OTHER;
        }
      }

    if (curtoken.length() > 0) {
      tokens.add(curtoken);
    }
    return tokens.size();
  }
  
  final void addPattern(GroupSet r)
  {
    for (int i = 0; i < patterns.size(); i++)
    {
      GroupSet r1 = patterns.get(i);
      boolean toembed = false;
      if (r.groups.size() == r1.groups.size())
      {
        // a text group and a hex group at the same position make the sequences mergeable
        for (int j = 0; j < r.groups.size(); j++)
        {
          StringGroup g1 = r.groups.get(j);
          StringGroup g2 = r1.groups.get(j);
          if ((g1.isText()) && (g2.kind == GroupKind.aHEX))
          {
            // The stored pattern's hex group takes the new group's text kind, at every such
            // position, before the merge.
            g2.kind = g1.kind;
            toembed = true;
          }
          
          if ((g1.kind == GroupKind.aHEX) && (g2.isText()))
          {
            toembed = true;
          }
        }
      }
      
      if (toembed) {
        r1.merge(r);
        return;
      }
      

      // Without a text-hex mix, sequences merge only when every position has the same kind.
      boolean toembed2 = false;
      if (r1.groups.size() == r.groups.size())
      {
        toembed2 = true;
        for (int j = 0; j < r1.groups.size(); j++)
        {
          StringGroup g1 = r1.groups.get(j);
          StringGroup g2 = r.groups.get(j);
          if (g1.kind != g2.kind)
          {
            toembed2 = false;
            break;
          }
        }
      }
      
      if (toembed2) {
        r1.merge(r);
        return;
      }
    }
    
    patterns.add(r);
  }
}
