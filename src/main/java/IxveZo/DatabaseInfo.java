package IxveZo;

/**
 * A database shown to MySQL clients and the driver catalog (the QuickBooks connection) behind it.
 */
class DatabaseInfo {
	private String name;
	private String catalog;

	public DatabaseInfo(String name, String catalog) {
		this.name = name;
		this.catalog = catalog;
	}

	public String getName() { return name; }
	public String getCatalog() { return catalog; }
}
