package IxveZo;

/**
 * VendorCredit under the name QuickbooksGateway gives its core.
 */
class QbSession2 extends VendorCredit {
	QbSession2(Object owner, Object events) {
		super(owner, events);
	}
}
