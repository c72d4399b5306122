package IxveZo;

/**
 * What SQL expressions are evaluated against: the columns of the current row and the functions.
 */
interface EvalContext {
	/** True when the row has this column. */
	boolean hasColumn(String name);

	/** The value of a column of the current row (null for NULL). */
	String getValue(String name) throws QbException;

	/** Calls a function by name with its evaluated arguments. */
	String callFunction(String name, String[] args) throws QbException;
}
