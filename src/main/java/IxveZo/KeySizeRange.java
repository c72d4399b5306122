package IxveZo;

/**
 * Legal key sizes in bits, from min to max in steps of skip (like .NET's KeySizes).
 */
class KeySizeRange {
	final int min, max, skip;

	KeySizeRange(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	boolean contains(int bits) {
		return bits >= min && bits <= max && (skip == 0 ? bits == min : (bits - min) % skip == 0);
	}
}
