package IxveZo;

/**
 * Deletes a Item from QuickBooks by its id.
 */
public class DeleteItem extends DeleteEntity {
	public DeleteItem() {
		super("Item", ItemEntity::new);
	}
}
