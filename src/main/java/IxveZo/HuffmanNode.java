package IxveZo;

/**
 * A node of a Huffman tree: a leaf for one symbol, or the join of two nodes.
 */
class HuffmanNode {
	int symbol = -1;
	final int weight;
	final int height;
	private HuffmanNode left, right;

	HuffmanNode(int symbol, int weight) {
		this.symbol = symbol;
		this.weight = weight;
		this.height = 0;
	}

	HuffmanNode(HuffmanNode left, HuffmanNode right) {
		this.left = left;
		this.right = right;
		this.weight = left.weight + right.weight;
		this.height = 1 + Math.max(left.height, right.height);
	}

	/** Stores each leaf's depth below this node (at the given depth) as its symbol's length. */
	void assignDepths(byte[] lengths, int depth) {
		if (left == null) {
			lengths[symbol] = (byte) depth;
		} else {
			left.assignDepths(lengths, depth + 1);
			right.assignDepths(lengths, depth + 1);
		}
	}
}
