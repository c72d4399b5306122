package IxveZo;

/**
 * Something that holds a row: the items handed to ResultCollector.addResult.
 */
public interface ResultRowSource {
	ResultRow getRow();
}
