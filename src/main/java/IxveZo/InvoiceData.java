/*
 * Holds an Invoice as typed fields that are also registered, in a fixed order, as its columns,
 * with getters and setters that go straight to those fields. Whole-transaction links are kept
 * apart in linkTo: config writes handled by accessProperty size the list and pick a slot,
 * setLinkToTxnId fills that slot, and an inline column reads the list back as text and XML. Lines
 * live in a TxnLineList and are reached by index through line. Totals, balance and paid state are
 * read through ret and cannot be set.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The Invoice component (InvoiceData as its helper names it): the customer, its header fields in
 * QBXML order, the transactions it is linked to whole (LinkToTxnID, set by index with
 * config("LinkToTxnIdCount=n") and config("LinkToTxnIdIndex=i")), and its lines and line groups.
 */
class InvoiceData extends LineEntityBase implements ItemLineFields {
	private RefField customer, arAccount, template, terms, salesRep, shipMethod, taxItem, customerMsg;
	private DateField date, dueDate, shipDate;
	private BoundedStringField refNumber, poNumber, memo;
	private AggregateField billAddress, shipAddress;
	private BooleanColumn pending, financeCharge, toBePrinted;
	private TxnLineList items;
	/**
	 * Ids of whole transactions to link, one per slot; empty strings fill unused slots.
	 */
	private final List<String> linkTo = new ArrayList<String>();
	/**
	 * The slot the next setLinkToTxnId writes, set through the LinkToTxnIdIndex config.
	 */
	private int linkIndex;

	InvoiceData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "Invoice";
	}

	@Override
	protected void initFields() {
		// The five header columns from txnHeader come first in setColumns.
		ColumnField[] h = txnHeader();
		customer = ref("Customer", "CustomerRef");
		customer.addMode = 0;
		arAccount = ref("ARAccount", "ARAccountRef");
		template = ref("Template", "TemplateRef");
		date = date("TransactionDate", "TxnDate");
		refNumber = str("RefNumber", "RefNumber");
		billAddress = address("BillAddress");
		shipAddress = address("ShipAddress");
		pending = flag("IsPending", "IsPending");
		// Built directly rather than through flag, so it holds an int, matching the int getter and
		// setter.
		financeCharge = new BooleanColumn(this, 0, "IsFinanceCharge", "IsFinanceCharge", 2, 2, 0);
		poNumber = str("PONumber", "PONumber");
		terms = ref("Terms", "TermsRef");
		dueDate = date("DueDate", "DueDate");
		salesRep = ref("SalesRep", "SalesRepRef");
		shipDate = date("ShipDate", "ShipDate");
		shipMethod = ref("ShipMethod", "ShipMethodRef");
		taxItem = ref("TaxItem", "ItemSalesTaxRef");
		memo = str("Memo", "Memo");
		customerMsg = ref("CustomerMessage", "CustomerMsgRef");
		toBePrinted = flag("IsToBePrinted", "IsToBePrinted");
		// Custom column over linkTo: setText and read do nothing, so linked ids come only from
		// setLinkToTxnId, never from text or a returned record.
		Column links = new Column(this, "LinkToTxnID", "LinkToTxnID", 1, 2, 2) {
			void setText(String text) {
			}

			String getText() {
				// Trims commas at both ends only: "", "A", "" gives "A", while "A", "", "B" keeps
				// "A,,B".
				return String.join(",", linkTo).replaceAll("^,+|,+$", "");
			}

			String toXml(int mode) {
				StringBuilder b = new StringBuilder();
				// Writes one escaped LinkToTxnID element per non-empty slot, so padding slots
				// produce no XML.
				for (String id : linkTo) if (!StringUtil.isEmpty(id)) b.append("<LinkToTxnID>").append(XmlUtil.escape(id)).append("</LinkToTxnID>");
				return b.toString();
			}

			void read(Element parent) {
			}
		};
		// Each added line is created by this supplier as an InvoiceLine TxnLine.
		items = new TxnLineList(this, "LineItem", "InvoiceLine", "InvoiceLineGroup", () -> new TxnLine("InvoiceLine", TxnLine.INVOICE));
		// Class, FOB, IsToBeEmailed, IsTaxIncluded, CustomerSalesTax, Other and ExchangeRate are
		// built inline and kept in no field, so they have no typed accessors here; linked comes
		// from the base class.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, ref("Class", "ClassRef"), arAccount, template, date, refNumber, billAddress, shipAddress, pending,
				financeCharge, poNumber, terms, dueDate, salesRep, str("FOB", "FOB"), shipDate, shipMethod, taxItem, memo, customerMsg, toBePrinted,
				flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("CustomerSalesTax", "CustomerSalesTaxCodeRef"),
				str("Other", "Other"), number("ExchangeRate", "ExchangeRate"), links, linked, items);
	}

	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		// Only writes of these two names are handled here; reads of them and every other name go
		// to the base class. The count only pads: 3 on a one-entry list adds two empty slots,
		// while 1 on three entries changes nothing.
		if (access.matches("LinkToTxnIdCount") && !access.isRead()) {
			while (linkTo.size() < StringUtil.toInt(access.getValue(), 0)) linkTo.add("");
		} else if (access.matches("LinkToTxnIdIndex") && !access.isRead()) {
			// A non-numeric value becomes 0 through the default given to toInt.
			linkIndex = StringUtil.toInt(access.getValue(), 0);
		} else {
			return super.accessProperty(access);
		}
		// Handled writes return an empty string.
		return "";
	}

	/**
	 * Line access by index goes to TxnLineList; itemLine is the public form.
	 */
	TxnLine line(int i) { return items.line(i); }
	public TxnLine itemLine(int i) { return line(i); }

	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getARAccountName() { return arAccount.getFullName(); }
	public void setARAccountName(String v) { arAccount.setFullName(v); }
	public String getARAccountId() { return arAccount.getListId(); }
	public void setARAccountId(String v) { arAccount.setListId(v); }
	public String getTemplateName() { return template.getFullName(); }
	public void setTemplateName(String v) { template.setFullName(v); }
	public String getTemplateId() { return template.getListId(); }
	public void setTemplateId(String v) { template.setListId(v); }
	public String getTransactionDate() { return date.getDate(); }
	public void setTransactionDate(String v) { date.setDate(v); }
	public String getRefNumber() { return refNumber.getValue(); }
	/**
	 * String fields are set through setModifiedValue, refs through full name or list id, and dates
	 * through setDate.
	 */
	public void setRefNumber(String v) { refNumber.setModifiedValue(v); }
	public String getBillingAddress() { return billAddress.getText(); }
	public void setBillingAddress(String v) { setAddress(billAddress, v); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShippingAddress(String v) { setAddress(shipAddress, v); }
	public boolean isPending() { return pending.isTrue(); }
	public void setIsPending(boolean v) { pending.setBoolean(v); }
	public int getIsFinanceCharge() { return financeCharge.getValue(); }
	public void setIsFinanceCharge(int v) { financeCharge.setValue(v); }
	public String getPONumber() { return poNumber.getValue(); }
	public void setPONumber(String v) { poNumber.setModifiedValue(v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getSalesRepName() { return salesRep.getFullName(); }
	public void setSalesRepName(String v) { salesRep.setFullName(v); }
	public String getSalesRepId() { return salesRep.getListId(); }
	public void setSalesRepId(String v) { salesRep.setListId(v); }
	public String getShipDate() { return shipDate.getDate(); }
	public void setShipDate(String v) { shipDate.setDate(v); }
	public String getShipMethodName() { return shipMethod.getFullName(); }
	public void setShipMethodName(String v) { shipMethod.setFullName(v); }
	public String getShipMethodId() { return shipMethod.getListId(); }
	public void setShipMethodId(String v) { shipMethod.setListId(v); }
	public String getTaxItemName() { return taxItem.getFullName(); }
	public void setTaxItemName(String v) { taxItem.setFullName(v); }
	public String getTaxItemId() { return taxItem.getListId(); }
	public void setTaxItemId(String v) { taxItem.setListId(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getCustomerMessageName() { return customerMsg.getFullName(); }
	public void setCustomerMessageName(String v) { customerMsg.setFullName(v); }
	public String getCustomerMessageId() { return customerMsg.getListId(); }
	public void setCustomerMessageId(String v) { customerMsg.setListId(v); }
	public boolean isToBePrinted() { return toBePrinted.isTrue(); }
	public void setIsToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	/**
	 * These totals have no setters; ret reads them under their QBXML names.
	 */
	public String getSubtotal() { return ret("Subtotal"); }
	public String getSalesTax() { return ret("SalesTaxTotal"); }
	public String getAppliedAmount() { return ret("AppliedAmount"); }
	public String getBalance() { return ret("BalanceRemaining"); }
	/**
	 * false is the default given to toBoolean, so it is returned when IsPaid has no usable value.
	 */
	public boolean isPaid() { return StringUtil.toBoolean(ret("IsPaid"), false); }

	/** The transactions linked to whole, comma-separated. */
	public String getLinkToTxnId() { return String.join(",", linkTo).replaceAll("^,+|,+$", ""); }

	/**
	 * Pads linkTo with empty slots up to linkIndex, then stores v there: with linkIndex 2 and an
	 * empty list the slots become "", "", v, and getLinkToTxnId returns v. A negative index makes
	 * set throw IndexOutOfBoundsException.
	 */
	public void setLinkToTxnId(String v) {
		while (linkTo.size() <= linkIndex) linkTo.add("");
		linkTo.set(linkIndex, v);
	}

	/**
	 * Add, remove and clear go to TxnLineList, and per-line fields go through line(i).
	 */
	public int getItemCount() { return items.size(); }
	public void addItem() { items.add(); }
	public void removeItem(int i) { items.remove(i); }
	public void resetItems() { items.clear(); }
	public String getItemAggregate(int i) { return line(i).getAggregate(); }
	public void setItemAggregate(int i, String v) { line(i).setLineAggregate(v); }
	/**
	 * Per-line link ids are string fields on each TxnLine, separate from the whole-transaction
	 * linkTo list.
	 */
	public String getItemLinkToTxnId(int i) { return line(i).linkTxnId.getValue(); }
	public void setItemLinkToTxnId(int i, String v) { line(i).linkTxnId.setModifiedValue(v); }
	public String getItemLinkToTxnLineId(int i) { return line(i).linkLineId.getValue(); }
	public void setItemLinkToTxnLineId(int i, String v) { line(i).linkLineId.setModifiedValue(v); }
}
