/*
 * Models a bill payment as one of two entity types, chosen by paymentMethod: getEntityIndex
 * returns it as the index into entityTypes. setPaymentMethod also switches the IsToBePrinted field
 * on or off. read picks the method from the Ret tag before reading, so the fields match the type.
 * The bills paid are AppliedTo lines, reached by index.
 */
package IxveZo;

import org.w3c.dom.Element;

/**
 * The BillPayment component: a bill payment by check (BillPaymentCheck, payment method 0) or by
 * credit card (BillPaymentCreditCard, payment method 1) with the bills it pays (AppliedToTxn).
 * BillPayment and BillPaymentGateway are this class under the names their callers use.
 */
class BillPaymentData extends PaymentData {
	private RefField payee, accountsPayable, bankAccount, creditCard;
	private DateField date;
	private DecimalColumn amount;
	private BooleanColumn toBePrinted;
	private BoundedStringField refNumber, memo;
	private AggregateField address;
	private int paymentMethod;

	BillPaymentData() {
		// The order must match the payment method values, so index 0 stays the check and index 1
		// the credit card.
		entityTypes = new EntityType[] { new EntityType("BillPaymentCheck"), new EntityType("BillPaymentCreditCard") };
		initFields();
	}

	@Override
	int getEntityIndex() {
		return paymentMethod;
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		// Under the mode scheme of BaseElement.inner (0 required, 1 optional, 2 not sent), the
		// payee is required on add and not sent on modify. AccountsPayable and CreditCardAccount
		// are likewise sent only on add.
		payee = new RefField(this, "", "Payee", "PayeeEntityRef", 0, 2, 2);
		accountsPayable = new RefField(this, "", "AccountsPayable", "APAccountRef", 1, 2, 2);
		date = new DateField(this, "", "Date", "TxnDate", 1, 1, 2);
		bankAccount = new RefField(this, "", "BankAccount", "BankAccountRef", 1, 1, 2);
		creditCard = new RefField(this, "", "CreditCard", "CreditCardAccountRef", 1, 2, 2);
		amount = new DecimalColumn(this, "", "Amount", "Amount", 2, 1, 0);
		toBePrinted = new BooleanColumn(this, 0, "ToBePrinted", "IsToBePrinted", 1, 1, 2);
		refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 11);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		// Read-only: the printed address arrives only in the Ret and has no setter.
		address = new AggregateField(this, "Address", "Address", 2, 2, 0);
		setColumns(h[0], h[1], h[2], h[3], h[4], payee, accountsPayable, date, bankAccount, creditCard, amount, toBePrinted, refNumber, memo, exchangeRate,
				address, appliedToList());
	}

	/** 0: a check (BillPaymentCheck), 1: a credit card charge (BillPaymentCreditCard, which has no IsToBePrinted). */
	public int getPaymentMethod() { return paymentMethod; }
	public void setPaymentMethod(int method) {
		// Any value other than 1 becomes 0, so setPaymentMethod(2) gives a check. For a credit
		// card, IsToBePrinted gets mode 2 on both add and modify and is left out; switching back
		// to a check restores mode 1.
		paymentMethod = method == 1 ? 1 : 0;
		toBePrinted.addMode = toBePrinted.modMode = method == 1 ? 2 : 1;
	}

	/** Reads a BillPaymentCheckRet or a BillPaymentCreditCardRet (a search's results are either). */
	@Override
	void read(Element r) throws DataException {
		// Set first so that the type follows the Ret being read: a BillPaymentCreditCardRet gives
		// 1, and any other tag gives 0.
		setPaymentMethod(r.getTagName().equals("BillPaymentCreditCardRet") ? 1 : 0);
		super.read(r);
	}

	public String getPayeeName() { return payee.getFullName(); }
	public void setPayeeName(String v) { payee.setFullName(v); }
	public String getPayeeId() { return payee.getListId(); }
	public void setPayeeId(String v) { payee.setListId(v); }
	public String getAccountsPayable() { return accountsPayable.getFullName(); }
	public void setAccountsPayable(String v) { accountsPayable.setFullName(v); }
	public String getAccountsPayableId() { return accountsPayable.getListId(); }
	public void setAccountsPayableId(String v) { accountsPayable.setListId(v); }
	public String getBankAccountName() { return bankAccount.getFullName(); }
	public void setBankAccountName(String v) { bankAccount.setFullName(v); }
	public String getBankAccountId() { return bankAccount.getListId(); }
	public void setBankAccountId(String v) { bankAccount.setListId(v); }
	public String getCreditCardName() { return creditCard.getFullName(); }
	public void setCreditCardName(String v) { creditCard.setFullName(v); }
	public String getCreditCardId() { return creditCard.getListId(); }
	public void setCreditCardId(String v) { creditCard.setListId(v); }
	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public boolean isToBePrinted() { return toBePrinted.isTrue(); }
	public void setToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	public String getAmount() { return amount.getValue(); }

	/** The payee's address (Addr1..Note) as QuickBooks printed it on the check. */
	public String getAddress() { return address.getText(); }

	/** The amount paid to the bill (the Ret's Amount, else the PaymentAmount set). */
	public String getAppliedToAmount(int i) {
		AppliedTo l = line(i);
		// A line read back has its Amount, which AppliedTo.readFrom also copies into an empty
		// PaymentAmount. A new line has only the PaymentAmount, so calling setAppliedToAmount(i,
		// "75.00") on a new line makes this return "75.00".
		return l.amount.getValue().length() > 0 ? l.amount.getValue() : l.paymentAmount.getValue();
	}

	public void setAppliedToAmount(int i, String v) { line(i).paymentAmount.setModifiedValue(v); }
	public String getAppliedToCreditAmount(int i) { return line(i).creditAmount.getValue(); }
	/**
	 * Setting the credit amount marks the line's SetCredit aggregate as modified. SetCredit makes
	 * CreditTxnID required, so writing the line through BaseElement.inner also needs that ID.
	 */
	public void setAppliedToCreditAmount(int i, String v) { line(i).creditAmount.setModifiedValue(v); }
}
