/*
 * Holds a received customer payment as QBXML columns. The constructor builds them once through
 * initFields, and the accessors then read or write those column objects directly. Reference
 * setters go through RefField, so changing one half of a reference clears the other half. String
 * and amount setters go through setModifiedValue. The payment mode is kept twice: as the autoApply
 * number and, translated, in the IsAutoApply column. Applied-to line amounts are reached through
 * line(i).
 */
package IxveZo;

/**
 * The ReceivePayment component: a payment received from a
 * customer, applied to its invoices (AppliedToTxn), to the open transactions automatically
 * (AutoApply 2, IsAutoApply true), or kept for future ones (AutoApply 1, IsAutoApply false).
 */
class ReceivePayment extends PaymentData {
	/**
	 * Kept as fields so the accessors work on the same column objects that setColumns receives.
	 */
	private RefField customer, accountsReceivable, paymentMethod, depositToAccount;
	private DateField date;
	private BoundedStringField refNumber, memo;
	private DecimalColumn totalAmount, unusedPayment;
	private BooleanColumn isAutoApply;
	private int autoApply;

	ReceivePayment() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "ReceivePayment";
	}

	@Override
	protected void initFields() {
		// The five header columns from txnHeader come first in the column list, ahead of the
		// payment's own columns.
		ColumnField[] h = txnHeader();
		// The customer is the only column here built with addMode 0, the value RequestConfig gives
		// its Name and AccountType.
		customer = new RefField(this, "", "Customer", "CustomerRef", 0, 1, 2);
		accountsReceivable = new RefField(this, "", "AccountsReceivable", "ARAccountRef", 1, 1, 2);
		date = new DateField(this, "", "Date", "TxnDate", 1, 1, 2);
		refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 20);
		totalAmount = new DecimalColumn(this, "", "Amount", "TotalAmount", 1, 1, 2);
		// The exchange rate has no field, so it can be reached only through the column list.
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		paymentMethod = new RefField(this, "", "PaymentMethod", "PaymentMethodRef", 1, 1, 2);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		depositToAccount = new RefField(this, "", "DepositToAccount", "DepositToAccountRef", 1, 1, 2);
		// Built with modes 2, 2, 0, unlike the other columns, and only a getter exists for it.
		unusedPayment = new DecimalColumn(this, "", "UnusedPayment", "UnusedPayment", 2, 2, 0);
		isAutoApply = new BooleanColumn(this, 0, "IsAutoApply", "IsAutoApply", 1, 2, 2);
		ChildListField lines = appliedToList();
		// The add mode is changed after appliedToList returns, so the applied-to lines take mode
		// 1.
		lines.addMode = 1;
		// The argument order is the order the columns take.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, accountsReceivable, date, refNumber, totalAmount, exchangeRate, paymentMethod, memo,
				depositToAccount, unusedPayment, isAutoApply, lines);
	}

	/** 1 FutureTransactions (IsAutoApply false), 2 ExistingTransactions (IsAutoApply true), 3 Custom (the applied-to lines). */
	public int getAutoApply() { return autoApply; }

	/**
	 * The stored mode is returned as given.
	 */
	public void setAutoApply(int mode) {
		autoApply = mode;
		// Mode 2 gives value 1 and mode 1 gives value 2, matching the true and false the comment
		// above pairs them with. Any other mode, such as 3, gives 0.
		isAutoApply.setValue(mode == 2 ? 1 : mode == 1 ? 2 : 0);
	}

	public String getCustomerName() { return customer.getFullName(); }
	/**
	 * Setting a different name clears the customer's ListID, so the reference never holds one
	 * object's name with another object's ID.
	 */
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getAccountsReceivableName() { return accountsReceivable.getFullName(); }
	public void setAccountsReceivableName(String v) { accountsReceivable.setFullName(v); }
	public String getAccountsReceivableId() { return accountsReceivable.getListId(); }
	public void setAccountsReceivableId(String v) { accountsReceivable.setListId(v); }
	public String getPaymentMethodName() { return paymentMethod.getFullName(); }
	public void setPaymentMethodName(String v) { paymentMethod.setFullName(v); }
	public String getPaymentMethodId() { return paymentMethod.getListId(); }
	public void setPaymentMethodId(String v) { paymentMethod.setListId(v); }
	public String getDepositToAccountName() { return depositToAccount.getFullName(); }
	public void setDepositToAccountName(String v) { depositToAccount.setFullName(v); }
	public String getDepositToAccountId() { return depositToAccount.getListId(); }
	public void setDepositToAccountId(String v) { depositToAccount.setListId(v); }
	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	/**
	 * Goes through setModifiedValue, not setText, which also marks the value as changed.
	 */
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getAmount() { return totalAmount.getValue(); }
	public void setAmount(String v) { totalAmount.setModifiedValue(v); }
	public String getUnusedPayment() { return unusedPayment.getValue(); }

	/** The amount QuickBooks applied to the transaction. */
	public String getAppliedToAmount(int i) { return line(i).amount.getValue(); }
	/**
	 * Each applied-to line has its own payment amount, and i selects the line.
	 */
	public String getAppliedToPaymentAmount(int i) { return line(i).paymentAmount.getValue(); }
	public void setAppliedToPaymentAmount(int i, String v) { line(i).paymentAmount.setModifiedValue(v); }
	public String getAppliedToCreditAppliedAmount(int i) { return line(i).creditAmount.getValue(); }
	public void setAppliedToCreditAppliedAmount(int i, String v) { line(i).creditAmount.setModifiedValue(v); }
}
