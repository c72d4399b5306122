package IxveZo;

/**
 * A part of an SQL statement that evaluates to a string (null for SQL NULL).
 */
abstract class Expression {
	public abstract String evaluate(EvalContext frame) throws QbException;
}
