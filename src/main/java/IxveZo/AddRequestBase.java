package IxveZo;

/**
 * The base of the Account operations: the account inputs set on the Account component
 * (RequestConfig) by name, its sending, and its output row. getRequestType gives the mode: 0 add,
 * 1 update (by id), -1 get (by id).
 */
public class AddRequestBase extends QbRequestBase {
	/** The inputs of an account itself, and the account fields they set. */
	private static final String[] ACCOUNT = { "name", "Name", "accounttype", "AccountType", "accountnumber", "AccountNumber", "bankaccountnumber", "BankNumber" };
	/** The inputs an account shares with items. */
	private static final String[] COMMON = { "isactive", "IsActive", "parentname", "ParentName", "parentid", "ParentId", "description", "Desc", "salestaxcode",
			"SalesTaxCodeName" };
	/** The outputs of an account and the account fields they read. */
	private static final String[] OUTPUTS = { "id", "ListID", "name", "Name", "fullname", "FullName", "isactive", "IsActive", "parentname", "ParentName",
			"parentid", "ParentId", "sublevel", "Sublevel", "accounttype", "AccountType", "specialaccounttype", "SpecialAccountType", "accountnumber",
			"AccountNumber", "bankaccountnumber", "BankNumber", "description", "Desc", "balance", "Balance", "totalbalance", "TotalBalance", "salestaxcode",
			"SalesTaxCodeName", "timecreated", "TimeCreated", "timemodified", "TimeModified", "editsequence", "EditSequence" };

	public static String accountInputsInfo = "<input name=name desc='The name of the account.'/>"
			+ "<input name=accounttype desc='The type of the account.' values='AccountsPayable,AccountsReceivable,Bank,CostOfGoodsSold,CreditCard,Equity,"
			+ "Expense,FixedAsset,Income,LongTermLiability,NonPosting,OtherAsset,OtherCurrentAsset,OtherCurrentLiability,OtherExpense,OtherIncome'/>"
			+ "<input name=accountnumber desc='The account number.'/><input name=bankaccountnumber desc='The bank account number or identifying note.'/>"
			+ "<input name=openbalance desc='The opening balance of the account (when it is added).'/>"
			+ "<input name=openbalancedate desc='The date of the opening balance.'/>";
	public static String commonInputsInfo = "<input name=isactive desc='Whether the account is active.'/>"
			+ "<input name=parentname desc='The full name of the parent account.'/><input name=parentid desc='The id of the parent account.'/>"
			+ "<input name=description desc='A description of the account.'/><input name=salestaxcode desc='The sales tax code of the account.'/>"
			+ writeToFileParam + customFieldInputParams;
	public static String outputsInfo = "<output name=id desc='The id of the account.'/><output name=name desc='The name of the account.'/>"
			+ "<output name=fullname desc='The full name of the account (with its parents).'/><output name=isactive desc='Whether the account is active.'/>"
			+ "<output name=parentname desc='The parent account.'/><output name=parentid desc='The id of the parent account.'/>"
			+ "<output name=sublevel desc='How many parents the account has.'/><output name=accounttype desc='The type of the account.'/>"
			+ "<output name=specialaccounttype desc='The special type of the account QuickBooks created.'/>"
			+ "<output name=accountnumber desc='The account number.'/><output name=bankaccountnumber desc='The bank account number.'/>"
			+ "<output name=description desc='A description of the account.'/><output name=balance desc='The balance of the account.'/>"
			+ "<output name=totalbalance desc='The balance with the subaccounts.'/><output name=openbalance desc='The opening balance (only given to an add).'/>"
			+ "<output name=openbalancedate desc='The date of the opening balance (only given to an add).'/><output name=salestaxcode desc='The sales tax code of the account.'/>"
			+ "<output name=timecreated desc='When the account was created.'/><output name=timemodified desc='When the account was last modified.'/>"
			+ "<output name=editsequence desc='The edit sequence of the account.'/>" + customFieldOutputParams;

	protected int getRequestType() {
		return -1;
	}

	@Override
	protected int getValueMode() {
		return getRequestType();
	}

	/** Sets the inputs given (in an update, also those given empty) on the fields they name. */
	protected void apply(RequestParams p, EntityBase e, String[] names) throws QbException {
		for (int i = 0; i < names.length; i += 2) if (hasValue(p.get(names[i]))) e.config(names[i + 1] + "=" + p.get(names[i]));
	}

	/** The connection; for an update or a get, the account of the id read from QuickBooks; the account's own fields. */
	protected void applyBaseFields(RequestParams p, RequestConfig a) throws QbException {
		configureSession(p, a);
		if (getValueMode() != 0) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Account.");
			a.setId(p.get("id"));
		}
		apply(p, a, ACCOUNT);
	}

	/** The fields an account shares with items: active, parent, description, sales tax code. */
	protected void applyCommonForItems(RequestParams p, RequestConfig a) throws QbException {
		apply(p, a, COMMON);
	}

	/** The fields an account shares with customers: the opening balance and its date. */
	protected void applyCommonForCustomers(RequestParams p, RequestConfig a) throws QbException {
		if (hasValue(p.get("openbalance"))) a.config("OpenBalance=" + p.get("openbalance"));
		if (hasValue(p.get("openbalancedate"))) a.config("OpenBalanceDate=" + formatDate(p.get("openbalancedate")));
	}

	/** Adds (or updates) the account, sets its custom fields, and writes it. */
	protected void submit(RequestParams p, RequestConfig a) throws QbException {
		if (getValueMode() == 1) a.update();
		else a.add();
		boolean custom = false;
		for (int i = 0; i < p.getCount("customfield_name"); i++) {
			if (StringUtil.isEmpty(p.getValueAt("customfield_name", i))) continue;
			a.setCustomField(p.getValueAt("customfield_name", i), p.getValueAt("customfield_value", i));
			custom = true;
		}
		if (custom) a.syncCustomFields(a.getId());
		writeAccount(p, a, "");
	}

	/** Saves the request instead of sending it. */
	protected void writeToFile(RequestParams p, String request) throws QbException {
		saveRequestToFile(p, request);
		p.setOutput("writetofile", p.get("writetofile"));
		p.nextRow();
	}

	/** Writes the account as one output row. */
	protected void writeAccount(RequestParams p, RequestConfig a, String next) throws QbException {
		for (int i = 0; i < OUTPUTS.length; i += 2) p.setOutput(OUTPUTS[i], a.config(OUTPUTS[i + 1]));
		readCustomFields(p, a.getResponseXml());
		p.setOutput("rows@next", next);
		p.nextRow();
	}
}
