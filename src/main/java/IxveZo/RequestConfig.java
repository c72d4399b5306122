package IxveZo;

/**
 * The Account component (RequestConfig as AddAccountRequest names it), on the head every list object has.
 */
class RequestConfig extends EntityBase {
	RequestConfig() {
		super(null);
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Account";
	}

	@Override
	protected void initFields() {
		setColumns(listHeader());
	}
}
