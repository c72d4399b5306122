/*
 * Checks IntStack against ArrayDeque over a random run of operations. It also checks two link
 * structures built on Memory: a LinkedRef list whose nodes sit at word addresses, and NodeRef
 * chains, with or without backing memory.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.Random;
import org.junit.jupiter.api.Test;

/** The int stack, and the linked free list and node chain kept in word memory. */
class LinkedStoreTest {
	@Test
	void intStackIsLastInFirstOutLikeArrayDeque() {
		IntStack s = new IntStack();
		ArrayDeque<Integer> ref = new ArrayDeque<>();
		// The fixed seed 5 replays the same run of operations each time.
		Random r = new Random(5);
		for (int i = 0; i < 5000; i++) {
			// Pops only when the stack is non-empty, and then only one time in three (nextInt(3)
			// == 0), so the stack tends to grow.
			if (ref.isEmpty() || r.nextInt(3) > 0) {
				int v = r.nextInt();
				s.push(v);
				ref.push(v);
			} else {
				assertEquals((int) ref.peek(), s.peek());
				assertEquals((int) ref.pop(), s.pop());
			}
			assertEquals(ref.size(), s.size());
		}
	}

	@Test
	void linkedRefsKeepListsInMemory() {
		Memory mem = new Memory();
		LinkedRef free = new LinkedRef(mem, 0);
		// Pushes the nodes at 16, 32 and 48, each with the value addr / 16 (1, 2 and 3).
		for (int addr = 16; addr <= 48; addr += 16) free.push(new MemoryRef(mem, addr), addr / 16);
		assertEquals(3, free.getCount());
		// After the pushes, the word at the last node's address reads as all ones, and the word
		// eight past it holds the value 3 given with it.
		assertEquals(0xffffffffL, mem.read(48));
		assertEquals(3, mem.read(48 + 8)); // flags
		// Pops come back last in first out, as 48 and then 32.
		assertEquals(48, free.pop().index);
		assertEquals(32, free.pop().index);
		assertEquals(1, free.getCount());
		assertEquals(16, free.getNext().address);
		assertFalse(free.getNext().hasNext());

		NodeRef a = new NodeRef(mem, 100), b = new NodeRef(mem, 200);
		a.setNext(b);
		assertEquals(200, a.getNext().index);
		assertNull(b.getNext());
		// setNext writes the link into memory at the node's own address.
		assertEquals(200, mem.getLink(100));
		// Nodes made with no memory still link, and getNext returns the very object given to
		// setNext.
		NodeRef x = new NodeRef(), y = new NodeRef();
		x.setNext(y);
		assertSame(y, x.getNext());
	}
}
