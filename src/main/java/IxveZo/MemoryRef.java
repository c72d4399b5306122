package IxveZo;

/**
 * A record of a Memory at a byte address.
 */
class MemoryRef extends RecordRef {
	MemoryRef(Memory memory, int address) {
		super(memory, address);
	}

	/** The linked entry (count at +0, link at +4, flags at +8) at the record's address. */
	static LinkedEntry entryOf(MemoryRef ref) {
		return new LinkedEntry((Memory) ref.store, ref.index);
	}
}
