/*
 * Models a QuickBooks deposit as a transaction whose columns are the shared transaction header,
 * its own header fields, a single cash back element and a list of deposit lines. The constructor
 * builds all columns through initFields, and every accessor then reads or writes those field
 * objects. Line fields are addressed by name through line(i), and the cash back by name on its
 * element. Reading the indexed TxnType property goes straight to the matching line's column.
 */
package IxveZo;

import org.w3c.dom.Element;

/**
 * The Deposit component: money deposited to an account, as deposit lines (from a received payment,
 * PaymentTxnID and PaymentTxnLineID, or from an entity and an account) less the cash taken back
 * (CashBackInfo).
 */
class Deposit extends QbTransactionBase {
	/**
	 * Field objects kept so the typed accessors can reach them directly; each is also registered
	 * as a column in initFields.
	 */
	private RefField depositTo;
	private DateField date;
	private BoundedStringField memo;
	private DecimalColumn total;
	private CashBack cashBack;
	private ChildListField lines;

	/** A deposit line: DepositLineAdd/Mod, and DepositLineRet with the deposited transaction (TxnType, TxnID). */
	static final class Line extends TableRowBase {
		Line() {
			// The three numbers follow the same add, mod and ret mode order that the field
			// constructors take.
			setTableInfo("DepositLine", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// Kept in the inherited txnLineId as well as placed in columns, so the base class can
			// reach the line id directly.
			txnLineId = new BoundedStringField(null, "", "LineId", "TxnLineID", 2, 0, 0);
			// TxnType and RefId share modes 2, 2, 0, unlike the other columns, and they match what
			// the class comment places only in DepositLineRet; Memo is capped at 4095 and
			// CheckNumber at 11.
			columns = new ColumnField[] { new BoundedStringField(null, "", "TxnType", "TxnType", 2, 2, 0), new BoundedStringField(null, "", "RefId", "TxnID", 2, 2, 0),
					txnLineId, new BoundedStringField(null, "", "PaymentId", "PaymentTxnID", 1, 1, 2),
					new BoundedStringField(null, "", "PaymentLineId", "PaymentTxnLineID", 1, 1, 2), new RefField(null, "", "Entity", "EntityRef", 1, 1, 2),
					new RefField(null, "", "Account", "AccountRef", 1, 1, 2), new BoundedStringField(null, "", "Memo", "Memo", 1, 1, 2, 4095),
					new BoundedStringField(null, "", "CheckNumber", "CheckNumber", 1, 1, 2, 11), new RefField(null, "", "PaymentMethod", "PaymentMethodRef", 1, 1, 2),
					new RefField(null, "", "Class", "ClassRef", 1, 1, 2), new DecimalColumn(null, "", "Amount", "Amount", 1, 1, 2) };
			// Keeps the count in step with the array; adding a column without this line would
			// leave it out of the count.
			columnCount = columns.length;
		}
	}

	/** The cash taken back: CashBackInfoAdd/Mod, read from CashBackInfoRet (with its TxnLineID). */
	static final class CashBack extends BaseElement {
		CashBack() {
			// Read from CashBackInfoRet, while toXml below picks the Add or Mod tag for writing.
			init("CashBackInfoRet", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// The Account ref has add mode 0, unlike the deposit lines' Account, which has 1 for
			// all writes.
			columns = new ColumnField[] { new BoundedStringField(null, "", "Id", "TxnLineID", 2, 2, 0), new RefField(null, "", "Account", "AccountRef", 0, 1, 2),
					new BoundedStringField(null, "", "Memo", "Memo", 1, 1, 2, 4095), new DecimalColumn(null, "", "Amount", "Amount", 1, 1, 2) };
			columnCount = columns.length;
		}

		@Override
		String toXml(int mode) throws DataException {
			// Only MOD gives CashBackInfoMod; every other mode writes CashBackInfoAdd around the
			// same inner content.
			String tag = mode == MOD ? "CashBackInfoMod" : "CashBackInfoAdd";
			return "<" + tag + ">" + inner(mode) + "</" + tag + ">";
		}
	}

	Deposit() {
		// initFields is called here explicitly, so every field exists before any accessor runs.
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Deposit";
	}

	@Override
	protected void initFields() {
		// The five header columns from txnHeader come first in the column order, ahead of the
		// deposit's own fields.
		ColumnField[] h = txnHeader();
		date = new DateField(this, "", "TxnDate", "TxnDate", 1, 1, 2);
		depositTo = new RefField(this, "", "DepositToAccount", "DepositToAccountRef", 0, 1, 2);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		// The property name TotalDeposit differs from the QBXML element DepositTotal; modes 2, 2,
		// 0 match the read-only getter with no setter.
		total = new DecimalColumn(this, "", "TotalDeposit", "DepositTotal", 2, 2, 0);
		// Currency and ExchangeRate are registered only as columns, with no typed accessors.
		RefField currency = new RefField(this, "", "Currency", "CurrencyRef", 1, 2, 2);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		cashBack = new CashBack();
		// Each new line is built by Line::new, so every line gets its own column objects.
		lines = new ChildListField(this, "DepositLine", "", "", "", 1, 1, 2, Line::new);
		setColumns(h[0], h[1], h[2], h[3], h[4], date, depositTo, memo, total, currency, exchangeRate, cashBack, lines);
	}

	/** TxnType[i]: the type of the transaction the i-th line deposits. */
	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		// Only a read of TxnType is redirected, to the line at access.getIndex(); writes and all
		// other properties go to the base class.
		return access.matches("TxnType") && access.isRead() ? line(access.getIndex()).getField("TxnType") : super.accessProperty(access);
	}

	private BaseElement line(int i) { return lines.get(i); }

	public String getDepositToAccount() { return depositTo.getFullName(); }
	public void setDepositToAccount(String v) { depositTo.setFullName(v); }
	public String getDepositToAccountId() { return depositTo.getListId(); }
	public void setDepositToAccountId(String v) { depositTo.setListId(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getTxnDate() { return date.getDate(); }
	/**
	 * Goes through DateField.setDate, so a date not already in yyyy-MM-dd form is reparsed and an
	 * invalid one throws error 104.
	 */
	public void setTxnDate(String v) { date.setDate(v); }
	public String getTotalDeposit() { return total.getValue(); }
	public String getCashBackAccount() { return cashBack.getField("AccountName"); }
	public void setCashBackAccount(String v) { cashBack.setField("AccountName", v); }
	public String getCashBackAccountId() { return cashBack.getField("AccountId"); }
	public void setCashBackAccountId(String v) { cashBack.setField("AccountId", v); }
	public String getCashBackAmount() { return cashBack.getField("Amount"); }
	/**
	 * The cash back Amount is a DecimalColumn, so a non-numeric value is rejected with error 103
	 * if the set reaches that column's setValue.
	 */
	public void setCashBackAmount(String v) { cashBack.setField("Amount", v); }
	public String getCashBackMemo() { return cashBack.getField("Memo"); }
	public void setCashBackMemo(String v) { cashBack.setField("Memo", v); }
	/** The line id of the cash back. */
	public String getCashBackId() { return cashBack.getField("Id"); }

	// --- the deposit lines
	public int getItemCount() { return lines.size(); }
	/**
	 * Appends a new empty Line built by the factory given to the ChildListField.
	 */
	public void addItem() { lines.add(); }
	public void clearItems() { lines.clear(); }
	public void deleteItem(int i) { lines.remove(i); }
	/** The id of the transaction the line deposits. */
	public String getItemRefId(int i) { return line(i).getField("RefId"); }
	public String getItemLineId(int i) { return line(i).getField("LineId"); }
	public void setItemLineId(int i, String v) { line(i).setField("LineId", v); }
	public String getItemAccount(int i) { return line(i).getField("AccountName"); }
	public void setItemAccount(int i, String v) { line(i).setField("AccountName", v); }
	public String getItemAccountId(int i) { return line(i).getField("AccountId"); }
	public void setItemAccountId(int i, String v) { line(i).setField("AccountId", v); }
	public String getItemAmount(int i) { return line(i).getField("Amount"); }
	/**
	 * The line Amount is a DecimalColumn, so the same numeric check applies to each line amount.
	 */
	public void setItemAmount(int i, String v) { line(i).setField("Amount", v); }
	public String getItemEntityName(int i) { return line(i).getField("EntityName"); }
	public void setItemEntityName(int i, String v) { line(i).setField("EntityName", v); }
	public String getItemEntityId(int i) { return line(i).getField("EntityId"); }
	public void setItemEntityId(int i, String v) { line(i).setField("EntityId", v); }
	public String getItemCheckNumber(int i) { return line(i).getField("CheckNumber"); }
	public void setItemCheckNumber(int i, String v) { line(i).setField("CheckNumber", v); }
	public String getItemClass(int i) { return line(i).getField("ClassName"); }
	public void setItemClass(int i, String v) { line(i).setField("ClassName", v); }
	public String getItemClassId(int i) { return line(i).getField("ClassId"); }
	public void setItemClassId(int i, String v) { line(i).setField("ClassId", v); }
	public String getItemMemo(int i) { return line(i).getField("Memo"); }
	public void setItemMemo(int i, String v) { line(i).setField("Memo", v); }
	public String getItemPaymentId(int i) { return line(i).getField("PaymentId"); }
	public void setItemPaymentId(int i, String v) { line(i).setField("PaymentId", v); }
	public String getItemPaymentLineId(int i) { return line(i).getField("PaymentLineId"); }
	public void setItemPaymentLineId(int i, String v) { line(i).setField("PaymentLineId", v); }
	public String getItemPaymentMethod(int i) { return line(i).getField("PaymentMethodName"); }
	public void setItemPaymentMethod(int i, String v) { line(i).setField("PaymentMethodName", v); }
	public String getItemPaymentMethodId(int i) { return line(i).getField("PaymentMethodId"); }
	public void setItemPaymentMethodId(int i, String v) { line(i).setField("PaymentMethodId", v); }
}
