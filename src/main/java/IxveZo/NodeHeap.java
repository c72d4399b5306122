package IxveZo;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * The Huffman builder's queue: nodes by weight, lowest first (the shallower first among equals).
 */
class NodeHeap {
	int size = 0;
	private final PriorityQueue<HuffmanNode> heap = new PriorityQueue<>(
			Comparator.comparingInt((HuffmanNode n) -> n.weight).thenComparingInt(n -> n.height));

	/** A leaf for each used symbol among the first n; error 132 when fewer than two are used. */
	NodeHeap(short[] freqs, int n) throws AsnException {
		for (int i = 0; i < n; i++) {
			if (freqs[i] != 0) push(new HuffmanNode(i, freqs[i] & 0xffff));
		}
		if (size < 2) throw new AsnException(132, "Fewer than two symbols are used.");
	}

	HuffmanNode poll() {
		size--;
		return heap.poll();
	}

	void push(HuffmanNode node) {
		heap.add(node);
		size++;
	}
}
