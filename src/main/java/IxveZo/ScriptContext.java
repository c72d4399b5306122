package IxveZo;

/**
 * What a script statement runs against: its items and the line it is at (ConnectionContext).
 */
interface ScriptContext {
	void beginStatement();

	void setLineNumber(int line);

	ScriptItem getCurrentItem();

	ScriptItem getItem(String name);

	void removeItem(String name);
}
