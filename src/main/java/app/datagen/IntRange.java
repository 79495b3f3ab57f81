package app.datagen;

/**
 * A pair of public integer bounds, min and max, with no checks.
 */
final class IntRange
{
  public int min;
  public int max;
}
