package IxveZo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The Invoice component (InvoiceData as its helper names it): the customer, its header fields in
 * QBXML order, the transactions it is linked to whole (LinkToTxnID, set by index with
 * config("LinkToTxnIdCount=n") and config("LinkToTxnIdIndex=i")), and its lines and line groups.
 */
class InvoiceData extends LineEntityBase {
	private RefField customer, arAccount, template, terms, salesRep, shipMethod, taxItem, customerMsg;
	private DateField date, dueDate, shipDate;
	private BoundedStringField refNumber, poNumber, memo;
	private AggregateField billAddress, shipAddress;
	private BooleanColumn pending, financeCharge, toBePrinted;
	private TxnLineList items;
	private final List<String> linkTo = new ArrayList<String>();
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
		Column links = new Column(this, "LinkToTxnID", "LinkToTxnID", 1, 2, 2) {
			void setText(String text) {
			}

			String getText() {
				return String.join(",", linkTo).replaceAll("^,+|,+$", "");
			}

			String toXml(int mode) {
				StringBuilder b = new StringBuilder();
				for (String id : linkTo) if (!StringUtil.isEmpty(id)) b.append("<LinkToTxnID>").append(XmlUtil.escape(id)).append("</LinkToTxnID>");
				return b.toString();
			}

			void read(Element parent) {
			}
		};
		items = new TxnLineList(this, "LineItem", "InvoiceLine", "InvoiceLineGroup", () -> new TxnLine("InvoiceLine", TxnLine.INVOICE));
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, ref("Class", "ClassRef"), arAccount, template, date, refNumber, billAddress, shipAddress, pending,
				financeCharge, poNumber, terms, dueDate, salesRep, str("FOB", "FOB"), shipDate, shipMethod, taxItem, memo, customerMsg, toBePrinted,
				flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("CustomerSalesTax", "CustomerSalesTaxCodeRef"),
				str("Other", "Other"), number("ExchangeRate", "ExchangeRate"), links, linked, items);
	}

	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		if (access.matches("LinkToTxnIdCount") && !access.isRead()) {
			while (linkTo.size() < StringUtil.toInt(access.getValue(), 0)) linkTo.add("");
		} else if (access.matches("LinkToTxnIdIndex") && !access.isRead()) {
			linkIndex = StringUtil.toInt(access.getValue(), 0);
		} else {
			return super.accessProperty(access);
		}
		return "";
	}

	TxnLine line(int i) { return items.line(i); }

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
	public String getSubtotal() { return ret("Subtotal"); }
	public String getSalesTax() { return ret("SalesTaxTotal"); }
	public String getAppliedAmount() { return ret("AppliedAmount"); }
	public String getBalance() { return ret("BalanceRemaining"); }
	public boolean isPaid() { return StringUtil.toBoolean(ret("IsPaid"), false); }

	/** The transactions linked to whole, comma-separated. */
	public String getLinkToTxnId() { return String.join(",", linkTo).replaceAll("^,+|,+$", ""); }

	public void setLinkToTxnId(String v) {
		while (linkTo.size() <= linkIndex) linkTo.add("");
		linkTo.set(linkIndex, v);
	}

	public int getItemCount() { return items.size(); }
	public void addItem() { items.add(); }
	public void removeItem(int i) { items.remove(i); }
	public void resetItems() { items.clear(); }
	public String getItemAggregate(int i) { return line(i).getAggregate(); }
	public void setItemAggregate(int i, String v) { line(i).setLineAggregate(v); }
	public String getItemLineId(int i) { return line(i).getKey(); }
	public void setItemLineId(int i, String v) { line(i).setKey(v); }
	public String getItemName(int i) { return line(i).itemRef.getFullName(); }
	public void setItemName(int i, String v) { line(i).itemRef.setFullName(v); }
	public String getItemId(int i) { return line(i).itemRef.getListId(); }
	public void setItemId(int i, String v) { line(i).itemRef.setListId(v); }
	public String getItemGroupName(int i) { return line(i).group.getFullName(); }
	public void setItemGroupName(int i, String v) { line(i).setGroupName(v); }
	public String getItemGroupId(int i) { return line(i).group.getListId(); }
	public void setItemGroupId(int i, String v) { line(i).setGroupId(v); }
	public String getItemDescription(int i) { return line(i).desc.getValue(); }
	public void setItemDescription(int i, String v) { line(i).desc.setModifiedValue(v); }
	public String getItemQuantity(int i) { return line(i).quantity.getValue(); }
	public void setItemQuantity(int i, String v) { line(i).quantity.setModifiedValue(v); }
	public String getItemUnitOfMeasure(int i) { return line(i).unitOfMeasure.getValue(); }
	public void setItemUnitOfMeasure(int i, String v) { line(i).unitOfMeasure.setModifiedValue(v); }
	public String getItemRate(int i) { return line(i).rate.getValue(); }
	public void setItemRate(int i, String v) { line(i).rate.setModifiedValue(v); }
	public String getItemRatePercent(int i) { return line(i).ratePercent.getValue(); }
	public void setItemRatePercent(int i, String v) { line(i).ratePercent.setModifiedValue(v); }
	public void setItemPriceLevelName(int i, String v) { line(i).priceLevelRef.setFullName(v); }
	public void setItemPriceLevelId(int i, String v) { line(i).priceLevelRef.setListId(v); }
	public String getItemClassName(int i) { return line(i).classRef.getFullName(); }
	public void setItemClassName(int i, String v) { line(i).classRef.setFullName(v); }
	public String getItemClassId(int i) { return line(i).classRef.getListId(); }
	public void setItemClassId(int i, String v) { line(i).classRef.setListId(v); }
	public String getItemAmount(int i) { return line(i).amount.getValue(); }
	public void setItemAmount(int i, String v) { line(i).amount.setModifiedValue(v); }
	public String getItemServiceDate(int i) { return line(i).serviceDate.getValue(); }
	public void setItemServiceDate(int i, String v) { line(i).serviceDate.setModifiedValue(v); }
	public String getItemTaxCodeName(int i) { return line(i).salesTaxCodeRef.getFullName(); }
	public void setItemTaxCodeName(int i, String v) { line(i).salesTaxCodeRef.setFullName(v); }
	public String getItemTaxCodeId(int i) { return line(i).salesTaxCodeRef.getListId(); }
	public void setItemTaxCodeId(int i, String v) { line(i).salesTaxCodeRef.setListId(v); }
	public String getItemOverrideAccountName(int i) { return line(i).overrideAccountRef.getFullName(); }
	public void setItemOverrideAccountName(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	public String getItemOverrideAccountId(int i) { return line(i).overrideAccountRef.getListId(); }
	public void setItemOverrideAccountId(int i, String v) { line(i).overrideAccountRef.setListId(v); }
	public String getItemOther1(int i) { return line(i).other1.getValue(); }
	public void setItemOther1(int i, String v) { line(i).other1.setModifiedValue(v); }
	public String getItemOther2(int i) { return line(i).other2.getValue(); }
	public void setItemOther2(int i, String v) { line(i).other2.setModifiedValue(v); }
	public String getItemLinkToTxnId(int i) { return line(i).linkTxnId.getValue(); }
	public void setItemLinkToTxnId(int i, String v) { line(i).linkTxnId.setModifiedValue(v); }
	public String getItemLinkToTxnLineId(int i) { return line(i).linkLineId.getValue(); }
	public void setItemLinkToTxnLineId(int i, String v) { line(i).linkLineId.setModifiedValue(v); }
}
