/*
 * Closed set of four list element kinds, each carrying its name string. It offers a
 * case-insensitive parse and a prepared list of valid names for messages.
 */
package IxveZo;

class ListElementType
{
  public static final ListElementType LIST_ID = new ListElementType("ListID");
  public static final ListElementType FULL_NAME = new ListElementType("FullName");
  public static final ListElementType LIST_ID_WITH_CHILDREN = new ListElementType("ListIDWithChildren");
  public static final ListElementType FULL_NAME_WITH_CHILDREN = new ListElementType("FullNameWithChildren");

  /**
   * Must stay below the four constants, because static fields initialise in textual order and this
   * would otherwise read null. It yields "LISTID, FULLNAME, LISTIDWITHCHILDREN,
   * FULLNAMEWITHCHILDREN".
   */
  private static final String VALID_NAMES = LIST_ID.getValue().toUpperCase() + ", " + FULL_NAME.getValue().toUpperCase() + ", " + LIST_ID_WITH_CHILDREN.getValue().toUpperCase() + ", " + FULL_NAME_WITH_CHILDREN.getValue().toUpperCase();
  private String value = "";

  private ListElementType(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public static ListElementType parse(String text) throws ValidationException
  {
    if (text == null) {
      throw new ValidationException("ListElementType parsing error. The value cannot be null.");
    }

    // Both sides are lowercased, so "listid", "ListID" and "LISTID" all parse to LIST_ID.
    String str = text.toLowerCase();

    if (LIST_ID.getValue().toLowerCase().equals(str)) {
      return LIST_ID;
    }

    if (FULL_NAME.getValue().toLowerCase().equals(str)) {
      return FULL_NAME;
    }

    if (LIST_ID_WITH_CHILDREN.getValue().toLowerCase().equals(str)) {
      return LIST_ID_WITH_CHILDREN;
    }

    if (FULL_NAME_WITH_CHILDREN.getValue().toLowerCase().equals(str)) {
      return FULL_NAME_WITH_CHILDREN;
    }

    // The unmatched text is echoed as the caller gave it, not lowercased.
    throw new ValidationException("ListElementType parsing error. The value [" + text + "] is not recognized as a valid value.");
  }

  public static String getValidNames() {
    return VALID_NAMES;
  }

  @Override
  public String toString() {
    return getValue();
  }
}
