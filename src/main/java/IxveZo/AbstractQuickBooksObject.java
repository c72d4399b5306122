/*
 * Abstract base that adds no members to QuickBooksObjectBase, so subclasses inherit everything
 * from it.
 */
package IxveZo;

public abstract class AbstractQuickBooksObject
  extends QuickBooksObjectBase
{}
