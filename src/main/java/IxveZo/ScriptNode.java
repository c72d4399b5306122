package IxveZo;

import java.util.Vector;

/**
 * An element of a parsed script: its qualified name (rsb:catch), attributes, children and line,
 * and the statement that runs it (element, a ScriptElement).
 */
class ScriptNode implements TreeNode {
	public final Vector<NodeAttribute> attributes = new Vector<NodeAttribute>();
	public int lineNumber;
	public Object element;
	private final ScriptNode parent;
	private final String qualifiedName;
	private final Vector<ScriptNode> children = new Vector<ScriptNode>();

	/** A new element, the last child of its parent. */
	ScriptNode(ScriptNode parent, String qualifiedName, int lineNumber) {
		this.parent = parent;
		this.qualifiedName = qualifiedName;
		this.lineNumber = lineNumber;
		if (parent != null) parent.children.add(this);
	}

	public ScriptNode getParent() {
		return parent;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public String getLocalName() {
		return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
	}

	public Vector<ScriptNode> getChildren() {
		return children;
	}
}
