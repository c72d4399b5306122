package IxveZo;

/**
 * A WHERE condition. evaluate() gives Boolean.TRUE or Boolean.FALSE for the row of the context.
 */
abstract class Condition {
	public abstract Object evaluate(EvalContext ctx) throws QbException;
}
