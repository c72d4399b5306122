package IxveZo;

/**
 * Something that holds a row: the items handed to ChildTableLoader.addRow.
 */
public interface RowSource {
	DataRecord getRow();
}
