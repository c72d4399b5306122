package IxveZo;

/**
 * A ResultCollector whose method is called addRow.
 */
public interface ChildTableLoader extends ResultCollector {
	void addRow(ParamMap row) throws QbException;

	default void addResult(ParamMap row) throws QbException {
		addRow(row);
	}
}
