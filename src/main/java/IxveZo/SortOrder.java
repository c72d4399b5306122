/*
 * Two constants, Asc and Desc; parse matches names case-sensitively, so "asc" throws.
 */
package IxveZo;

public enum SortOrder {

  Asc,
  Desc;

  public static final SortOrder[] copyValues() {
    return (SortOrder[]) values().clone();
  }

  public static SortOrder parse(String s) {
    return Enum.valueOf(SortOrder.class, s);
  }
}
