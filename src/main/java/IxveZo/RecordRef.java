package IxveZo;

/**
 * A record of a LinkStore: the store and the record's index.
 */
class RecordRef {
	final LinkStore store;
	final int index;

	RecordRef(LinkStore store, int index) {
		this.store = store;
		this.index = index;
	}
}
