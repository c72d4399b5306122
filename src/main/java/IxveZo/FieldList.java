package IxveZo;

import java.util.List;

/**
 * The answer to COM_FIELD_LIST: the column definitions of one table.
 */
class FieldList {
	private List<FieldDefinition> fields;

	public FieldList(List<FieldDefinition> fields) {
		this.fields = fields;
	}

	public int size() { return fields.size(); }
	public FieldDefinition get(int i) { return fields.get(i); }
}
