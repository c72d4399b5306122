package IxveZo;

/**
 * A script statement, run in a context.
 */
interface ScriptElement {
	void process(ConnectionContext context) throws QbException;
}
