/*
 * Script command that removes an attribute or an item from the script's data, and can declare a
 * namespace on the target item first. The constructor reads the command's item, attr and ns
 * attributes once and turns them into expressions; applyTo evaluates those expressions against the
 * running context on each call. The target item comes from the item expression, from the current
 * item, or from the part of attr before a dot.
 */
package IxveZo;

import java.util.Enumeration;

public class XmlNodeBinding
  implements ScriptHandler
{
  private ScriptExpression attrExpr;
  String localName;
  private ScriptExpression itemExpr;
  ScriptItem node = null;
  private ScriptNode context;
  private ScriptExpression nsExpr;
  
  public XmlNodeBinding(ScriptNode context)
    throws ScriptException
  {
    this.context = context;
    int i = 0;
    Enumeration attributes = this.context.attributes.elements();
    while (attributes.hasMoreElements())
    {
      ScriptAttribute attribute = (ScriptAttribute)attributes.nextElement();
      String name = attribute.getName();
      String value = attribute.getValue();
      if (name.equalsIgnoreCase("item"))
      {
        itemExpr = new ScriptExpression(value, this.context);
      }
      else if (name.equalsIgnoreCase("attr"))
      {
        attrExpr = new ScriptExpression(value, this.context);
      }
      else
      {
        // Attribute names match case-insensitively, and any name other than item, attr or ns stops
        // construction with a ScriptException.
        if (!name.equalsIgnoreCase("ns")) {
          throw new ScriptException("rsb:unset", "Unknown attribute \"" + name + "\".", this.context);
        }
        nsExpr = new ScriptExpression(value, this.context);
      }
      i++;
    }
  }
  
  public void applyTo(ScriptContext scriptContext)
    throws QbException
  {
    scriptContext.beginStatement();
    scriptContext.setLineNumber(context.lineNumber);
    if (itemExpr != null) {
      node = scriptContext.getItem(itemExpr.evaluate(scriptContext));
    } else {
      node = scriptContext.getCurrentItem();
    }
    if (attrExpr != null)
    {
      localName = attrExpr.evaluate(scriptContext);
      int i = 0;
      // An "item.attribute" value selects the item as well as the attribute.
      if ((i = localName.indexOf('.')) != -1)
      {
        // Only the first dot splits the name: "row.name" targets item "row" and attribute "name",
        // while "a.b.c" targets item "a" and attribute "b.c".
        node = scriptContext.getItem(localName.substring(0, i));
        localName = localName.substring(i + 1);
      }
    }
    if (nsExpr != null)
    {
      NamespaceDeclaration declaration = new NamespaceDeclaration(nsExpr.evaluate(scriptContext));
      if (declaration == null) {
        throw new ScriptException("rsb:unset", "Invalid namespace declaration: " + nsExpr.evaluate(scriptContext), context);
      }
      if (node != null) {
        node.declareNamespace(declaration.prefix, declaration.uri);
      }
    }
    // An attribute name takes precedence: when attr is given, the attribute is removed and the
    // item is kept. Only without attr is the item itself removed, and names beginning with an
    // underscore are refused.
    if (node != null) {
      if (localName != null)
      {
        node.removeAttribute(localName);
      }
      else if (itemExpr != null)
      {
        if (itemExpr.evaluate(scriptContext).startsWith("_")) {
          throw new ScriptException("rsb:unset", "You cannot delete an item whose name start with _ :" + itemExpr.evaluate(scriptContext), context);
        }
        scriptContext.removeItem(itemExpr.evaluate(scriptContext));
      }
    }
  }
}
