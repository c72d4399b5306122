package IxveZo;

import org.w3c.dom.Element;

/**
 * An applied-to transaction of a payment: AppliedToTxnAdd/Mod (TxnID, PaymentAmount, SetCredit,
 * DiscountAmount, DiscountAccountRef) and AppliedToTxnRet (with TxnType, TxnDate, RefNumber,
 * BalanceRemaining, Amount). A line read back is sent again with its amount as PaymentAmount.
 */
class AppliedTo extends BaseElement {
	BoundedStringField txnId, txnType, txnDate, refNumber;
	DecimalColumn balanceRemaining, amount, paymentAmount, discountAmount;
	BoundedStringField creditTxnId;
	DecimalColumn creditAmount;
	RefField discountAccount;

	AppliedTo() {
		init("AppliedToTxn", 0, 1, 2);
	}

	/** The SetCredit aggregate: a credit memo and the amount of it applied. */
	private final class SetCredit extends BaseElement {
		SetCredit() {
			init("SetCredit", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			creditTxnId = new BoundedStringField(null, "", "CreditMemoId", "CreditTxnID", 0, 0, 2);
			creditAmount = new DecimalColumn(null, "", "CreditAmount", "AppliedAmount", 0, 0, 2);
			columns = new Column[] { creditTxnId, creditAmount };
			columnCount = 2;
		}
	}

	@Override
	protected void initColumns() {
		txnId = new BoundedStringField(null, "", "RefId", "TxnID", 0, 0, 2);
		txnType = new BoundedStringField(null, "", "TxnType", "TxnType", 2, 2, 0);
		txnDate = new BoundedStringField(null, "", "TxnDate", "TxnDate", 2, 2, 0);
		refNumber = new BoundedStringField(null, "", "ReferenceNumber", "RefNumber", 2, 2, 0);
		balanceRemaining = new DecimalColumn(null, "", "BalanceRemaining", "BalanceRemaining", 2, 2, 0);
		amount = new DecimalColumn(null, "", "Amount", "Amount", 2, 2, 0);
		paymentAmount = new DecimalColumn(null, "", "PaymentAmount", "PaymentAmount", 1, 1, 2);
		SetCredit setCredit = new SetCredit();
		discountAmount = new DecimalColumn(null, "", "DiscountAmount", "DiscountAmount", 1, 1, 2);
		discountAccount = new RefField(null, "", "DiscountAccount", "DiscountAccountRef", 1, 1, 2);
		columns = new ColumnField[] { txnId, txnType, txnDate, refNumber, balanceRemaining, amount, paymentAmount, setCredit, discountAmount, discountAccount };
		columnCount = columns.length;
	}

	@Override
	void readFrom(Element e) throws DataException {
		super.readFrom(e);
		if (paymentAmount.getValue().length() == 0) paymentAmount.setValue(amount.getValue());
		setChanged(false);
	}
}
