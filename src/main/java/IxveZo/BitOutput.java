package IxveZo;

/**
 * A bit stream written LSB first, as DEFLATE packs its codes.
 */
interface BitOutput {
	/** Writes the low count bits of bits, lowest bit first. */
	void writeBits(int bits, int count);
}
