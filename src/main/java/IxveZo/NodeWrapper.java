/*
 * An XML element with a given name that wraps one child node and serializes as that child's XML.
 * The macro accessors store the same child and cast it to DateMacro, so getMacro throws
 * ClassCastException for any other node.
 */
package IxveZo;

class NodeWrapper extends XmlElement {
  XmlNode child = null;

  public NodeWrapper(XmlNode n, String name) {
    super(name);
    child = n;
  }

  public void setChild(XmlNode n) {
    child = n;
  }

  public XmlNode getChild() {
    return child;
  }

  public void setMacro(DateMacro m) {
    setChild(m);
  }

  public DateMacro getMacro() {
    return (DateMacro) getChild();
  }

  @Override
  protected void appendContent(StringBuffer buf) {
    buf.append(getChild().toXml());
  }
}
