package IxveZo;

/**
 * An expression that cannot be read, with the position (from 1) where reading stopped.
 */
class ExpressionException extends QbException {
	ExpressionException(int position, String message) {
		super("rsb:expression", Messages.format("{0} At position {1}.", message, position));
	}
}
