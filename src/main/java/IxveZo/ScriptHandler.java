package IxveZo;

/**
 * A script statement written as applyTo(ScriptContext).
 */
interface ScriptHandler extends ScriptElement {
	void applyTo(ScriptContext context) throws QbException;

	default void process(ConnectionContext context) throws QbException {
		applyTo(context);
	}
}
