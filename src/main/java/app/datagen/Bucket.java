package app.datagen;

import java.util.Vector;

/**
 * Holds a list of items and a separate count that this class never changes.
 */
final class Bucket {
  public Vector items = new Vector();
  
  public int count = 0;
}
