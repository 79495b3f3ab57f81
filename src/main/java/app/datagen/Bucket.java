package app.datagen;

import java.util.Vector;

/**
 * A public list of regex tokens with a separate integer count.
 */
final class Bucket {
  public Vector<RegexToken> items = new Vector<RegexToken>();
  
  public int count = 0;
}
