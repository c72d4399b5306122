package IxveZo;

/**
 * A line as its whole QBXML aggregate: read as it came from QuickBooks, written from XML text.
 */
interface LineAggregate {
	String read(Object owner) throws DataException;

	void write(String xml) throws DataException;
}
