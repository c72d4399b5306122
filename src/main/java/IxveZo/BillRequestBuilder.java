/*
 * Turns request parameters into a BillData bill and writes the bill back out as output values and
 * rows. The value mode from the base class picks the path: 0 clears the lines and rebuilds them
 * from the indexed inputs, and 1 edits existing lines by line id and a per-line behavior.
 * applyRequest copies the header fields and then runs applyItemLines and applyExpenseLines.
 * writeResponse uses the "outputitem" parameter to write either one row per bill or one row per
 * item line, expense line or linked transaction. The descriptor strings list the parameter names
 * that the apply and write methods read and set.
 */
package IxveZo;

import java.util.Vector;

/**
 * Prepares requests to the Bill operation and writes its responses.<br>
 * 
 * A value mode of 1 is an update, 0 is an add.
 */
public class BillRequestBuilder extends QbRequestBase {

	/**
	 * Builds the item input descriptors. The itemlineid and item_behavior entries are added only
	 * when the value mode is 1, so the list depends on the mode at call time. Names ending in "#"
	 * match the values applyItemLines reads per line index.
	 */
	protected String itemInputFields() {
		return "<input name=itemname#     \t\t\t\t    desc='The name of the kind of item.' />" +
         	   "<input name=itemid#     \t\t\t\t            desc='The id of the kind of item.' />" +
	           "<input name=itemgroup#     \t\t\t\t        desc='The name of the group of line items.' />" +
	           "<input name=itemgroupid#     \t\t\t\t      desc='The id of the group of line items.' />" +
	           "<input name=itemdescription#     \t\t\t\t  desc='A description of the item.' />" +
	           "<input name=itemquantity#     \t\t\t\t      desc='The quantity of items or item group.' />" +
	           "<input name=itemtaxcode#     \t\t\t    \t  desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />" +
	           "<input name=itemtaxcodeid#     \t\t\t\t    desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />" +
	           "<input name=itemamount#     \t\t\t\t        desc='The total amount of this item.' />" +
	           "<input name=itemunitofmeasure#     \t\t\t\tdesc='Unit of measure describing the Quantity. This requires QBXML Version 7.0 or higher.' />" +
	           "<input name=itemoverrideaccount#     \t\t\tdesc='An account which will override the default account for the line item.' />" +
	           "<input name=itemoverrideaccountid#     \t\tdesc='An account which will override the default account for the line item.' />" +
	           "<input name=itemcost#     \t\t\t\t          desc='Unit cost for an item.' />" +
	           "<input name=itemcustomer#     \t\t\t\t      desc='The name of the customer who ordered the item. ' />" +
	           "<input name=itemcustomerid#     \t\t\t\t    desc='The unique id of the customer who ordered the item. ' />" +
	           "<input name=itemclass#     \t\t\t\t        desc='The class of item.' />" +
	           "<input name=itemclassid#     \t\t\t\t      desc='Unique id for the class of item.' />" +
	           ((getValueMode()==1) ? "<input name=itemlineid#     desc='The line id of the item. This lineId used to update this item.' />" : "" ) +
	           ((getValueMode()==1) ? 
	             "<input name=item_behavior#   desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "" ) +
	           "<input name=itembillablestatus#     \t\t\t\tdesc='Billing status of this item.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />";
	}
	
	/**
	 * Builds the expense input descriptors in the same way as the item list. Only expensebehavior
	 * depends on value mode 1; expenselineid is listed in both modes.
	 */
	protected String expenseInputFields() {
		return "<input name=expenseaccount#            desc='The account that this expense is being charged to.'/>"+
						"<input name=expenseaccountid#               desc='The account that this expense is being charged to.'/>"+
						"<input name=expensememo#                    desc='A memo for this expense line.'/>"+
						"<input name=expenseamount#     \t           desc='The total amount of this expense line.' />" +
						"<input name=expensebillablestatus#     \t\t desc='The billing status of this expense line. '  values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />" +
						"<input name=expensecustomer#     \t\t\t\t   desc='The customer associated with this expense line.' />" +
						"<input name=expensecustomerid#     \t\t\t\t desc='The unique id of the customer associated with this expense line.' />" +
						"<input name=expenseclass#     \t\t\t\t       desc='The class name of this expense. ' />" +
						"<input name=expenseclassid#     \t\t\t\t     desc='The class name of this expense. ' />" +
						"<input name=expensetaxcode#     \t\t\t\t     desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />" +
						"<input name=expensetaxcodeid#     \t\t\t\t   desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />" +
			      ((getValueMode()==1) ? "<input name=expensebehavior#  desc='The behavior for the expense. This is required for updating expenses. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "" ) +
						"<input name=expenselineid#                  desc='The line id of this item. The lineId can be used to update this item.'/> ";
	}

	/**
	 * Lists the header inputs; applyRequest reads each of these names with getValue.
	 */
	protected String billInputFields() {
		  return "<input name=vendorname    desc='Reference to the vendor for this transaction.' />"+
		  	"<input name=vendorid           desc='Unique id of the vendor for this transaction.' />"+
		  	"<input name=date               desc='Date of transaction.' />"+
		  	"<input name=referencenumber    desc='Reference number for the transaction.'/>"+
		  	"<input name=duedate            desc='Date when payment is due.'/>"+
		  	"<input name=terms              desc='Reference to terms of payment.'/>"+
		  	"<input name=termsid            desc='Reference to terms of payment.'/>"+
		  	"<input name=accountspayable    desc='Reference to the Accounts Payable account.'/>"+
		  	"<input name=accountspayableid  desc='Reference to the Accounts Payable account.'/>"+
		  	"<input name=includelinkedtxns  desc='Boolean indicating whether to include linked transactions in the response.' />"+
		  	"<input name=linktotxnid        desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>"+
		  	"<input name=exchangerate       desc='Exchange Rate is the market price for which this currency can be exchanged for the currency used by the QuickBooks company file as the 'home' currency.'/>" +
		  	"<input name=istaxincluded      desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
		  	"<input name=memo               desc='Memo of transaction.'/>";
	}
	
	/**
	 * The large output fields of bill.
	 */
	public final static String billOutputFields = "<output name=id           \t\t              desc='The refId of the record.'/>"+
		"<output name=referencenumber               desc='Reference number for the transaction.'/>"+
		"<output name=vendorname                    desc='Vendor for this transaction.'/>"+
		"<output name=vendorid                      desc='Unique id for the vendor for this transaction.'/>"+
		"<output name=date                          desc='Date of transaction.'/>"+
		"<output name=duedate                       desc='Date when payment is due.'/>"+
		"<output name=terms                         desc='Reference to terms of payment.'/>" +
		"<output name=termsid                       desc='Reference to terms of payment.'/>" +
		"<output name=accountspayable               desc='Reference to the Accounts Payable account.'/>"+
		"<output name=accountspayableid             desc='Reference to the Accounts Payable account.'/>"+
		"<output name=amount                        desc='Amount of the transaction.'/>"+
		"<output name=includelinkedtxns             desc='Boolean indicating whether to include linked transactions in the response.'/>"+
		"<output name=linktotxnid                   desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>" +
		"<output name=memo                          desc='Memo for the transaction.'/>" +
		"<output name=txnnumber                     desc='The transaction number.'/>" +
		"<output name=timecreated                   desc='The time the transaction was created.'/>" +
		"<output name=timemodified                  desc='The time the transaction was modified.'/>" +
		"<output name=ispaid                        desc='Indicates whether this bill has been paid.'/>" +
		"<output name=istaxincluded                 desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
        customFieldOutputParams;
	
	/**
	 * The large output field of item line.
	 */
	public static final String itemOutputFields = "<output name=itemcount                        desc='The count of line items.'/>"+
		"<output name=itemname#                      desc='The item name.'/>"+
		"<output name=itemid#                        desc='The item id.'/>"+
		"<output name=itemgroup#                     desc='Item group name. Reference to a group of line items this item is part of.'/>"+
		"<output name=itemgroupid#                   desc='Item group name. Reference to a group of line items this item is part of.'/>"+
		"<output name=itemdescription#               desc='A description of the item.'/>"+
		"<output name=itemquantity#                  desc='The quantity of items or item group.'/>"+
		"<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>"+
		"<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>"+
		"<output name=itemamount#                    desc='Total amount for this item.'/>"+
		"<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>"+
		"<output name=itemoverrideaccount#     \t\t\t desc='An account which will override the default account for the line item.' />"+
		"<output name=itemoverrideaccountid#     \t\t desc='An account which will override the default account for the line item.' />"+
		"<output name=itemcost#                      desc='Unit cost for item.'/>"+
		"<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>"+
		"<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>"+
		"<output name=itemclass#                     desc='The class name of the item.'/>"+
		"<output name=itemclassid#                   desc='The class name of the item.'/>" +
		"<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>"+
		"<output name=itembillablestatus#            desc='Billing status of this item.'/>"+
		itemCustomFieldParams;
	
	/**
	 * The large output field of expense line.
	 */
	public final static String expenseOutputFields = 
		"<output name=expenseitemcount     \t           desc='The count of expense lines.'/>"+
		"<output name=expensememo#                   desc='A memo for this expense line.'/> " +
		"<output name=expenseaccount#                desc='The account that this expense is being charged to.'/> " +
		"<output name=expenseaccountid#              desc='The account that this expense is being charged to.'/> " +
		"<output name=expenseamount#                 desc='The total amount of this expense line.'/> " +
		"<output name=expensebillablestatus#         desc='The billing status of this expense line.'/> " +
		"<output name=expensecustomer#               desc='The customer associated with this expense line.'/> " +
		"<output name=expensecustomerid#             desc='The unique id of the customer associated with this expense line.'/> " +
		"<output name=expenseclass#                  desc='The class name of this expense.'/> " +
		"<output name=expenseclassid#                desc='The class name of this expense.'/> " +
		"<output name=expensetaxcode#                desc='Sales tax information for this item.'/> " +
		"<output name=expensetaxcodeid#              desc='Sales tax information for this item.'/> " +
		"<output name=expenselineid#                 desc='The line id of this item. The lineId can be used to update this item.'/> " +
		expenseCustomFieldParams;
	
	/**
	 * the large output linked transaction fields.
	 */
	public final static String linkedTxnOutputFields = "<output name=transactionid#                   desc='ID of a linked transaction.'/>"+
		"<output name=transactiontype#               desc='Type of a linked transaction.'/>"+
		"<output name=transactionreferencenumber#    desc='Reference number of a linked transaction.'/>" +
		"<output name=transactionlinktype#           desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>"+
		"<output name=transactionamount#             desc='Amount of a linked transaction.'/>" +
		"<output name=transactiondate#               desc='Date of a linked transaction.'/>";
	/**
	 * applies the input xml to bill data object.
	 * 
	 * @param request
	 *            the request to apply.
	 * @param billData
	 *            the target data that the request gets applied to.
	 * @throws QbException
	 */
	protected void applyRequest(RequestParams request, BillData billData)
			throws QbException {

		// Each header value is copied only when hasValue accepts it. A parameter that is absent
		// leaves the field already on billData unchanged, which lets an update touch only the
		// fields it sends.
		String referencenumber = request.getValue("referencenumber");
		if (hasValue(referencenumber))
			billData.setReferenceNumber(referencenumber);
		String vendorname = request.getValue("vendorname");
		if (hasValue(vendorname))
			billData.setVendorName(vendorname);
		String vendorid = request.getValue("vendorid");
		if (hasValue(vendorid))
			billData.setVendorId(vendorid);		

		// Both dates pass through formatDate before they are stored.
		String date = request.getValue("date");
		if (hasValue(date))
			billData.setTransactionDate(formatDate(date));

		String duedate = request.getValue("duedate");
		if (hasValue(duedate))
			billData.setDueDate(formatDate(duedate));

		String terms = request.getValue("terms");
		if (hasValue(terms))
			billData.setTermsName(terms);

		String termsid = request.getValue("termsid");
		if (hasValue(termsid))
			billData.setTermsId(termsid);
		
		String accountspayable = request.getValue("accountspayable");
		if (hasValue(accountspayable))
			billData.setAccountsPayableName(accountspayable);

		String accountspayableid = request.getValue("accountspayableid");
		if (hasValue(accountspayableid))
			billData.setAccountsPayableId(accountspayableid);
		
		String memo = request.getValue("memo");
		if (hasValue(memo))
			billData.setMemo(memo);

		// The flag text is turned into a boolean by BoolParser before it is stored.
		String includelinkedtxns = request.getValue("includelinkedtxns");
		if (hasValue(includelinkedtxns))
			billData.setIncludeLinkedTxns(BoolParser.parse(includelinkedtxns));
		
		String linktotxnid = request.getValue("linktotxnid");
		if (hasValue(linktotxnid))
			billData.setLinkToTxnId(linktotxnid);
		
		// Tax totals, exchange rate and istaxincluded have no setters here. They are passed to
		// config as "Name=value" text; for example, tax1total "12.50" becomes
		// config("Tax1Total=12.50").
		String taxtotal1 = request.getValue("tax1total");
		if (hasValue(taxtotal1)) {
			billData.config("Tax1Total=" + taxtotal1);
		}
		
		String taxtotal2 = request.getValue("tax2total");
		if (hasValue(taxtotal2)) {
			billData.config("Tax2Total=" + taxtotal2);
		}
		
		String exchangerate = request.getValue("exchangerate");
		if (hasValue(exchangerate)) {
			billData.config("ExchangeRate=" + exchangerate);
		}
		
		String istaxincluded = request.getValue("istaxincluded");
		if (hasValue(istaxincluded)) {
			// The text is converted by StringUtil.toBoolean with false as the default, and the
			// result is concatenated into the config string.
			billData.config("IsTaxIncluded=" + StringUtil.toBoolean(istaxincluded, false));
		}
		
		// apply the item line and expense.
		applyItemLines(request, billData);
		// Expense lines are applied after item lines. The check below needs both passes done,
		// because it looks at the final counts of both kinds.
		applyExpenseLines(request, billData);
		
		// In update mode, behaviors may have removed every line. When both counts end at zero the
		// request is rejected, rather than sending a bill with no lines. Add mode has no such
		// check.
		if ( (getValueMode() == 1) && (billData.getExpenseLineCount() == 0) && (billData.getItemLineCount()==0) ) {
			throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
		}
	}

	
	/**
	 * applies the request of item lines.
	 * @param request the request of bill.
	 * @param billData the bill data.
	 * @throws QbException exceptions.
	 */
	private void applyItemLines(RequestParams request, BillData billData) throws QbException {

		// Applies the indexed item inputs to billData's item lines. In add mode it rebuilds them
		// from scratch; in update mode it adds, updates or deletes lines by line id and merges
		// grouped lines back after the loop. It then removes absent lines if deleteabsentlines
		// asks for it. After all edits, when update-mode items were passed in and no item line
		// remains, it sets ClearItemLinesFlag=True through config. The snapshot below holds the
		// line ids as they were before any change and is allocated only in mode 1, the only mode
		// that reads it.
		String[] billLineItemLineIds = null;
		// Holds a LineItemData for each existing line that belongs to a group. These can absorb
		// matching inputs in the loop and are written back to billData once every index has been
		// processed.
		Vector lineItemsToBeInsert = new Vector();
		int itemcount = 0;
		if (getValueMode() == 1) {
			// The array is sized to the existing item line count, so each existing line id is
			// recorded before ADD or DELETE changes the count.
			billLineItemLineIds = new String[billData.getItemLineCount()];
			for (int iBill = 0; iBill < billData.getItemLineCount(); iBill++) {
				billLineItemLineIds[iBill] = billData.getItemLineId(iBill);
				// Only lines with a non-empty group id are parsed into LineItemData, always at
				// index 0 and with the bill's context, from that line's aggregate.
				if (!StringUtil.isEmpty(billData.getItemGroupId(iBill))) {
					LineItemData lineItem = new LineItemData();
					lineItem.setIndex(0);
					lineItem.setContext(billData.getContext());
					lineItem.parseAggregate(billData.getItemLineAggregate(iBill));
					lineItemsToBeInsert.add(lineItem);
				}
			}
			// In update mode, one line is processed for each item_behavior value. Item inputs at
			// indexes beyond that count are never read.
			itemcount = request.getCount("item_behavior");
		} else if (getValueMode() == 0) {
			// In add mode the line count is the largest count of any parameter matching "item*".
			// For example, itemname given 3 times and itemamount twice gives itemcount 3.
			ParamMap params = request.getParams();
			// find the largest count among the item inputs.
			String[] items = params.findNames("item*");
			itemcount = 0;
			for ( int iItem = 0; iItem < items.length; iItem++) {
				if (params.getCount(items[iItem]) > itemcount) {
					itemcount = params.getCount(items[iItem]);
				}
			} // check item by tag count
				
			// Existing lines are cleared, so the line appended for index idx below sits at
			// position idx. That is why targetIndex can stay equal to idx in add mode.
			billData.clearItemLines();
		}
		
		// Collects each line id this request refers to, each followed by a comma, for example
		// "a,b,". The absent-line pass compares the snapshot against this list.
		String linenolist = "";
		for (int idx = 0; idx < itemcount; idx++) {
			// Every line attribute is read at the same index idx, so the n-th value of each
			// indexed parameter describes the same line.
			String lineid = request.getIndexedValue("itemlineid", idx);
			String itemName = request.getIndexedValue("itemname", idx);
			String itemId = request.getIndexedValue("itemid", idx);
			String description = request.getIndexedValue("itemdescription", idx);
			String quantity = request.getIndexedValue("itemquantity", idx);
			String unitOfMeasure = request.getIndexedValue("itemunitofmeasure", idx);
			String cost = request.getIndexedValue("itemcost", idx);
			String amount = request.getIndexedValue("itemamount", idx);
			String customer = request.getIndexedValue("itemcustomer", idx);
			String customerId = request.getIndexedValue("itemcustomerid", idx);
			String class_ = request.getIndexedValue("itemclass", idx);
			String itemClassId = request.getIndexedValue("itemclassid", idx);
			String taxcode = request.getIndexedValue("itemtaxcode", idx);
			String taxcodeid = request.getIndexedValue("itemtaxcodeid", idx);
			String itembillablestatus = request.getIndexedValue("itembillablestatus", idx);
			String overrideAccountName = request.getIndexedValue("itemoverrideaccount", idx);
			String overrideAccountId = request.getIndexedValue("itemoverrideaccountid", idx);
			String group = request.getIndexedValue("itemgroup", idx);
			String groupId = request.getIndexedValue("itemgroupid", idx);
			String item_behavior = request.getIndexedValue("item_behavior", idx);
			
			// In add mode targetIndex stays idx. In update mode it is redirected to the matched
			// existing line or to a newly appended one.
			int targetIndex = idx;
			
			if (getValueMode() == 1) {
				// Update mode needs a behavior for each index it processes.
				if (StringUtil.isEmpty(item_behavior)) {
					throw new ValidationException("The item_behavior must be specified for Update items.");
				}

				// if a group or line id is given, try applying the input to the group line items first.
				if (!StringUtil.isEmpty(group) || !StringUtil.isEmpty(groupId) || !StringUtil.isEmpty(lineid)) {
					if (applyLineItem(lineItemsToBeInsert, 0, request, idx)) {
						continue;
					}
				}

				// The comparison is case-insensitive. Any value other than ADD, including
				// unrecognised text, must name an existing line id. Such a line still gets its
				// fields applied but skips the UPDATE fallbacks below.
				if (!item_behavior.toUpperCase().equals("ADD")) {
					if (StringUtil.isEmpty(lineid)) {
						throw new ValidationException(
								"The itemlineid must be specified for update or delete line items.");
					}
					// The id goes into linenolist before the lookup. When it is not found, the
					// exception below ends the request anyway.
					linenolist += lineid + ",";
					// check existing.
					int iFound = 0;
					// Linear search by id. If it runs to the end without a match, iFound equals
					// the line count, and that is the test for "not found" below.
					for (; iFound < billData.getItemLineCount(); iFound++) {
						if (lineid.equals(billData.getItemLineId(iFound))){
							targetIndex = iFound;
							break;
						}
					}
					if (iFound == billData.getItemLineCount()) {
						throw new ValidationException("The line item of lineid " + lineid + " can not be found.");
					}
				}
				else {
					// A new line is marked with id "-1" and appended at the end. Its index is the
					// count taken before addItemLine; for example, with 2 existing lines the new
					// line is index 2.
					lineid = "-1";
					targetIndex = billData.getItemLineCount();
					billData.addItemLine();
				}

				// A deleted line skips all field setting. Later indexes look lines up again by id,
				// so the shift caused by removeItemLine does not misdirect them.
				if (item_behavior.toUpperCase().equals("DELETE")) {
					billData.removeItemLine(targetIndex);
					continue;
				}
				else if (item_behavior.toUpperCase().equals("UPDATE")) {
					// For UPDATE, a group, group id, item name or item id that was not passed
					// (null) takes the line's current value. This lets the group-or-item choice
					// below follow the line as it already is. An empty string that was passed is
					// kept as given.
					if (group == null)
						group = billData.getItemGroupName(targetIndex);
					if (groupId == null)
						groupId = billData.getItemGroupId(targetIndex);
					if (itemName == null)
						itemName = billData.getItemName(targetIndex);
					if (itemId == null)
						itemId = billData.getItemId(targetIndex);
				}
				// Stores the line id on the target line: the existing id, or "-1" for a line added
				// here.
				billData.setItemLineId(targetIndex, lineid);
			}
			else if (getValueMode() == 0 ) {
				// Add mode appends one line per index; because of the earlier clear, its position
				// equals idx.
				billData.addItemLine();
			}

			// A group name or group id makes the line a group line even when an item name or id is
			// also present. Otherwise the line is treated as an item line.
			boolean bGroup = false;
			if (!StringUtil.isEmpty(group) || !StringUtil.isEmpty(groupId)) {
				bGroup = true;
			} else if (!StringUtil.isEmpty(itemName) || !StringUtil.isEmpty(itemId)) {
				bGroup = false;
			}

			// quantity, unit of measure can be used by both group and item.
			if (!StringUtil.isEmpty(quantity))
				billData.setItemQuantity(targetIndex, quantity);
			if (hasValue(unitOfMeasure))
				billData.setItemUnitOfMeasure(targetIndex, unitOfMeasure);

			// A group line stores only its group name and id. Description, cost, amount, customer,
			// class, tax code, billable status and override account inputs are ignored for it.
			if (bGroup) {
				if (!StringUtil.isEmpty(group))
					billData.setItemGroupName(targetIndex, group);
				if (!StringUtil.isEmpty(groupId))
					billData.setItemGroupId(targetIndex, groupId);
			} // group part
			else {
				if (!StringUtil.isEmpty(itemName))
					billData.setItemName(targetIndex, itemName);
				if (!StringUtil.isEmpty(itemId))
					billData.setItemId(targetIndex, itemId);
				if (hasValue(description))
					billData.setItemDescription(targetIndex, description);			
				if (!StringUtil.isEmpty(cost))
					billData.setItemCost(targetIndex, cost);
				if (!StringUtil.isEmpty(amount))
					billData.setItemAmount(targetIndex, amount);
				if (hasValue(customer))
					billData.setItemCustomerName(targetIndex, customer);
				if (hasValue(customerId))
					billData.setItemCustomerId(targetIndex, customerId);
				if (hasValue(class_))
					billData.setItemClassName(targetIndex, class_);
				if (hasValue(itemClassId))
					billData.setItemClassId(targetIndex, itemClassId);
				if (hasValue(taxcode))
					billData.setItemTaxCodeName(targetIndex, taxcode);
				if (hasValue(taxcodeid))
					billData.setItemTaxCodeId(targetIndex, taxcodeid);
				// The billable status text is mapped through BillableStatusMapper.parse before it
				// is stored.
				if (!StringUtil.isEmpty(itembillablestatus))
					billData.setItemBillableStatus(targetIndex, BillableStatusMapper.parse(itembillablestatus));
				if (hasValue(overrideAccountName))
					billData.setItemOverrideAccountName(targetIndex, overrideAccountName);
				if (hasValue(overrideAccountId))
					billData.setItemOverrideAccountId(targetIndex, overrideAccountId);				
			}
			
			// for update, if amount is empty, calculate it from cost and quantity.
			if (getValueMode() == 1) {
				// For an UPDATE that omits amount, the amount is recomputed from the cost and
				// quantity now on the line, which include any values set just above. For example,
				// cost 2.50 and quantity 4 give formatAmount(10.0). If either parsed value is
				// negative, the amount is left as it was.
				if( item_behavior.toUpperCase().equals("UPDATE") &&
					StringUtil.isEmpty(amount) ){

					double dcost = 0;
					double dquan = 0;
					
					dcost = parseAmount( billData.getItemCost(targetIndex));
					dquan = parseAmount( billData.getItemQuantity(targetIndex));
					
					
					if (dcost >= 0 && dquan >=0) {
						// calculate amount.
						billData.setItemAmount(targetIndex, formatAmount( dcost*dquan));
					}
				}
			} // for update mode

		}// items for.
		
		//for update mode, write back the group line items.
		if (getValueMode() == 1) {
			// itemIndex is re-read each pass, because an appended group line raises the count for
			// the next pass.
			for (int idx = 0; idx < lineItemsToBeInsert.size(); idx++ ) {
				int itemIndex = billData.getItemLineCount();
				LineItemData lineItem = (LineItemData)lineItemsToBeInsert.get(idx);
				String lineid = lineItem.getLineId();
				// A parsed group line with a real id replaces the aggregate of the line carrying
				// that id. Its id is added to linenolist, so the absent-line pass below keeps that
				// line. If no line carries the id, nothing changes for it.
				if (!lineid.equals("-1")) {
					linenolist += lineid + ",";
					//try to find existing.
					int i = 0;
					for(; i<itemIndex; i++) {
						if( lineid.equals(billData.getItemLineId(i)) ) {
							billData.setItemLineAggregate(i, lineItem.getAggregate());
							break;
						}
					}
				}
				else {
					// A group line marked "-1" is appended as a new line and given its aggregate.
					billData.addItemLine();
					billData.setItemLineAggregate(itemIndex, lineItem.getAggregate());
				}
			}
			
			// process delete line items.
			if ( (getValueMode() == 1) && !StringUtil.isEmpty( request.getValue("deleteabsentlines") ) 
					&& (request.getValue("deleteabsentlines").toLowerCase().contains("billlineitems")) ){		
				// delete all absent lines.
				for(int i=0; i<billLineItemLineIds.length; i++) {
					// The leading comma plus the comma-delimited search makes the match exact.
					// With linenolist "11,5,", the search text is ",11,5,": id "1" is not found
					// and is deleted, and id "5" is found and kept.
					String lineid = billLineItemLineIds[i];
					if ( ("," + linenolist).indexOf("," + lineid + ",") == -1 ) {
						// delete this item.
						for(int j=0; j<billData.getItemLineCount() ; j++ ) {
							if (lineid.equals(billData.getItemLineId(j))) {
								billData.removeItemLine(j);
									break;
							}
						} // inner for loop, for bill.
					} // if not found.
				} // for loop.
			} // if check delete Absent Line Items.
			
			// if items were passed in but none remain, set the ClearItemLinesFlag=True
			if ( (itemcount > 0 ) && ( billData.getItemLineCount()==0)) 
				billData.config("ClearItemLinesFlag=True");
		}// if update mode.	
	}

	/**
	 * Applies the indexed expense inputs in the same way as applyItemLines, but without group
	 * handling, UPDATE fallbacks or amount recomputation. Absent lines are deleted when
	 * deleteabsentlines contains "billexpenseitems". In update mode, if expense lines were passed
	 * and none remain, it sets ClearExpenseLinesFlag=True through config.
	 */
	private void applyExpenseLines(RequestParams request, BillData billData)
			throws QbException {
		// Snapshot of the existing expense line ids before any change, used only by the
		// absent-line pass in update mode.
		String[] billExpenseItemLineIds = null;
		int expensecount = 0;
		if (getValueMode() == 1) {
			billExpenseItemLineIds = new String[billData.getExpenseLineCount()];
			for (int iBill = 0; iBill < billData.getExpenseLineCount(); iBill++) {
				billExpenseItemLineIds[iBill] = billData.getExpenseLineId(iBill);
			}
			// In update mode, one expense line is processed for each expensebehavior value.
			expensecount = request.getCount("expensebehavior");
		}
		else if (getValueMode() == 0){
			// In add mode the count is the largest count among the "expense*" parameters. For
			// example, expenseaccount given twice and expenseamount three times gives 3.
			ParamMap params = request.getParams();
			// find the largest count among the expense inputs.
			String[] items = params.findNames("expense*");
			expensecount = 0;
			for ( int iItem = 0; iItem < items.length; iItem++) {
				if (params.getCount(items[iItem]) > expensecount) {
					expensecount = params.getCount(items[iItem]);
				}
			} // check item by tag count
			
			// Clearing first means the line appended for index idx sits at position idx, so
			// targetIndex needs no lookup in add mode.
			billData.clearExpenseLines();
		}
		
		// Collects the comma-terminated ids of the expense lines the request refers to, for the
		// absent-line pass.
		String linenolist = "";
		
		for (int idx = 0; idx < expensecount; idx++) {
			String account = request.getIndexedValue("expenseaccount", idx);
			String accountId = request.getIndexedValue("expenseaccountid", idx);
			String memo = request.getIndexedValue("expensememo", idx);
			String amount = request.getIndexedValue("expenseamount", idx);
			String billablestatus = request.getIndexedValue("expensebillablestatus", idx);
			String customer = request.getIndexedValue("expensecustomer", idx);
			String customerId = request.getIndexedValue("expensecustomerid", idx);
			String class_ = request.getIndexedValue("expenseclass", idx);
			String expenseClassId = request.getIndexedValue("expenseclassid", idx);
			String taxcode = request.getIndexedValue("expensetaxcode", idx);
			String taxcodeid = request.getIndexedValue("expensetaxcodeid", idx);
			String lineid = request.getIndexedValue("expenselineid", idx);
			
			String expensebehavior = request.getIndexedValue("expensebehavior", idx);
			// Defaults to idx for add mode; update mode redirects it to the matched or newly
			// appended line.
			int targetIndex = idx;
			
			if (getValueMode() == 1) {
				// Every processed index needs a behavior in update mode.
				if (StringUtil.isEmpty(expensebehavior)) {
					throw new ValidationException("The expensebehavior must be specified for Update items.");
				}

				// Any behavior other than ADD, compared case-insensitively, must name an existing
				// expense line id. The id is recorded in linenolist so the absent-line pass keeps
				// that line.
				if ( !expensebehavior.toUpperCase().equals("ADD") ) {
					if (StringUtil.isEmpty(lineid)) {
						throw new ValidationException(
								"The expenselineid must be specified for update or delete line items.");
					}
					linenolist += lineid + ",";
					// check existing.
					int iFound = 0;
					// Linear search by id. Reaching the line count without a match means the id
					// was not found.
					for (; iFound < billData.getExpenseLineCount(); iFound++) {
						if (lineid.equals(billData.getExpenseLineId(iFound))){
							targetIndex = iFound;
							break;
						}
					}
					if (iFound == billData.getExpenseLineCount()) {
						throw new ValidationException("The expense item of lineid " + lineid + " can not be found.");
					}
				}
				else {
					// ADD appends a line marked "-1" at the end. Its index is the count taken
					// before addExpenseLine.
					lineid = "-1";
					targetIndex = billData.getExpenseLineCount();
					billData.addExpenseLine();
				}

				// DELETE removes the matched line and skips field setting for this index.
				if (expensebehavior.toUpperCase().equals("DELETE")) {
					billData.removeExpenseLine(targetIndex);
					continue;
				}
				// Stores the existing id, or "-1" for an added line, on the target line.
				billData.setExpenseLineId(targetIndex, lineid);
			}
			else if( getValueMode() == 0) {
				// Add mode appends one line per index, at position idx because of the earlier
				// clear.
				billData.addExpenseLine();
			}
			
			// Each field is set only when given. For a non-ADD behavior, any field the request
			// omits keeps the line's current value.
			if (!StringUtil.isEmpty(account))
				billData.setExpenseAccountName(targetIndex, account);
			if (!StringUtil.isEmpty(accountId))
				billData.setExpenseAccountId(targetIndex, accountId);
			if (hasValue(memo))
				billData.setExpenseMemo(targetIndex, memo);
			if (!StringUtil.isEmpty(amount))
				billData.setExpenseAmount(targetIndex, amount);
			// The billable status text goes through BillableStatusMapper.parse.
			if (!StringUtil.isEmpty(billablestatus))
				billData.setExpenseBillableStatus(targetIndex, BillableStatusMapper.parse(billablestatus));
			if (hasValue(customer))
				billData.setExpenseCustomerName(targetIndex, customer);
			if (hasValue(customerId))
				billData.setExpenseCustomerId(targetIndex, customerId);
			if (hasValue(class_))
				billData.setExpenseClassName(targetIndex, class_);
			if (hasValue(expenseClassId))
				billData.setExpenseClassId(targetIndex, expenseClassId);
			if (hasValue(taxcode))
				billData.setExpenseTaxCodeName(targetIndex, taxcode);
			if (hasValue(taxcodeid))
				billData.setExpenseTaxCodeId(targetIndex, taxcodeid);

		}
		
		// delete Absent Line Items.
		if ( (getValueMode() == 1) && !StringUtil.isEmpty( request.getValue("deleteabsentlines") ) 
				&& (request.getValue("deleteabsentlines").toLowerCase().contains("billexpenseitems")) ){		
			// delete all absent lines.
			for(int i=0; i<billExpenseItemLineIds.length; i++) {
				// Each snapshotted id missing from linenolist is removed. The leading comma and
				// the comma-delimited search make the match exact, so id "1" is not matched by
				// "11,".
				String lineid = billExpenseItemLineIds[i];
				// For example, with linenolist "7," the search text is ",7,": snapshot id "7" is
				// kept and any other id is deleted.
				if ( ("," + linenolist).indexOf("," + lineid + ",") == -1 ) {
					// delete this item.
					for(int j=0; j<billData.getExpenseLineCount(); j++) {
						if ( lineid.equals(billData.getExpenseLineId(j)) ) {
							billData.removeExpenseLine(j);
							break;
						}
					}
				}
			}
		}
		
		// For example, an update whose only expensebehavior is DELETE on the bill's single expense
		// line leaves zero lines, so the clear flag is set.
		if ( (getValueMode() == 1) && (expensecount > 0 ) && (billData.getExpenseLineCount()==0) )
			billData.config("ClearExpenseLinesFlag=True");
		
	}//expenseline.

	/**
	 * apply the custom fields to the bill data.
	 * @param request the request of update.
	 * @param billData the data object.
	 * @throws QbException the qb exception.
	 */
	protected void applyCustomFields( RequestParams request, BillData billData) throws QbException {
		// Writes the custom field name and value pairs to billData. updateCustomFields is called
		// once before any field is set, whenever names were passed, and again afterwards only if
		// at least one named field was set.
		int cfIndex;
		// The number of pairs is taken from customfield_name alone; customfield_value is read at
		// the same indexes.
		int count = request.getCount("customfield_name");
		int interestingcount = 0;
		if (count > 0) {
			billData.updateCustomFields(billData.getRefId());
		}
		for (cfIndex = 0; cfIndex < count; cfIndex++) {
			String fieldname = request.getIndexedValue("customfield_name", cfIndex);
			// An index with an empty name is skipped and does not count toward the second
			// updateCustomFields call.
			if ( StringUtil.isEmpty(fieldname) ) 
				continue;
			
			String fieldvalue = request.getIndexedValue("customfield_value", cfIndex);
			// A name with no value is stored with an empty string as its value.
			if ( fieldvalue == null )
				fieldvalue = "";
			billData.setCustomField(fieldname,fieldvalue);
			interestingcount++;
		}
		
		if (interestingcount > 0) {
			billData.updateCustomFields( billData.getRefId() );
		}
	}

	
	/**
	 * builds the response for the request.
	 * 
	 * @param request
	 *            the request.
	 * @param billData
	 *            the data object.
	 * @throws QbException
	 */

	protected void buildResponse(RequestParams request, BillData billData) throws QbException {

		// The bill is written with an empty row prefix.
		writeResponse(request, billData, "");
    }
	
	/**
	 * writes the response to the request object.
	 * @param request the request.
	 * @param billData the bill data object.
	 * @param prefix the prefix.
	 * @throws QbException 
	 */
	protected void writeResponse(RequestParams request, BillData billData,
			String prefix) throws QbException {
		// The response is logged before any output is written, whichever output shape is chosen.
		logResponse(request, billData);
		
		// An exact, case-sensitive value of "lineitem", "expenseitem" or "linkedtxn" writes one
		// row per such entry, with the bill fields repeated on each row. Any other value, or none,
		// writes one row for the whole bill.
		String outputItems = request.getValue("outputitem");
		
		// for item line output.
		if ((!StringUtil.isEmpty(outputItems)) && outputItems.equals("lineitem")) {
			writeItemLines(request, billData, true, prefix);
		} else if ((!StringUtil.isEmpty(outputItems)) && outputItems.equals("expenseitem")) {
			writeExpenseLines(request, billData, true, prefix);//if output 'expenseitem'.
		} else if ((!StringUtil.isEmpty(outputItems)) && outputItems.equals("linkedtxn")) {
			writeLinkedTxns(request, billData, true, prefix);
		} else {
			writeBillFields(request, billData);
			writeItemLines(request, billData, false, prefix);
			writeExpenseLines(request, billData, false, prefix);
			writeLinkedTxns(request, billData, false, prefix);
			// The single bill row is closed with the prefix and nextRow, after all four writers
			// have set their values.
			request.setOutput("rows@next", prefix);
			//set 1 row. so set next row0.
			request.nextRow();
		}
	}


	/**
	 * writes the bill fields to the request.
	 * @param request the request.
	 * @param billData the write data.
	 * @throws QbException 
	 */
	private void writeBillFields(RequestParams request, BillData billData)
			throws QbException {
		// The id, names and references are written even when empty. Dates and the created and
		// modified times are written only when non-empty.
		request.setOutput("id", billData.getRefId());
		request.setOutput("referencenumber", billData.getReferenceNumber());
		request.setOutput("vendorname", billData.getVendorName());
		request.setOutput("vendorid", billData.getVendorId());
		if( !StringUtil.isEmpty(billData.getTransactionDate()) )
			request.setOutput("date", billData.getTransactionDate());
		if( !StringUtil.isEmpty(billData.getDueDate()) )
			request.setOutput("duedate", billData.getDueDate());
		request.setOutput("terms", billData.getTermsName());
		request.setOutput("termsid", billData.getTermsId());
		request.setOutput("accountspayable", billData.getAccountsPayableName());
		request.setOutput("accountspayableid", billData.getAccountsPayableId());
		request.setOutput("amount", billData.getAmount());
		request.setOutput("memo", billData.getMemo());
		// The boolean flags are written as text through string concatenation.
		request.setOutput("includelinkedtxns", "" + billData.isIncludeLinkedTxns());
		request.setOutput("linktotxnid", billData.getLinkToTxnId());
		// Values that applyRequest stored through config are read back by the name part alone,
		// such as "ExchangeRate".
		request.setOutput("exchangerate", billData.config("ExchangeRate"));
		request.setOutput("istaxincluded", billData.config("IsTaxIncluded"));
		request.setOutput("txnnumber", billData.config("TransactionNumber"));
		if (!StringUtil.isEmpty(billData.config("TimeCreated") )) {
			request.setOutput("timecreated", billData.config("TimeCreated"));
		}
		if (!StringUtil.isEmpty(billData.config("TimeModified") )) {
			request.setOutput("timemodified", billData.config("TimeModified"));
		}
		
		request.setOutput("ispaid", "" + billData.isPaid());
		
		// The custom fields are taken from the response XML rather than from BillData fields.
		readCustomFields(request, billData.getResponseXml());
	}


	/**
	 * Writes the linked txns of bill fields.
	 * @param request the request object.
	 * @param billData the data object.
	 * @param eachitem does each item.
	 * @param prefix the prefix.
	 * @throws QbException exception.
	 */
	private void writeLinkedTxns(RequestParams request, BillData billData, boolean eachitem,
			String prefix) throws QbException {
		
		// Writes the linked transaction count, then one set of indexed values per linked
		// transaction. The loop re-reads the count on each pass.
		int count = billData.getLinkedTxnCount();
		request.setOutput("transactioncount", ""+ count);
		for (int idx = 0; idx < billData.getLinkedTxnCount(); idx++) {
			request.setOutput("transactionid#", billData.getLinkedTxnId(idx));
			// The date is written only when non-empty; the other linked transaction values are
			// always written.
			if(!StringUtil.isEmpty( billData.getLinkedTxnDate(idx)) )
				request.setOutput("transactiondate#", billData.getLinkedTxnDate(idx));
			request.setOutput("transactionlinktype#", billData.getLinkedTxnLinkType(idx));
			request.setOutput("transactionreferencenumber#", billData.getLinkedTxnReferenceNumber(idx));
			request.setOutput("transactiontype#", billData.getLinkedTxnType(idx));
			request.setOutput("transactionamount#", billData.getLinkedTxnAmount(idx));
			

			// In per-entry mode, each linked transaction becomes its own row carrying the bill
			// fields.
			if (eachitem) {
				request.setOutput("rows@next", prefix);
				writeBillFields(request, billData);
				//set 1 row. so set next row0.
				request.nextRow();
			}
		}
	}

	/**
	 * Writes the expense fields.
	 * @param request the request object.
	 * @param billData the data object.
	 * @param eachitem does each item.
	 * @param prefix the prefix.
	 * @throws QbException
	 */
	private void writeExpenseLines(RequestParams request, BillData billData, boolean eachitem,
			String prefix) throws QbException {
		
		// Writes the expense line count, then the indexed values for each expense line.
		int count = billData.getExpenseLineCount();
		request.setOutput("expenseitemcount", ""+ count);
		for (int idx = 0; idx < count; idx++) {
			
			request.setOutput("expensememo#", billData.getExpenseMemo(idx));
			request.setOutput("expenseaccount#", billData.getExpenseAccountName(idx));
			request.setOutput("expenseaccountid#", billData.getExpenseAccountId(idx));
			request.setOutput("expenseamount#", billData.getExpenseAmount(idx));
			// The stored billable status is turned back into text with
			// BillableStatusMapper.format.
			request.setOutput("expensebillablestatus#", BillableStatusMapper.format(billData.getExpenseBillableStatus(idx)));
			request.setOutput("expensecustomer#", billData.getExpenseCustomerName(idx));
			request.setOutput("expensecustomerid#", billData.getExpenseCustomerId(idx));
			request.setOutput("expenseclass#", billData.getExpenseClassName(idx));
			request.setOutput("expenseclassid#", billData.getExpenseClassId(idx));
			request.setOutput("expensetaxcode#", billData.getExpenseTaxCodeName(idx));
			request.setOutput("expensetaxcodeid#", billData.getExpenseTaxCodeId(idx));
			request.setOutput("expenselineid#", billData.getExpenseLineId(idx));
			
			// The custom fields come from the config value for this line's aggregate. For example,
			// index 2 reads config("ExpenseLineAggregate[2]") and passes that to
			// extractDataExtRet.
			String expenseFieldName = "ExpenseLineAggregate[" + idx + "]";
			String dataExtNames = billData.config(expenseFieldName);
			request.setOutput("expensecustomfield#", extractDataExtRet(request,dataExtNames));
			
			// In per-entry mode, the bill fields are added and the row closed, giving one row per
			// expense line.
			if (eachitem) {
				writeBillFields(request, billData);
				request.setOutput("rows@next", prefix);
				request.nextRow();
			}
		}
	}

	/**
	 * Writes the item fields to requests.
	 * @param request the request object.
	 * @param billData the bill data object.
	 * @param eachitem does each item.
	 * @param prefix the prefix.
	 * @throws QbException
	 */
	private void writeItemLines(RequestParams request, BillData billData, boolean eachitem,
			String prefix) throws QbException {
		
		// Writes the item line count, then each line. A line with a group name is written once for
		// the group and then once per sub line.
		int count = 0;
		count = billData.getItemLineCount();
		
		request.setOutput("itemcount", "" + count);
		for (int idx = 0; idx < count; idx++) {
			request.setOutput("itemname#", billData.getItemName(idx));
			request.setOutput("itemid#", billData.getItemId(idx));
			request.setOutput("itemlineid#", billData.getItemLineId(idx));
			request.setOutput("itemgroup#", billData.getItemGroupName(idx));
			request.setOutput("itemgroupid#", billData.getItemGroupId(idx));

			request.setOutput("itemdescription#", billData.getItemDescription(idx));
			request.setOutput("itemquantity#", billData.getItemQuantity(idx));
			request.setOutput("itemtaxcode#", billData.getItemTaxCodeName(idx));
			request.setOutput("itemtaxcodeid#", billData.getItemTaxCodeId(idx));
			request.setOutput("itemunitofmeasure#", billData.getItemUnitOfMeasure(idx));
			request.setOutput("itemoverrideaccount#", billData.getItemOverrideAccountName(idx));
			request.setOutput("itemoverrideaccountid#", billData.getItemOverrideAccountId(idx));
			request.setOutput("itemcost#", billData.getItemCost(idx));
			request.setOutput("itemcustomer#", billData.getItemCustomerName(idx));
			request.setOutput("itemcustomerid#", billData.getItemCustomerId(idx));
			request.setOutput("itemclass#", billData.getItemClassName(idx));
			request.setOutput("itemclassid#", billData.getItemClassId(idx));
			request.setOutput("itembillablestatus#", BillableStatusMapper.format(billData.getItemBillableStatus(idx)));


			// A line is treated as a group here when its group name is non-empty. applyItemLines
			// tests the group id instead.
			if( !StringUtil.isEmpty( billData.getItemGroupName(idx) )  ) {
				// has group items.
				LineItemData lineItem = new LineItemData();
				lineItem.setIndex(0);
				lineItem.setContext( billData.getContext() );
				// The group's sub lines are read by parsing the line's aggregate at index 0 with
				// the bill's context.
				lineItem.parseAggregate(billData.getItemLineAggregate(idx));

				// The group row takes its amount from the parsed aggregate, and its custom fields
				// come from extractDataExtRet with the extra true argument.
				request.setOutput("itemamount#", lineItem.getAmount());
				request.setOutput("itemcustomfields#", extractDataExtRet(request, billData.getItemLineAggregate(idx), true));
				// In per-entry mode, the group line gets its own row before its sub lines.
				if (eachitem) {
					writeBillFields(request, billData);
					request.setOutput("rows@next", prefix);
					request.nextRow();
				}

				// Each sub line sets the same indexed output names again, with the parent's group
				// name and id and its own values.
				for (int iGroupLine = 0; iGroupLine < lineItem.getSubLineCount(); iGroupLine++) {
					request.setOutput("itemamount#", lineItem.getSubLineAmount(iGroupLine));
					request.setOutput("itemname#", lineItem.getSubLineItemName(iGroupLine));
					request.setOutput("itemid#", lineItem.getSubLineItemId(iGroupLine));
					request.setOutput("itemlineid#", lineItem.getSubLineId(iGroupLine));
					request.setOutput("itemgroup#", lineItem.getGroupName());
					request.setOutput("itemgroupid#", lineItem.getGroupId());
					request.setOutput("itemdescription#", lineItem.getSubLineDescription(iGroupLine));
					request.setOutput("itemquantity#", lineItem.getSubLineQuantity(iGroupLine));
					request.setOutput("itemtaxcode#", lineItem.getSubLineTaxCodeName(iGroupLine));
					request.setOutput("itemtaxcodeid#", lineItem.getSubLineTaxCodeId(iGroupLine));
					request.setOutput("itemunitofmeasure#", lineItem.getSubLineUnitOfMeasure(iGroupLine));
					request.setOutput("itemoverrideaccount#", lineItem.getSubLineOverrideAccountName(iGroupLine));
					request.setOutput("itemoverrideaccountid#", lineItem.getSubLineOverrideAccountId(iGroupLine));
					request.setOutput("itemcost#", lineItem.getSubLineCost(iGroupLine));
					request.setOutput("itemcustomer#", lineItem.getSubLineCustomerName(iGroupLine));
					request.setOutput("itemcustomerid#", lineItem.getSubLineCustomerId(iGroupLine));
					request.setOutput("itemclass#", lineItem.getSubLineClassName(iGroupLine));
					request.setOutput("itemclassid#", lineItem.getSubLineClassId(iGroupLine));
					request.setOutput("itembillablestatus#", BillableStatusMapper
							.format(lineItem.getSubLineBillableStatus(iGroupLine)));
					
					String lineaggregateName = lineItem.getSubLineAggregate(iGroupLine);
					// Custom fields for each sub line are taken from that sub line's own
					// aggregate.
					request.setOutput("itemcustomfields#", extractDataExtRet(request, lineaggregateName));
					
					// In per-entry mode, each sub line becomes a separate row that repeats the
					// bill fields.
					if (eachitem) {
						writeBillFields(request, billData);
						request.setOutput("rows@next", prefix);
						request.nextRow();
					}
				}
			} // for item with groups.
			else {
				// A plain item line takes its custom fields from its own aggregate and its amount
				// from billData.
				String lineaggregateName = billData.getItemLineAggregate(idx);
				request.setOutput("itemcustomfields#", extractDataExtRet(request, lineaggregateName));
				
				request.setOutput("itemamount#", billData.getItemAmount(idx));
				// In per-entry mode, each plain item line becomes one row with the bill fields.
				if (eachitem) {
					// if output in lineitem format.
					writeBillFields(request, billData);
					request.setOutput("rows@next", prefix);
					request.nextRow();	
				}
			}
		} // for each item.
	}

	/**
	 * logs the request.
	 * @param request the request object.
	 * @param billData the bill data object.
	 */
	protected void logRequest(RequestParams request, BillData billData) throws QbException {
		// Logging happens only when a logfile parameter is given; its value names the logger used.
		String qblogFile = request.getValue("logfile");
		if (!StringUtil.isEmpty(qblogFile)) {
			String msg = "";
			// Update and add requests log the request XML. Any other mode logs only the class
			// name. All messages are logged at level 2.
			if ( getValueMode() == 1 ) {
				msg += "Update request:\r\n" + billData.getRequestXml() + "\r\n";
			} else if ( getValueMode() == 0 ) {
				msg += "Add request:\r\n" +  billData.getRequestXml() + "\r\n";
			} else {
				msg += StringUtil.getClassName(this) + " request sent\r\n";
			}
			LogManager.getLogger(qblogFile).log(2, "\r\n" + msg);
		}
	}	
	
	/**
	 * logs the response.
	 * @param request the request object.
	 * @param billData the bill data object.
	 */
	protected void logResponse(RequestParams request, BillData billData) throws QbException {
		// When logfile is given, the full response XML is logged at level 2.
		String qblogFile = request.getValue("logfile");
		if (!StringUtil.isEmpty(qblogFile)) {
			LogManager.getLogger(qblogFile).log(2, "\r\nResponse:\r\n" + billData.getResponseXml());
		}
	}
}
