package IxveZo;

import java.util.Vector;

/**
 * The lines of a transaction, in order.
 */
interface LineCollection {
	Vector toVector();

	LineAggregate getAggregate(int index);
}
