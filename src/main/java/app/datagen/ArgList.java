/*
 * A growable list of string arguments handed to a generator's init method.
 */
package app.datagen;

import java.util.Vector;

final class ArgList
  extends Vector<String>
{}
