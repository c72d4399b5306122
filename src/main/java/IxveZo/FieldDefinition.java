package IxveZo;

/**
 * The MySQL column definition of a result set column or a statement parameter.
 */
class FieldDefinition {
	private String table;
	private String originalTable;
	private String name;
	private String originalName;
	private int charsetIndex;
	private int length;
	private int type;
	private int flags;
	private int decimals;

	/**
	 * @param table  the table (or "" for an expression)
	 * @param name   the column name shown to the client
	 * @param type   the MySQL type code (SqlTypes.TYPE_*)
	 */
	public FieldDefinition(String table, String name, int type) {
		this.table = table == null ? "" : table;
		this.originalTable = this.table;
		this.name = name;
		this.originalName = name;
		this.type = type;
		boolean text = type == SqlTypes.TYPE_VAR_STRING || type == SqlTypes.TYPE_STRING || type == SqlTypes.TYPE_VARCHAR || type == SqlTypes.TYPE_BLOB;
		this.charsetIndex = text ? 33 : 63;
		switch (type) {
		case SqlTypes.TYPE_TINY: length = 1; break;
		case SqlTypes.TYPE_LONG: length = 11; break;
		case SqlTypes.TYPE_LONGLONG: length = 20; break;
		case SqlTypes.TYPE_DOUBLE: length = 22; decimals = 31; break;
		case SqlTypes.TYPE_DATE: length = 10; break;
		case SqlTypes.TYPE_DATETIME: length = 19; break;
		default: length = 65535;
		}
		if (!text) flags = 128; // BINARY_FLAG
	}

	public String getTable() { return table; }
	public String getOriginalTable() { return originalTable; }
	public String getName() { return name; }
	public String getOriginalName() { return originalName; }
	public int getCharsetIndex() { return charsetIndex; }
	public int getLength() { return length; }
	public int getType() { return type; }
	public int getFlags() { return flags; }
	public int getDecimals() { return decimals; }
}
