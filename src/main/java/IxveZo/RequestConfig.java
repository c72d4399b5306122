package IxveZo;

/**
 * The Account component (RequestConfig as AddAccountRequest names it): an account of the chart of
 * accounts in QBXML order; its fields are set and read by name with config ("AccountType=Bank",
 * "ParentName"), and QuickBooks' Balance, TotalBalance, FullName and Sublevel are read from the Ret.
 */
class RequestConfig extends LineEntityBase {
	RequestConfig() {
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Account";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = listHeader();
		BoundedStringField name = str("Name", "Name"), type = str("AccountType", "AccountType");
		name.addMode = 0;
		type.addMode = 0;
		setColumns(h[0], h[1], h[2], h[3], name, flag("IsActive", "IsActive"), ref("Parent", "ParentRef"), type, str("AccountNumber", "AccountNumber"),
				str("BankNumber", "BankNumber"), str("Desc", "Desc"), new DecimalColumn(this, "", "OpenBalance", "OpenBalance", 1, 2, 2),
				new DateField(this, "", "OpenBalanceDate", "OpenBalanceDate", 1, 2, 2), ref("SalesTaxCode", "SalesTaxCodeRef"));
	}

	/** Checks the account before anything is sent: a required field left out is reported here. */
	public void prepare() throws DataException {
		getRequestXml();
	}

	public void addSetting(String setting) throws DataException {
		config(setting);
	}

	/** The request the account is sent with (the whole QBXML document with FullRequest=True). */
	public String getSettings() throws DataException {
		return getRequestXml();
	}
}
