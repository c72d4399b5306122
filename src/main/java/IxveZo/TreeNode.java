package IxveZo;

/**
 * A node of a parsed tree, such as a ScriptNode.
 */
interface TreeNode {
}
