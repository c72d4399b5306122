package IxveZo;

import java.util.Arrays;

/**
 * Word memory at byte addresses, a word every 4 bytes, growing as it is written; an unwritten word
 * reads 0. As a LinkStore, record index i has its link in word i.
 */
class Memory implements LinkStore {
	private long[] words = new long[64];

	long read(int address) {
		int i = address >>> 2;
		return i < words.length ? words[i] : 0L;
	}

	void write(int address, long value) {
		int i = address >>> 2;
		if (i >= words.length) words = Arrays.copyOf(words, Math.max(i + 1, 2 * words.length));
		words[i] = value;
	}

	public long getLink(int index) {
		return read(index << 2);
	}

	public void setLink(int index, long link) {
		write(index << 2, link);
	}
}
