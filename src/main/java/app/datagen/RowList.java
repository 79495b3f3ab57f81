package app.datagen;

import java.util.Vector;

/**
 * Rows of string values, each row a Vector in column order.
 */
public final class RowList
  extends Vector<Vector<String>>
{}
