package IxveZo;

/**
 * Receives the output rows of an operation run by another one.
 */
public interface ResultCollector {
	void addResult(ParamMap row) throws QbException;
}
