package IxveZo;

/**
 * A line of a transaction whose fields are read and written by name.
 */
interface LineItem {
	String getField(String name) throws DataException;

	void setField(String name, String value) throws DataException;
}
