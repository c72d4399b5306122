package IxveZo;

/**
 * LineItemData under the name some helpers use.
 */
class LineItemGroup extends LineItemData {
}
