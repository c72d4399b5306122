/*
 * Pairs a DataStore with an untyped Vector of items, both created empty.
 */
package IxveZo;

import java.util.Vector;

class StoreHolder {
  public DataStore store = new DataStore();
  public Vector items = new Vector();
}
