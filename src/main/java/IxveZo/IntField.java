package IxveZo;

/**
 * IntegerField under the name InventoryAdjustment uses.
 */
class IntField extends IntegerField {
	IntField(Object owner, int initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, initialValue, name, xmlName, addMode, modMode, retMode);
	}
}
