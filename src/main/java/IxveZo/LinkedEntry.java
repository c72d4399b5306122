package IxveZo;

/**
 * A LinkedRef with flags, kept after its count and link (at +8).
 */
class LinkedEntry extends LinkedRef {
	private int flags;

	LinkedEntry(Memory memory, int address) {
		super(memory, address);
	}

	void setFlags(int flags) {
		if (memory == null) this.flags = flags;
		else memory.write(address + 8, flags);
	}
}
