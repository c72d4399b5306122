/*
 * Holds a text value, empty by default, and a tree node, null by default.
 */
package IxveZo;

class ValueHolder
{
  String text = "";
  TreeNode node = null;
}
