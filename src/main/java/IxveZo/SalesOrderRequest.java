/*
 * Converts a sales order between flat named request parameters and a ResultItem transaction, in
 * both directions. On the way in, populateTransaction copies the header inputs and applyLineItems
 * builds or edits the line list. Value mode 0 appends one fresh line per input index, while mode 1
 * applies per-line ADD, UPDATE and DELETE behaviors to the existing lines and edits group lines
 * through LineItemData copies. On the way out, buildResponse logs the response and writes the
 * header, linked transaction and line item outputs, either as a single row or as one row per line
 * or linked transaction. inputSpec and outputSpec describe the accepted and produced fields, and
 * inputSpec adds update-only inputs in mode 1. Every output row is built by setting its fields
 * first and then calling nextRow.
 */
package IxveZo;

import java.util.Vector;

/**
 * Sales order request: the protected methods below move data between RequestParams and the shared
 * ResultItem, and they branch on getValueMode() wherever the add and update paths differ.
 */
public class SalesOrderRequest extends QbRequestBase {

	/**
	 * Returns the input descriptor markup, one input element per accepted parameter. It is rebuilt
	 * on each call because the update-only entries depend on getValueMode(). A name ending in # is
	 * a per-line field, which applyLineItems reads by line index.
	 */
	protected String inputSpec() {
		StringBuilder buf = new StringBuilder();
		// The header inputs here correspond to the setters and config keys that
		// populateTransaction applies.
		buf.append("<input name=ponumber                  desc='Purchase Order number.'/>");
		buf.append("<input name=terms                     desc='Terms of payment, predefined within QuickBooks (Terms List).'/>");
		buf.append("<input name=termsid                   desc='Terms of payment, predefined within QuickBooks (Terms List).'/>");
		buf.append("<input name=duedate                   desc='Date when payment is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>");
		buf.append("<input name=includelinkedtxns         desc='Indicates whether to include linked transactions in the response.'/>");
		buf.append("<input name=istobeprinted             desc='Whether this invoice is to be printed.' />");
		buf.append("<input name=istobeemailed             desc='Whether this invoice is to be emailed.'/>");
		buf.append("<input name=istaxincluded             desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>");
		buf.append("<input name=other                     desc='Pre-defined QuickBooks Custom Field.' />");
		buf.append("<input name=fob                       desc='Freight on board.' />");

		buf.append("<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>");
		buf.append("<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>");

		// Only value mode 1, which logRequest labels an update, offers the order-level
		// manually-closed flag; populateTransaction stores it as 1 for true and 2 for false.
		if(getValueMode()==1) {
			buf.append("<input name=ismanuallyclosed          desc='Whether this Sales Order is manually closed.' />");
		}

		// All three dates accept several formats because populateTransaction passes each one
		// through formatDate before storing it.
		buf.append("<input name=date                      desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>");
		buf.append("<input name=shipmethod                   desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>");
		buf.append("<input name=shipmethodid                 desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>");
		buf.append("<input name=shipdate                  desc='Shipping date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>");

		// Billing and shipping address inputs are produced by a base helper, called once per
		// address kind with its own description prefix.
		buf.append(buildInputAddressXml("billing", "SalesOrder", "billing "));
		buf.append(buildInputAddressXml("shipping", "SalesOrder", "shipping "));
		buf.append("<input name=memo                      desc='Memo regarding this transaction.'/>");
		buf.append("<input name=message                   desc='Message to customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>");
		buf.append("<input name=messageid                 desc='Message to customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>");
		buf.append("<input name=salesrep                  desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>");
		buf.append("<input name=salesrepid                desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>");
		buf.append("<input name=class                     desc='A reference to the class of transaction.'/>");
		buf.append("<input name=classid                   desc='A reference to the class of transaction.'/>");
		buf.append("<input name=template                  desc='Template used by this transaction.'/>");
		buf.append("<input name=templateid                desc='Template used by this transaction.'/>");

		//line items
		buf.append("<input name=itemname#                 desc='The name of the item. The item must exist in QuickBooks (in Item list).'/>");
		// Line ids and behaviors only make sense when editing existing lines: in mode 1 every line
		// row must name a behavior, and UPDATE or DELETE rows must name an existing line id.
		if(getValueMode()==1) {
			buf.append("<input name=itemlineid#              desc='The line id of the item. This lineId can be used to update this item.'/>");
		}
		if(getValueMode()==1) {
			buf.append("<input name=item_behavior#  desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>");
		}
		// Per-line inputs start here; each is read by index in applyLineItems, so the i-th value
		// of every item input belongs to the same line.
		buf.append("<input name=itemunitofmeasure#        desc='Unit of measure describing the Quantity. Requires QBXML Version 7.0 or higher.'/>");
		buf.append("<input name=itemratepercent#          desc='A markup or discount percentage.'/>");
		buf.append("<input name=itemclass#                desc='Reference to the class of the item.'/>");
		buf.append("<input name=itemclassid#              desc='Reference to the class of the item.'/>");
		// A per-line close flag is accepted only in update mode; it is stored as 1 for true and 2
		// for false, like the order-level flag.
		if(getValueMode()==1) {
			buf.append("<input name=itemmanuallyclosed#      desc='Manually closed of the item.' />");
		}
		buf.append("<input name=itemgroup#                desc='Item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>");
		buf.append("<input name=itemgroupid#              desc='Item group id. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>");
		buf.append("<input name=itemdescription#          desc='Item description.'/>");

		buf.append("<input name=itemother1#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>");
		buf.append("<input name=itemother2#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>");

		// A trailing percent sign on itemrate is removed before the rate is stored, so "15%" is
		// stored as "15".
		buf.append("<input name=itemrate#                 desc='Item rate. Enter in the form of dollars and cents (i.e. 1.00).'/>");
		buf.append("<input name=itemamount#               desc='Item amount. Enter in the form of dollars and cents (i.e. 1.00).'/>");
		buf.append("<input name=iteminventorysiteid#      desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>");
		buf.append("<input name=iteminventorysitename#    desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>");
		// Serial and lot numbers, like inventory sites, are kept in indexed config keys rather
		// than through dedicated setters.
		buf.append("<input name=itemserialnumber#         desc='The serial number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>");
		buf.append("<input name=itemlotnumber#            desc='The lot number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>");
		buf.append("<input name=itemtaxcode#              desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>");
		buf.append("<input name=itemtaxcodeid#            desc='Item tax code id.'/>");
		buf.append("<input name=itempricelevel#           desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>");
		buf.append("<input name=itempricelevelid#         desc='Item price level id. This must exist in QuickBooks (Price Level list).'/>");
		buf.append("<input name=itemquantity#             desc='Item quantity.'/>");

		return buf.toString();
	}

	/**
	 * Static output descriptor, concatenated once when the class loads, so unlike inputSpec it
	 * does not vary with the value mode. It mixes literal elements with base-class snippets for
	 * the addresses, the line item custom fields and the transaction custom fields.
	 */
	public static String outputSpec = "<output name=referencenumber           desc='Transaction reference number.'/>" +
	"<output name=id                      desc='Transaction ID.'/>" +
	"<output name=customername            desc='Customer name this transaction is recorded under.'/>" +
	"<output name=customerid              desc='Customer id this transaction is recorded under.'/>" +
	"<output name=date                    desc='Transaction date.'/>" +
	"<output name=shipmethod                 desc='Shipping method.'/>" +
	"<output name=shipmethodid               desc='Shipping method.'/>" +
	"<output name=shipdate                desc='Shipping date.'/>" +
	"<output name=memo                    desc='Memo regarding this transaction.'/>" +
	"<output name=fob                     desc='Freight on board.' />" +
	"<output name=totalamount             desc='Total amount for this transaction.'/>" +
	"<output name=message                 desc='A reference to a predefined message that will appear to the customer.'/>" +
	"<output name=messageid               desc='A reference to a predefined message that will appear to the customer.'/>" +
	"<output name=salesrep            desc='Reference to (initials of) sales rep.'/>" +
	"<output name=salesrepid              desc='Reference to (initials of) sales rep.'/>" +
	"<output name=class                   desc='A reference to the class of transaction.'/>" +
	"<output name=classid                 desc='A reference to the class of transaction.'/>" +
	buildOutputAddressXml("billing", "SalesOrder", "billing ") + buildOutputAddressXml("shipping", "SalesOrder", "shipping ") +
	"<output name=subtotal                desc='Gross subtotal. This doesnt include tax/amount already paid.'/>" +
	"<output name=tax                     desc='Total sales tax applied to this transaction.'/>" +
	"<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" +
	"<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" +
	"<output name=taxpercent              desc='Percentage charged for sales tax.'/>" +

	"<output name=itemcount               desc='The count of line items.'/>" +
	"<output name=itemid#                 desc='Item id.'/>" +
	"<output name=itemname#               desc='Item name.'/>" +
	"<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>" +
	"<output name=itemratepercent#        desc='A markup or discount percentage.'/>" +
	"<output name=itemclass#              desc='Reference to the class of the item.'/>" +
	"<output name=itemclassid#            desc='Reference to the class of the item.'/>" +
	"<output name=iteminvoicedamount#     desc='The amount of this sales order line that has been invoiced.'/>" +
	"<output name=itemmanuallyclosed#     desc='Manually closed of the item.'/>" +
	"<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>" +
	"<output name=itemgroup#              desc='Item group name. Reference to a group of line items this item is part of.'/>" +
	"<output name=itemgroupid#            desc='Item group id. Reference to a group of line items this item is part of.'/>" +
	"<output name=itemdescription#        desc='Item description.'/>" +
	"<output name=itemquantity#           desc='Item quantity.'/>" +
	"<output name=itemrate#               desc='Item rate.'/>" +
	"<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
	"<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
	"<output name=itemtaxcode#            desc='Sales tax information for this item (taxable or non-taxable).'/>" +
	"<output name=itemtaxcodeid#          desc='Sales tax information for this item (taxable or non-taxable).'/>" +
	"<output name=iteminventorysiteid#    desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
	"<output name=iteminventorysitename#  desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
	"<output name=itemserialnumber#       desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +
	"<output name=itemlotnumber#          desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +
	QbRequestBase.itemCustomFieldParams + "<output name=itemamount#             desc='Total amount for this item.'/>" +

	"<output name=transactionid#          desc='ID of a linked transaction.'/>" +
	"<output name=transactiontype#        desc='Type of a linked transaction.'/>" +
	"<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" +
	"<output name=transactionlinktype#     desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" +
	"<output name=transactionamount#       desc='Amount of a linked transaction.'/>" +
	"<output name=transactiondate#         desc='Date of a linked transaction.'/>" +

	"<output name=template                 desc='Template used by this transaction.'/>" +
	"<output name=templateid               desc='Template used by this transaction.'/>" +
	"<output name=ponumber                 desc='Purchase Order number.'/>" +
	"<output name=txnnumber                desc='The transaction number.'/>" +
	"<output name=terms                    desc='Payment terms.'/>" +
	"<output name=termsid                  desc='Payment terms.'/>" +
	"<output name=other                    desc='Pre-defined QuickBooks Custom Field.' />" +
	"<output name=duedate                  desc='Date when payment is due.'/>" +
	"<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.'/>" +
	"<output name=customertaxcode          desc='The tax code specific to this customer.'/>" +
	"<output name=customertaxcodeid        desc='The tax code specific to this customer.'/>"+
	"<output name=istobeprinted            desc='Whether this invoice is to be printed.'/>" +
	"<output name=istobeemailed            desc='Whether this invoice is to be emailed.'/>" +
	"<output name=ismanuallyclosed         desc='Whether this Sales Order is manually closed.'/>" +
	"<output name=isfullyinvoiced          desc='Whether this Sales Order is fully invoiced.'/>" +
	"<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
	"<output name=timecreated              desc='The time the Sales Order was created.'/>" +
	"<output name=timemodified             desc='The time the Sales Order was modified.'/>" +
	"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" +
	QbRequestBase.customFieldOutputParams;

	/**
	 * Copies request custom fields onto the item by index, so the i-th customfield_name pairs with
	 * the i-th customfield_value. For example, names ["Color", ""] with values ["Red", "x"] set
	 * only Color=Red, because a row with an empty name is skipped.
	 */
	protected void addCustomFields(RequestParams params, ResultItem item) throws QbException {

		int cnt = params.getCount("customfield_name");
		boolean hasCustomData=false;

		if(cnt>0) {
			item.setTxnId(item.getTxnId());
		}

		for(int i=0; i<cnt; i++) {
			String name = params.getValue("customfield_name", i);

			// A null value is stored as an empty string, so a named field is always set even when
			// its value input is missing.
			if(!StringUtil.isEmpty(name)) {
				String value = params.getValue("customfield_value", i);
				item.setCustomField(name, value==null?"":value);
				hasCustomData=true;
			}
		}

		if(hasCustomData)
			item.setTxnId(item.getTxnId());
	}

	/**
	 * Output entry point; the empty string becomes the rows@next value of every row written.
	 */
	protected void addOutputFields(RequestParams params, ResultItem item) throws QbException {
		buildResponse(params, item, "");
	}

	/**
	 * Logs the raw response, then picks the output layout from the outputitem input. "lineitem"
	 * writes one row per line item and per child of a group line, and "linkedtxn" writes one row
	 * per linked transaction, each with the header repeated. Any other value, including none,
	 * writes one row. Every exception inside, QbException included, is rethrown wrapped in a
	 * ValidationException.
	 */
	protected void buildResponse(RequestParams params, ResultItem item, String recordToFile) throws QbException {
		try{
			logResponse(params, item);

			String outputItem = params.getInput("outputitem");
			// The comparison is exact and case-sensitive, so "LineItem" falls through to the
			// single-row layout.
			if(!StringUtil.isEmpty(outputItem) && outputItem.equals("lineitem")) {
				addLineItems(params, item, true, recordToFile);
			}
			else if(!StringUtil.isEmpty(outputItem) && outputItem.equals("linkedtxn")) {
				addLinkedTransactions(params, item, true, recordToFile);
			}
			else {
				// In the single-row layout the header is written first, then the indexed linked
				// transaction and line fields are written without advancing, and one nextRow
				// closes the row.
				addTransactionHeader(params, item);
				addLinkedTransactions(params, item, false, recordToFile);
				addLineItems(params, item, false, recordToFile);
				// rows@next is set right before each nextRow call, here and in the per-row loops,
				// always with the same recordToFile value.
				params.setOutput("rows@next", recordToFile);
				params.nextRow();
			}
		}
		catch(Exception e) {
			throw new ValidationException(e);
		}
	}

	/**
	 * Writes the order-level outputs from the item. In the per-row layouts it is called again
	 * before every row, so each row carries the full header beside its line or linked transaction
	 * fields. Dates and creation or modification times are written only when non-empty; the other
	 * fields are written as returned.
	 */
	private void addTransactionHeader(RequestParams params, ResultItem item) throws QbException {
		//header info
		params.setOutput("id", item.getTxnId());
		// Reference number and customer identity are written unconditionally, even when empty.
		params.setOutput("referencenumber", item.getRefNumber());
		params.setOutput("customername", item.getCustomerName());
		params.setOutput("customerid", item.getCustomerId());

		// Transaction, ship and due dates are skipped when empty rather than written as empty
		// outputs.
		if(!StringUtil.isEmpty(item.getTransactionDate())) {
			params.setOutput("date", item.getTransactionDate());
		}

		if(!StringUtil.isEmpty(item.getShipDate())) {
			params.setOutput("shipdate", item.getShipDate());
		}

		if(!StringUtil.isEmpty(item.getDueDate())) {
			params.setOutput("duedate", item.getDueDate());
		}
		params.setOutput("other", item.getOther());
		// The boolean is converted to text by StringUtil.booleanToString before output.
		params.setOutput("includelinkedtxns", StringUtil.booleanToString(item.isIncludeLinkedTxns()));
		params.setOutput("shipmethod", item.getShipMethodName());
		params.setOutput("shipmethodid", item.getShipMethodId());
		params.setOutput("memo", item.getMemo());
		// Values without a dedicated getter are read from item config keys, the same keys
		// populateTransaction sets with Key=value strings.
		params.setOutput("fob", item.config("FOB"));
		params.setOutput("salesrep", item.getSalesRepName());
		params.setOutput("salesrepid", item.getSalesRepId());
		params.setOutput("class", item.config("ClassName"));
		params.setOutput("classid", item.config("ClassId"));
		params.setOutput("ponumber", item.getPONumber());
		params.setOutput("terms", item.getTermsName());
		params.setOutput("termsid", item.getTermsId());

		params.setOutput("template", item.config("TemplateName"));
		params.setOutput("templateid", item.config("TemplateId"));
		// Currency, exchange rate and home-currency total come from config keys only;
		// populateTransaction sets ExchangeRate and TotalAmountInHomeCurrency but not the currency
		// keys.
		params.setOutput("currencyname", item.config("CurrencyName"));
		params.setOutput("currencyid", item.config("CurrencyId"));
		params.setOutput("exchangerate", item.config("ExchangeRate"));
		params.setOutput("istaxincluded", item.config("IsTaxIncluded"));
		params.setOutput("istobeemailed", item.config("IsToBeEmailed"));
		params.setOutput("totalamountinhomecurrency", item.config("TotalAmountInHomeCurrency"));
		// The tax amount and tax item come from dedicated getters, while the percentage and
		// customer tax code come from config.
		params.setOutput("tax", item.getTax());
		params.setOutput("taxitem", item.getTaxItemName());
		params.setOutput("taxitemid", item.getTaxItemId());
		params.setOutput("taxpercent", item.config("SalesTaxPercentage"));
		params.setOutput("customertaxcode", item.config("CustomerSalesTaxName"));
		params.setOutput("customertaxcodeid", item.config("CustomerSalesTaxId"));
		params.setOutput("txnnumber", item.config("TransactionNumber"));

		if(!StringUtil.isEmpty(item.config("TimeCreated"))) {
			params.setOutput("timecreated", item.config("TimeCreated"));
		}

		if(!StringUtil.isEmpty(item.config("TimeModified"))) {
			params.setOutput("timemodified", item.config("TimeModified"));
		}

		// The boolean is appended to an empty string, giving "true" or "false".
		params.setOutput("isfullyinvoiced", item.isFullyInvoiced()+"");

		// Decodes the flag stored by populateTransaction: 0 is not set, 1 is true, 2 is false. A
		// value of 3 is written as the digit itself, and any other value leaves ismanuallyclosed
		// unwritten. The header writes "Not Set" with a space, while line items write "NotSet".
		switch(item.getManuallyClosed()) {
		case 0:
			params.setOutput("ismanuallyclosed", "Not Set");
			break;
		case 1:
			params.setOutput("ismanuallyclosed", "True");
			break;
		case 2:
			params.setOutput("ismanuallyclosed", "False");
			break;
		case 3:
			params.setOutput("ismanuallyclosed", item.getManuallyClosed()+"");
			break;
		default:
			//don't add ismanuallyclosed field
			break;
		}

		// istobeprinted is written from the item's boolean, appended to an empty string.
		params.setOutput("istobeprinted", item.isToBePrinted()+"");

		// IsToBeEmailed is read directly from the response XML with a fresh NameValueList, and
		// this replaces the istobeemailed output written earlier from item config.
		// EnforceMaxLength=False is configured before the XML is loaded.
		NameValueList nvl = new NameValueList();
		nvl.config("EnforceMaxLength=False");
		nvl.loadXml(item.getResponseXml());
		params.setOutput("istobeemailed", nvl.getValue("IsToBeEmailed"));

		// Each address is written under its billing or shipping prefix by parseAddressFields.
		parseAddressFields(params, "billing", item.getBillingAddress());
		parseAddressFields(params, "shipping", item.getShippingAddress());

		// itemcount is written here and again in addLineItems, with the same count in both places.
		params.setOutput("itemcount", item.getLineItemCount()+"");
		params.setOutput("subtotal", item.getSubtotal());
		params.setOutput("totalamount", item.getTotalAmount());
		params.setOutput("message", item.getMessageName());
		params.setOutput("messageid", item.getMessageId());

		// transactioncount holds the number of linked transactions.
		int cnt=item.getLinkedTxnCount();
		// Edit sequence and custom fields follow, with custom fields parsed from the response XML.
		params.setOutput("transactioncount", cnt + "");

		//edit sequence
		params.setOutput("editsequence", item.config("EditSequence"));

		//custom fields
		readCustomFields(params, item.getResponseXml());
	}

	/**
	 * Writes the indexed fields of each linked transaction in order. With controlRecurrence true,
	 * each linked transaction gets its own row after a full header rewrite. With false, the fields
	 * are written for all of them without advancing the row. When there are no linked transactions
	 * nothing is written, so the linkedtxn layout then produces no rows.
	 */
	private void addLinkedTransactions(RequestParams params, ResultItem item, boolean controlRecurrence,
			String recordToFile) throws QbException {

		for(int i=0; i<item.getLinkedTxnCount(); i++) {

            params.setOutput("transactionid#", item.getLinkedTxnId(i));

            // The date is written only when non-empty; the other linked transaction fields are
            // written as returned.
            if(!StringUtil.isEmpty(item.getLinkedTxnDate(i))) {
            	params.setOutput("transactiondate#", item.getLinkedTxnDate(i));
            }

            params.setOutput("transactionlinktype#", item.getLinkedTxnLinkType(i));

            params.setOutput("transactionreferencenumber#", item.getLinkedTxnRefNumber(i));
            params.setOutput("transactiontype#", item.getLinkedTxnType(i));
            params.setOutput("transactionamount#", item.getLinkedTxnAmount(i));

    		// The header is rewritten before every row, so each linked transaction row is
    		// self-contained.
    		if(controlRecurrence) {
    			addTransactionHeader(params, item);
    			params.setOutput("rows@next", recordToFile);
    			params.nextRow();
    		}
		}
	}

	/**
	 * Writes itemcount and then the indexed fields of each line. A line with a group name is
	 * expanded: the group line takes its amount from the parsed LineItemData total, and each child
	 * line is written afterwards with its own amount and fields. With controlRecurrence true a row
	 * is closed after the group line and after each child, so a group with 3 children gives 4 rows
	 * and a plain line gives 1.
	 */
	private void addLineItems(RequestParams params, ResultItem item, boolean controlRecurrence, String recordToFile)
		throws QbException
	{
		int cnt=item.getLineItemCount();

		params.setOutput("itemcount", cnt+"");
		for(int i=0; i<cnt; i++) {

			// These fields are overwritten for each line index i, so with controlRecurrence true
			// every row carries exactly one line.
			params.setOutput("itemid#", item.getItemId(i));
			params.setOutput("itemname#", item.getItemName(i));

			params.setOutput("itemlineid#", item.getItemLineId(i));
			params.setOutput("itemgroup#", item.getItemGroupName(i));
			params.setOutput("itemgroupid#", item.getItemGroupId(i));
			// The quantity is output exactly as the item holds it.
			String q=item.getItemQuantity(i);
			params.setOutput("itemquantity#", q);
			String p=item.getItemRate(i);
			// A trailing percent sign is removed from the output rate, so "15%" becomes "15";
			// applyLineItems removes the same sign from incoming rates.
			if(!StringUtil.isEmpty(p) && p.endsWith("%")) {
				p = p.substring(0,p.length()-1);
			}
			params.setOutput("itemrate#", p);
            params.setOutput("itemother1#", item.getItemOther1(i));
            params.setOutput("itemother2#", item.getItemOther2(i));

			// Description, tax code, unit, class and invoiced amount are copied unchanged from the
			// line at index i.
			params.setOutput("itemdescription#", item.getItemDescription(i));
			params.setOutput("itemtaxcode#", item.getItemTaxCodeName(i));
			params.setOutput("itemtaxcodeid#", item.getItemTaxCodeId(i));
            params.setOutput("itemunitofmeasure#", item.getItemUnitOfMeasure(i));
            params.setOutput("itemratepercent#", item.getItemRatePercent(i));
            params.setOutput("itemclass#", item.getItemClassName(i));
            params.setOutput("itemclassid#", item.getItemClassId(i));
            params.setOutput("iteminvoicedamount#", item.getItemInvoicedAmount(i));

            // Inventory site, serial and lot values live in indexed config keys such as
            // LineItems[2].SerialNumber, which are the same keys applyLineItems writes.
            params.setOutput("iteminventorysiteid#", item.config("LineItems["+i+"].InventorySiteId"));
            params.setOutput("iteminventorysitename#", item.config("LineItems["+i+"].InventorySiteName"));
            params.setOutput("itemserialnumber#", item.config("LineItems["+i+"].SerialNumber"));
            params.setOutput("itemlotnumber#", item.config("LineItems["+i+"].LotNumber"));

            // Line close flag: 0 becomes NotSet, 1 True and 2 False, and any other value is
            // written as its number.
            int isclosed=item.getItemManuallyClosed(i);
            if(isclosed==0) {
            	params.setOutput("itemmanuallyclosed#", "NotSet");
            }
            else if(isclosed==1) {
            	params.setOutput("itemmanuallyclosed#", "True");
            }
            else if(isclosed==2) {
            	params.setOutput("itemmanuallyclosed#", "False");
            }
            else {
            	params.setOutput("itemmanuallyclosed#", isclosed+"");
            }

            //handle group records
            if(!StringUtil.isEmpty(item.getItemGroupName(i))) {
            	//add group data
            	LineItemData li = new LineItemData();
            	// The type code 5 and the transaction's version are used here and in
            	// applyLineItems when parsing group line XML.
            	li.setTxnType(5);
            	li.setQbxmlVersion(item.getQbxmlVersion());
            	li.loadXml(item.getItemXml(i));
            	// For a group line, the amount is the group total from the parsed XML, not a value
            	// stored on the line.
            	params.setOutput("itemamount#", li.getTotalAmount());
            	// Group-level custom fields are extracted from the group line XML with the extra
            	// true argument, which the child lines do not pass.
            	params.setOutput("itemcustomfields#", extractDataExtRet(params, item.getItemXml(i), true));

        		if(controlRecurrence) {
        			addTransactionHeader(params, item);
        			params.setOutput("rows@next", recordToFile);
        			params.nextRow();
        		}

        		//add line items
            	for(int k=0; k<li.getLineCount(); k++) {

            		// Each child overwrites the indexed fields left by the group row, so in
            		// per-row output a child row shows the child's values.
            		params.setOutput("itemamount#", li.getItemAmount(k));

            		params.setOutput("itemid#", li.getItemId(k));
            		params.setOutput("itemname#", li.getItemName(k));

            		params.setOutput("itemlineid#", li.getItemLineId(k));
        			// Group name and id come from the parsed group itself, so every child row
        			// repeats its parent group.
        			params.setOutput("itemgroup#", li.getGroupName());
        			params.setOutput("itemgroupid#", li.getGroupId());
        			params.setOutput("itemquantity#", li.getItemQuantity(k));
        			p=li.getItemRate(k);
        			if(!StringUtil.isEmpty(p) && p.endsWith("%")) {
        				p = p.substring(0,p.length()-1);
        			}
        			params.setOutput("itemrate#", p);
                    params.setOutput("itemother1#", li.getItemOther1(k));
                    params.setOutput("itemother2#", li.getItemOther2(k));

        			params.setOutput("itemdescription#", li.getItemDescription(k));
        			params.setOutput("itemtaxcode#", li.getItemTaxCodeName(k));
        			params.setOutput("itemtaxcodeid#", li.getItemTaxCodeId(k));
                    params.setOutput("itemunitofmeasure#", li.getItemUnitOfMeasure(k));
                    params.setOutput("itemratepercent#", li.getItemRatePercent(k));
                    params.setOutput("itemclass#", li.getItemClassName(k));
                    params.setOutput("itemclassid#", li.getItemClassId(k));
                    // iteminvoicedamount# is cleared so a child row does not show the group line's
                    // invoiced amount. Inventory site, serial and lot fields are not rewritten for
                    // children and keep the group line's values.
                    params.setOutput("iteminvoicedamount#", "");

                    isclosed=li.getItemManuallyClosed(k);
                    if(isclosed==0) {
                    	params.setOutput("itemmanuallyclosed#", "NotSet");
                    }
                    else if(isclosed==1) {
                    	params.setOutput("itemmanuallyclosed#", "True");
                    }
                    else if(isclosed==2) {
                    	params.setOutput("itemmanuallyclosed#", "False");
                    }
                    else {
                    	params.setOutput("itemmanuallyclosed#", isclosed+"");
                    }

                    // Child custom fields come from each child's own XML.
                    params.setOutput("itemcustomfields#", extractDataExtRet(params, li.getItemXml(k)));

            		if(controlRecurrence) {
            			addTransactionHeader(params, item);
            			params.setOutput("rows@next", recordToFile);
            			params.nextRow();
            		}

            	}

            }
            else {
            	//not a group item

            	//add custom fields
            	params.setOutput("itemcustomfields#", extractDataExtRet(params, item.getItemXml(i)));

            	//add total
            	params.setOutput("itemamount#", item.getItemAmount(i));

        		if(controlRecurrence) {
        			addTransactionHeader(params, item);
        			params.setOutput("rows@next", recordToFile);
        			params.nextRow();
        		}
            }
		}
	}

	/**
	 * Copies the header inputs onto the item. Most inputs are applied whenever they are non-null,
	 * even when empty, while includelinkedtxns, istobeprinted and ismanuallyclosed are applied
	 * only when non-empty. Any exception thrown while copying is rethrown as a
	 * ValidationException.
	 */
	protected void populateTransaction(RequestParams params, ResultItem item) throws QbException {

		try{
			if(params.getInput("referencenumber")!=null) {
				item.setRefNumber(params.getInput("referencenumber"));
			}

			// Dates are passed through formatDate before storing, which is how the several input
			// formats listed in inputSpec are accepted.
			if(params.getInput("date")!=null)
				item.setTransactionDate(formatDate(params.getInput("date")));

			if(params.getInput("shipdate")!=null)
				item.setShipDate(formatDate(params.getInput("shipdate")));

			if(params.getInput("duedate")!=null)
				item.setDueDate(formatDate(params.getInput("duedate")));

			if(params.getInput("taxitem")!=null)
				item.setTaxItemName(params.getInput("taxitem"));

			if(params.getInput("taxitemid")!=null)
				item.setTaxItemId(params.getInput("taxitemid"));

			if(params.getInput("other")!=null)
				item.setOther(params.getInput("other"));

	        // Boolean flags are parsed with BoolParser and skipped when the input is empty, so an
	        // empty input leaves the item's flag as it was.
	        if(!StringUtil.isEmpty(params.getInput("includelinkedtxns"))){
	              item.setIncludeLinkedTxns(BoolParser.parse(params.getInput("includelinkedtxns")));
	        }

	        if(!StringUtil.isEmpty(params.getInput("istobeprinted"))){
	              item.setToBePrinted(BoolParser.parse(params.getInput("istobeprinted")));
	        }

			if(params.getInput("shipmethod")!=null)
				item.setShipMethodName(params.getInput("shipmethod"));

			if(params.getInput("shipmethodid")!=null)
				item.setShipMethodId(params.getInput("shipmethodid"));

			if(params.getInput("terms")!=null)
				item.setTermsName(params.getInput("terms"));

			if(params.getInput("termsid")!=null)
				item.setTermsId(params.getInput("termsid"));

			if(params.getInput("memo")!=null)
				item.setMemo(params.getInput("memo"));

			// Fields without a dedicated setter are stored as Key=value config strings, and
			// addTransactionHeader reads them back under the same keys.
			if(params.getInput("fob")!=null)
				item.config("FOB="+params.getInput("fob"));

			if(params.getInput("ponumber")!=null)
				item.setPONumber(params.getInput("ponumber"));

			if(params.getInput("message")!=null)
				item.setMessageName(params.getInput("message"));

			if(params.getInput("messageid")!=null)
				item.setMessageId(params.getInput("messageid"));

			if(params.getInput("salesrep")!=null)
				item.setSalesRepName(params.getInput("salesrep"));

			if(params.getInput("salesrepid")!=null)
				item.setSalesRepId(params.getInput("salesrepid"));

			if(params.getInput("class")!=null)
				item.config("ClassName="+params.getInput("class"));

			if(params.getInput("classid")!=null)
				item.config("ClassId="+params.getInput("classid"));

			if(params.getInput("template")!=null)
				item.config("TemplateName="+params.getInput("template"));

			if(params.getInput("templateid")!=null)
				item.config("TemplateId="+params.getInput("templateid"));

			// The customer tax code is read from the customersalestaxname and customersalestaxid
			// inputs; the outputs for it are named customertaxcode and customertaxcodeid.
			if(params.getInput("customersalestaxname")!=null)
				item.config("CustomerSalesTaxName="+params.getInput("customersalestaxname"));

			if(params.getInput("customersalestaxid")!=null)
				item.config("CustomerSalesTaxId="+params.getInput("customersalestaxid"));

			if(params.getInput("exchangerate")!=null)
				item.config("ExchangeRate="+params.getInput("exchangerate"));

			if(params.getInput("istaxincluded")!=null)
				item.config("IsTaxIncluded="+params.getInput("istaxincluded"));

			// istobeemailed is normalized to a boolean with false as the default before storing,
			// unlike istaxincluded, which is stored as given.
			if(params.getInput("istobeemailed")!=null)
				item.config("IsToBeEmailed="+StringUtil.parseBoolean(params.getInput("istobeemailed"), false));

			if(params.getInput("totalamountinhomecurrency")!=null)
				item.config("TotalAmountInHomeCurrency="+params.getInput("totalamountinhomecurrency"));

	        // The flag is stored as 1 for true and 2 for false, the encoding addTransactionHeader
	        // decodes; an empty input leaves the item's flag unchanged.
	        if(!StringUtil.isEmpty(params.getInput("ismanuallyclosed"))){
	        	if(BoolParser.parse(params.getInput("ismanuallyclosed"))) {
	        		item.setManuallyClosed(1);
	        	}
	        	else {
	        		item.setManuallyClosed(2);
	        	}
	        }
		}catch(Exception e){
			throw new ValidationException(e);
		}
	}

	/**
	 * Builds the item's lines from the indexed item inputs. In mode 0 the lines are reset and one
	 * line is appended per input index. In mode 1 each index edits the existing lines according to
	 * its item_behavior, and group lines are edited through LineItemData copies that are written
	 * back at the end. Lines the request did not touch are removed when deleteabsentlines asks for
	 * it. An update that ends with no lines is rejected.
	 */
	protected void applyLineItems(RequestParams params, ResultItem item) throws QbException {

		int cnt=0;
		String[] lineIds=null;

		Vector lineItems = new Vector();
		// Snapshot taken before any edits: lineIds keeps the original line ids for the absent-line
		// deletion, and each group line is parsed into LineItemData so that group edits work on a
		// copy.
		if(getValueMode()==1) {
			lineIds=new String[item.getLineItemCount()];
			for(int i=0; i<item.getLineItemCount(); i++) {
				lineIds[i]=item.getItemLineId(i);

		       	// groupName holds the line's group id, and a line counts as a group line here when
		       	// that id is non-empty.
		       	String groupName = item.getItemGroupId(i);
		       	if(!StringUtil.isEmpty(groupName)) {
		       		LineItemData li = new LineItemData();
		       		li.setTxnType(5);
		       		li.setQbxmlVersion(item.getQbxmlVersion());
		       		li.loadXml(item.getItemXml(i));
		       		lineItems.add(li);
		       	}
			}
			// In update mode the number of rows processed is the number of item_behavior values,
			// so values at higher indexes in other item inputs are not read.
			cnt = params.getCount("item_behavior");
		}
		else if(getValueMode()==0) {
			cnt=0;

			// the line count is the largest value count among all item* inputs
			ParamMap map = params.getParamMap();
			// For example, itemname with 3 values and itemquantity with 2 give a count of 3. The
			// pattern also matches item_behavior and every other item-prefixed key.
			String[] keys=map.findKeys("item*");
			cnt=0;
			for(int i=0; i<keys.length; i++) {
				if(map.getCount(keys[i])>cnt)
					cnt=map.getCount(keys[i]);
			}

			// Called before any line is appended, so in mode 0 each index i adds one line after
			// the reset.
			item.resetLineItems();
		}

		Vector itemNewLineNumber = new Vector();  //line ids given in the request
		String deletedItemLineIds="";  //ids of the existing line items handled by this request
		for(int i=0; i<cnt; i++) {

			String itemname = params.getValue("itemname", i);
			String itemid = params.getValue("itemid", i);
			String itemunitofmeasure = params.getValue("itemunitofmeasure", i);
			String itemratepercent = params.getValue("itemratepercent", i);
			String itemclass = params.getValue("itemclass", i);
			String itemclassid = params.getValue("itemclassid", i);
			String itemmanuallyclosed = params.getValue("itemmanuallyclosed", i);
			String itemlineid = params.getValue("itemlineid", i);

			String itemgroup = params.getValue("itemgroup", i);
			String itemgroupid = params.getValue("itemgroupid", i);

			String itemdescription = params.getValue("itemdescription", i);
			String itemquantity = params.getValue("itemquantity", i);
			String itemrate = params.getValue("itemrate", i);
			// Incoming rates lose a trailing percent sign, so "12.5%" is stored as the rate
			// "12.5".
			if(!StringUtil.isEmpty(itemrate) && itemrate.endsWith("%")) {
				itemrate = itemrate.substring(0,itemrate.length()-1);
			}
			String itemother1 = params.getValue("itemother1", i);
			String itemother2 = params.getValue("itemother2", i);

			String itempricelevel = params.getValue("itempricelevel", i);
			String itempricelevelid = params.getValue("itempricelevelid", i);
			String itemtaxcode = params.getValue("itemtaxcode", i);
			String itemtaxcodeid = params.getValue("itemtaxcodeid", i);
			String itemamount = params.getValue("itemamount", i);

			String itemInventorySiteId = params.getValue("iteminventorysiteid", i);
			String itemInventorySiteName = params.getValue("iteminventorysitename", i);
			String itemSerialNumber = params.getValue("itemserialnumber", i);
			String itemLotNumber = params.getValue("itemlotnumber", i);
			String itemBehavior = params.getValue("item_behavior", i);
			// Every line id named in the request is recorded once, including null for rows without
			// one. The group write-back only replaces group XML whose line id appears in this
			// list.
			if(!itemNewLineNumber.contains(itemlineid)){
				itemNewLineNumber.add(itemlineid);
			}

			// lineNumber defaults to the input index, which mode 0 uses as the position of the
			// line appended for this index; mode 1 replaces it with the found or appended
			// position.
			int lineNumber=i;
			if(getValueMode()==1) {

				// This check comes first, so the later toUpperCase calls on itemBehavior never see
				// null in update mode.
				if(StringUtil.isEmpty(itemBehavior)) {
					throw new ValidationException("The item_behavior must be specified for Update items.");
				}

				// Rows that touch a group or name a line id are first offered to applyLineItem
				// with the group copies. When it returns true, the rest of this row's processing
				// is skipped.
				if((!StringUtil.isEmpty(itemgroup) || !StringUtil.isEmpty(itemgroupid) || !StringUtil.isEmpty(itemlineid))
						&& applyLineItem(lineItems, 5, params, i)) {
					continue;
				}

				//check behavior
				if(!itemBehavior.toUpperCase().equals("ADD")) {
					// Every behavior other than ADD must name an existing line. Its id is recorded
					// as handled so that deleteabsentlines keeps the line.
					if(StringUtil.isEmpty(itemlineid)) {
						throw new ValidationException("The itemlineid must be specified for update or delete line items.");
					}
					deletedItemLineIds=deletedItemLineIds + itemlineid + ",";
					boolean f=false;
					// The search runs against the current list, so positions stay correct after
					// earlier rows in this loop have removed or appended lines.
					for(int k=0; k<item.getLineItemCount(); k++) {
						if(itemlineid.equals(item.getItemLineId(k))) {
							lineNumber=k;
							f=true;
							break;
						}
					}

					if(!f) {
						throw new ValidationException("The line item of lineid "+itemlineid+" can not be found.");
					}
				}
				else {
					// -1 marks the line as new. It is appended at the end, so with 4 existing
					// lines the new line's position is 4.
					itemlineid="-1";
					//insert a line item
					lineNumber=item.getLineItemCount();
					item.addLineItem();
				}

				// A DELETE ends the row, and none of the row's other inputs are applied.
				if(itemBehavior.toUpperCase().equals("DELETE")) {
					//delete a line item
					item.removeLineItem(lineNumber);
					continue;
				}
				else if(itemBehavior.toUpperCase().equals("UPDATE")) {
					//get current line item info first, so that we can check whether it is an ItemGroup
					if(itemgroup==null)
						itemgroup=item.getItemGroupName(lineNumber);
					// Only null inputs are filled from the existing line. An empty string given in
					// the request is kept, and the group test below treats it as absent.
					if(itemgroupid==null)
						itemgroupid=item.getItemGroupId(lineNumber);
					if(itemname==null)
						itemname=item.getItemName(lineNumber);
					if(itemid==null)
						itemid=item.getItemId(lineNumber);
				}

				// The line id is written back, which stores -1 on an appended line.
				item.setItemLineId(lineNumber, itemlineid);
			}
			else if(getValueMode()==0) {
				// Mode 0 appends a fresh line for every index, including rows whose item inputs
				// are all empty.
				item.addLineItem();  //add a new item
			}

			//is group item?
			boolean isgroup = false;
			// Any group name or group id makes this a group line. For UPDATE, these values include
			// the ones copied from the existing line above.
			if(!StringUtil.isEmpty(itemgroup) || !StringUtil.isEmpty(itemgroupid)) {
				isgroup = true;
			}
			else {
				if(!StringUtil.isEmpty(itemname) || !StringUtil.isEmpty(itemid)) {
					isgroup = false;
				}
				else {
					//empty item name, or line id
				}
			}

			// Quantity and unit of measure apply to both group and plain lines; every other field
			// below applies only to plain lines.
			if(!StringUtil.isEmpty(itemquantity)) {
				item.setItemQuantity(lineNumber, itemquantity);
			}
			if(hasValue(itemunitofmeasure)) {
				item.setItemUnitOfMeasure(lineNumber, itemunitofmeasure);
			}

			// A group line stores only its group name and id here; its children are not built from
			// these inputs.
			if(isgroup) {

				if(!StringUtil.isEmpty(itemgroup)) {
					item.setItemGroupName(lineNumber, itemgroup);
				}
				if(!StringUtil.isEmpty(itemgroupid)) {
					item.setItemGroupId(lineNumber, itemgroupid);
				}

			}
			else {

				if(!StringUtil.isEmpty(itemname)) {
					item.setItemName(lineNumber, itemname);
				}
				if(!StringUtil.isEmpty(itemid)) {
					item.setItemId(lineNumber, itemid);
				}

				if(hasValue(itemdescription)) {
					item.setItemDescription(lineNumber, itemdescription);
				}

				if(hasValue(itemclass)) {
					item.setItemClassName(lineNumber, itemclass);
				}

				if(hasValue(itemclassid)) {
					item.setItemClassId(lineNumber, itemclassid);
				}

				// An explicit amount is stored as given. For UPDATE without an amount, the amount
				// is recomputed after the pricing fields are applied.
				if(!StringUtil.isEmpty(itemamount)) {
					item.setItemAmount(lineNumber, itemamount);
				}

				if(hasValue(itemtaxcode)) {
		            item.setItemTaxCodeName(lineNumber, itemtaxcode);
				}

				if(hasValue(itemtaxcodeid)) {
		            item.setItemTaxCodeId(lineNumber, itemtaxcodeid);
				}

				if(hasValue(itemother1)) {
					item.setItemOther1(lineNumber, itemother1);
				}

				if(hasValue(itemother2)) {
					item.setItemOther2(lineNumber, itemother2);
				}

		        if(hasValue(itemInventorySiteId)) {
		        	// Indexed config keys carry the line position, so they must use lineNumber and
		        	// not the input index i.
		        	item.config("LineItems["+lineNumber+"].InventorySiteId="+itemInventorySiteId);
		        }

		        if(hasValue(itemInventorySiteName)) {
		        	item.config("LineItems["+lineNumber+"].InventorySiteName="+itemInventorySiteName);
		        }

		        if(hasValue(itemSerialNumber)) {
		        	item.config("LineItems["+lineNumber+"].SerialNumber="+itemSerialNumber);
		        }

		        if(hasValue(itemLotNumber)) {
		        	item.config("LineItems["+lineNumber+"].LotNumber="+itemLotNumber);
		        }

		        // The line flag uses the same encoding as the header flag: 1 for true and 2 for
		        // false.
		        if(hasValue(itemmanuallyclosed)) {
		        	if(BoolParser.parse(itemmanuallyclosed)) {
		        		item.setItemManuallyClosed(lineNumber, 1);
		        	}
		        	else {
		        		item.setItemManuallyClosed(lineNumber, 2);
		        	}
		        }

		        // Only one pricing input is applied, in this order of precedence: itemrate,
		        // itemratepercent, itempricelevel, then itempricelevelid. For example, a row with
		        // rate 5.00 and price level Retail sets only the rate.
		        if(!StringUtil.isEmpty(itemrate)) {
		        	item.setItemRate(lineNumber, itemrate);
		        }
		        else if(!StringUtil.isEmpty(itemratepercent)) {
		        	item.setItemRatePercent(lineNumber, itemratepercent);
		        }
		        else if(!StringUtil.isEmpty(itempricelevel)) {
		        	item.setItemPriceLevelName(lineNumber, itempricelevel);
				}
		        else if(!StringUtil.isEmpty(itempricelevelid)) {
		        	item.setItemPriceLevelId(lineNumber, itempricelevelid);
		        }
			}

			//when a line is updated without an amount, the amount is recalculated as rate * quantity
			if((getValueMode()==1) && (itemBehavior.toUpperCase().equals("UPDATE")) && (StringUtil.isEmpty(itemamount))){
				// The getValueMode()==1 test comes first in the condition, so in mode 0, where
				// itemBehavior may be null, toUpperCase is never reached.
				double q=0;
				double p = 0;
				double a = 0;
				// Uses the line's current rate and quantity after this row's changes, so updating
				// only the quantity still recomputes from the stored rate: rate 2.50 and new
				// quantity 4 give 10.0, which formatAmount then formats.
				p = parseAmount(item.getItemRate(lineNumber));
				q = parseAmount(item.getItemQuantity(lineNumber));
				// A negative parsed rate or quantity skips the recomputation and moves on to the
				// next row, leaving the stored amount unchanged.
				if((p < 0) || (q < 0)) {
				 	continue;
				}
				a = p * q;
				item.setItemAmount(lineNumber, formatAmount(a));
			}
		}

		if(getValueMode()==1) {
			//write the group line items back into the transaction
			for(int i=0; i<lineItems.size(); i++) {

				// curcnt is the line count before any append in this pass, which is also the index
				// an appended line receives.
				int curcnt = item.getLineItemCount();

				LineItemData li = (LineItemData) lineItems.get(i);
				String lineid = li.getLineId();
				// A copy still marked -1 is appended as a new line carrying its XML. Other copies
				// are written back only when the request named their line id, and then they
				// replace the XML of the line with that id.
				if(lineid.equals("-1")) {
					item.addLineItem();
					item.setItemXml(curcnt, li.getXml());
				}
				else {
					if(itemNewLineNumber.contains(lineid)) {
						// The group's line id is recorded as handled, so the absent-line deletion
						// keeps it.
						deletedItemLineIds=deletedItemLineIds + lineid + ",";
						for(int k=0; k<curcnt; k++) {
							if(lineid.equals(item.getItemLineId(k))) {
								item.setItemXml(k, li.getXml());
								break;
							}
						}
					}
				}
			}

			//delete the existing line items that are not specified in the request
			if(getValueMode()==1 && !StringUtil.isEmpty(params.getInput("deleteabsentlines"))
					&& params.getInput("deleteabsentlines").toLowerCase().contains("salesorderlineitems")){
				for(int i=0; i<lineIds.length;i++){
					String id = lineIds[i];
					// Example: with handled ids "A,B," the test searches ",A,B," for ",C,".
					// Wrapping both sides in commas keeps id "A" from matching inside "AB".
					if((","+deletedItemLineIds).indexOf(","+id+",")==-1){
						// The id's current position is looked up again because earlier removals
						// shift positions.
						for(int a=0;a< item.getLineItemCount();a++){
							if(id.equals(item.getItemLineId(a))){
								item.removeLineItem(a);
								break;
							}
						}
					}
				}
			}
			// Runs after all mode 1 edits, so a request whose deletes and absent-line removals
			// would empty the order is rejected.
			if(item.getLineItemCount() == 0) {
				throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}
	}

	/**
	 * Writes the outgoing request XML at level 2 to the log named by the logfile input. It is
	 * labelled Update in mode 1 and Add in mode 0; other modes log only the class name. Nothing is
	 * logged when logfile is empty.
	 */
	protected void logRequest(RequestParams params, ResultItem item) throws QbException {
	    String lf = params.getInput("logfile");
	    if(!StringUtil.isEmpty(lf)) {
	    	String msg="";
	    	if(getValueMode()==1) {
	    		msg=msg+"Update request:\r\n"+item.getRequestXml()+"\r\n";
	    	}
	    	else if(getValueMode()==0) {
	    		msg=msg+"Add request:\r\n"+item.getRequestXml()+"\r\n";
	    	}
	    	else {
	    		msg=msg+StringUtil.getClassName(this)+" request sent\r\n";
	    	}
	    	LogManager lm = LogManager.getLogger(lf);
	    	lm.log(2, "\r\n"+msg);
	    }
	}

	/**
	 * Writes the raw response XML at level 2 to the logfile log; buildResponse calls this before
	 * writing any output.
	 */
	protected void logResponse(RequestParams params, ResultItem item) throws QbException {
	    String lf = params.getInput("logfile");
	    if(!StringUtil.isEmpty(lf)) {
	    	LogManager lm = LogManager.getLogger(lf);
	    	lm.log(2, "\r\nResponse:\r\n"+item.getResponseXml());
	    }
	}

  	/**
  	 * Passes the recordtofile input to the item config as RecordToFile, wrapped in double quotes;
  	 * an empty input leaves the config unchanged.
  	 */
  	@Override
  	protected void addRecordToFile(RequestParams params, ResultItem rst) throws QbException {
        String rtf = params.getInput("recordtofile");
        if(!StringUtil.isEmpty(rtf)) {
            rst.config("RecordToFile=\""+rtf+"\"");
        }
  	}

}
