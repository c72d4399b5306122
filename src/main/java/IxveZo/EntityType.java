package IxveZo;

/**
 * One of the QBXML object types an entity component can be (a bill payment is a
 * BillPaymentCheck or a BillPaymentCreditCard).
 */
final class EntityType {
	private final String name;

	EntityType(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}
}
