package IxveZo;

/**
 * ItemTypeFilter under the name some callers use.
 */
final class ItemType extends ItemTypeFilter {
	private ItemType() {
		super("");
	}
}
