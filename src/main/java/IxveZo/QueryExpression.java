package IxveZo;

import java.util.Vector;

/**
 * SELECT ... UNION [ALL] SELECT ...
 */
class QueryExpression extends SqlStatement {
	public Vector<QueryTarget> parts = new Vector<QueryTarget>();
	/** For each part after the first: true for UNION ALL. */
	public Vector<Boolean> all = new Vector<Boolean>();
}
