package IxveZo;

/**
 * The InventoryAdjustment component as its helper names it, over the InventoryAdjustment core.
 */
class InventoryAdjustmentData extends InventoryAdjustment {
	InventoryAdjustmentData() {
		super(null, null);
	}
}
