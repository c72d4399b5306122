/*
 * Gives indexed access to the applied-to lines of a payment. A subclass must call appliedToList to
 * create the list before any accessor is used, because every accessor goes through appliedTo.
 * Getters read the line's fields, and setters store values with setModifiedValue or the account
 * ref's setters.
 */
package IxveZo;

/**
 * The applied-to transactions of a payment (a bill payment or a received payment): the list and
 * the fields its lines share.
 */
abstract class PaymentData extends QbTransactionBase {
	protected ChildListField appliedTo;

	protected PaymentData() {
		super(null);
	}

	/**
	 * Stores the new list in appliedTo and returns it, so a subclass can create and register it in
	 * one expression.
	 */
	protected ChildListField appliedToList() {
		return appliedTo = new ChildListField(this, "AppliedToTxn", "", "", "", 0, 1, 2, AppliedTo::new);
	}

	/**
	 * The line is cast to AppliedTo, and the index is checked by ChildListField.
	 */
	AppliedTo line(int index) {
		return (AppliedTo) appliedTo.get(index);
	}

	public int getAppliedToCount() { return appliedTo.size(); }
	public void addAppliedTo() { appliedTo.add(); }
	public void clearAppliedTo() { appliedTo.clear(); }
	public void removeAppliedTo(int index) { appliedTo.remove(index); }

	public String getAppliedToRefId(int i) { return line(i).txnId.getValue(); }
	public void setAppliedToRefId(int i, String v) { line(i).txnId.setModifiedValue(v); }
	public String getAppliedToCreditMemoId(int i) { return line(i).creditTxnId.getValue(); }
	public void setAppliedToCreditMemoId(int i, String v) { line(i).creditTxnId.setModifiedValue(v); }
	public String getAppliedToDiscountAccountId(int i) { return line(i).discountAccount.getListId(); }
	public void setAppliedToDiscountAccountId(int i, String v) { line(i).discountAccount.setListId(v); }
	public String getAppliedToDiscountAccountName(int i) { return line(i).discountAccount.getFullName(); }
	public void setAppliedToDiscountAccountName(int i, String v) { line(i).discountAccount.setFullName(v); }
	public String getAppliedToDiscountAmount(int i) { return line(i).discountAmount.getValue(); }
	public void setAppliedToDiscountAmount(int i, String v) { line(i).discountAmount.setModifiedValue(v); }
	/**
	 * Balance remaining, reference number, date and type have getters only.
	 */
	public String getAppliedToBalanceRemaining(int i) { return line(i).balanceRemaining.getValue(); }
	public String getAppliedToReferenceNumber(int i) { return line(i).refNumber.getValue(); }
	public String getAppliedToTxnDate(int i) { return line(i).txnDate.getValue(); }
	public String getAppliedToTxnType(int i) { return line(i).txnType.getValue(); }
}
