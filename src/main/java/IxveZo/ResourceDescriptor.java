/*
 * Describes a class as a resource of one of four kinds. The class name, simple name and identifier
 * are computed once in the constructor.
 */
package IxveZo;

class ResourceDescriptor
{
  public static final int TYPE_OPERATION = 1;
  public static final int TYPE_ATTRIBUTE = 2;
  public static final int TYPE_ITEM = 3;
  public static final int TYPE_FEED = 4;

  private String className;
  private String identifier;
  private String simpleName;
  private String label;
  private int kind;

  public ResourceDescriptor(Class clazz, String label, int kind)
  {
    className = clazz.getName();
    simpleName = ClassNames.simpleName(className);
    identifier = IdentifierFactory.build(className, kind);
    this.kind = kind;
    this.label = label;
  }

  public String getClassName()
  {
    return className;
  }

  public String getIdentifier()
  {
    return identifier;
  }

  public String getLabel()
  {
    return label;
  }

  public int getKind()
  {
    return kind;
  }

  public String getKindName()
  {
    // An unknown kind value is reported as "Operation", the same as kind 1.
    switch (kind)
    {
    case TYPE_OPERATION:
      return "Operation";
    case TYPE_ATTRIBUTE:
      return "Attribute";
    case TYPE_ITEM:
      return "Item";
    case TYPE_FEED:
      return "Feed";
    default:
      return "Operation";
    }
  }

  public String getSimpleName()
  {
    return simpleName;
  }

  /**
   * The identifier doubles as the string form.
   */
  public String toString()
  {
    return getIdentifier();
  }
}
