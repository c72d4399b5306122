/*
 * Builds item receipt requests on top of QbRequestBase and reads their results back. It describes
 * the input and output fields, copies request parameters into an ItemReceiptData object, and
 * writes that object's values out as output rows. getValueMode() steers every step. In mode 0,
 * every item and expense line is cleared and rebuilt from indexed parameters. In mode 1, each line
 * given in the request is matched by line id against the lines already held in data, and is then
 * added, updated or deleted. populateFromRequest does the header fields first, then item lines,
 * then expense lines, and finally rejects an update that would leave no lines at all.
 */
package IxveZo;

import java.util.Vector;

/**
 * The unqualified helpers used below (getValueMode, hasValue, formatDate, parseAmount,
 * formatAmount, applyLineItem, readCustomFields, extractDataExtRet, and the
 * customFieldOutputParams-style constants) come from the base class, so their behaviour is shared
 * with other request types.
 */
public class ItemReceiptRequest extends QbRequestBase
{
	//Value modes: 0 adds a transaction, 1 updates an existing one

	protected String buildInputFields()
	{
		// The date input is marked required only in add mode, and linktotxnid is offered only in
		// add mode. In update mode those conditional pieces become empty strings, so the rest of
		// the list is unchanged.
		StringBuffer inputs = new StringBuffer();
		inputs.append("<input name=vendorname             desc='Reference to the vendor for this transaction.'/>");
		inputs.append("<input name=vendorid               desc='Reference to the vendor for this transaction.'/>");
		inputs.append("<input name=date                   desc='Date of transaction.'  " + (getValueMode() == 0 ? "req=true" : "") + "/>");
		inputs.append("<input name=referencenumber        desc='Reference number for the transaction.'/>");
		inputs.append("<input name=accountspayable        desc='Reference to the Accounts Payable account.'/>");
		inputs.append("<input name=accountspayableid      desc='Reference to the Accounts Payable account.'/>");
				
		inputs.append("<input name=includelinkedtxns      desc='Indicates whether to include linked transactions in the response.' />");
		inputs.append("<input name=memo                   desc='Memo of transaction.'/>");
		inputs.append("<input name=exchangerate           desc='Indicates the exchange rate for the transaction.'/>");
		inputs.append("<input name=istaxincluded           desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>");		
		inputs.append(getValueMode() == 0 ? "<input name=linktotxnid  desc='An id for the purchase order that is being linked to this item receipt.' />" : "");
		
		return inputs.toString();
	}

	/**
	 * Each name ending in # is an indexed field with one value per item line; populateItemLines
	 * reads them with getIndexedValue under the same name without the #. Update mode also lists
	 * itemlineid and item_behavior, because populateItemLines throws for any update line that
	 * lacks a behavior, or that lacks a line id when its behavior is not ADD.
	 */
	protected String itemInputFields()
	{
		return 
		"<input name=itemname#     \t\t\t\t    desc='The name of the kind of item.' /><input name=itemid#     \t\t\t\t            desc='The id of the kind of item.' /><input name=itemgroup#     \t\t\t\t        desc='The name of the group of line items.' /><input name=itemgroupid#     \t\t\t\t      desc='The id of the group of line items.' /><input name=itemdescription#     \t\t\t\t  desc='A description of the item.' /><input name=itemquantity#     \t\t\t\t      desc='The quantity of items or item group.' /><input name=itemtaxcode#     \t\t\t    \t  desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' /><input name=itemtaxcodeid#     \t\t\t\t    desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' /><input name=itemamount#     \t\t\t\t        desc='The total amount of this item.' /><input name=itemunitofmeasure#     \t\t\t\tdesc='Unit of measure describing the Quantity. This requires QBXML Version 7.0 or higher.' /><input name=itemoverrideaccount#     \t\t\tdesc='An account which will override the default account for the line item.' /><input name=itemoverrideaccountid#     \t\tdesc='An account which will override the default account for the line item.' /><input name=itemcost#     \t\t\t\t          desc='Unit cost for an item.' /><input name=itemcustomer#     \t\t\t\t      desc='The name of the customer who ordered the item. ' /><input name=itemcustomerid#     \t\t\t\t    desc='The unique id of the customer who ordered the item. ' /><input name=itemclass#     \t\t\t\t        desc='The class of item.' /><input name=itemclassid#     \t\t\t\t      desc='Unique id for the class of item.' /><input name=itemlinktotxnid#               desc='A link to an existing PurchaseOrder transaction. QBXMLVersion must be set to 6.0 or higher.'/><input name=itemlinktotxnlineid#           desc='A link to an existing PurchaseOrder transaction line item. QBXMLVersion must be set to 6.0 or higher.'/>" +
		(getValueMode() == 1 ? "<input name=itemlineid#     desc='The line id of the item. This lineId used to update this item.' />" : "") +
		(getValueMode() == 1 ? "<input name=item_behavior#   desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
		"<input name=itembillablestatus#     \t\t\t\tdesc='Billing status of this item.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />";
	}
	
	/**
	 * Same indexed layout as the item fields. expensebehavior appears only in update mode, where
	 * populateExpenseLines requires it on every processed line. expenselineid is always listed,
	 * but it is only used to locate an existing line in update mode.
	 */
	protected String expenseInputFields()
	{
		return
		"<input name=expenseaccount#            desc='The account that this expense line is being charged to.'/><input name=expenseaccountid#               desc='The account that this expense line is being charged to.'/><input name=expensememo#                    desc='A memo for this expense line.'/><input name=expenseamount#     \t           desc='The total amount of this expense line.' /><input name=expensebillablestatus#     \t\t desc='The billing status of this expense line. '  values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' /><input name=expensecustomer#     \t\t\t\t   desc='The customer associated with this expense line.' /><input name=expensecustomerid#     \t\t\t\t desc='The unique id of the customer associated with this expense line.' /><input name=expenseclass#     \t\t\t\t       desc='The class name of this expense. ' /><input name=expenseclassid#     \t\t\t\t     desc='The class name of this expense. ' /><input name=expensetaxcode#     \t\t\t\t     desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' /><input name=expensetaxcodeid#     \t\t\t\t   desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />" + 
		 (getValueMode() == 1 ? "<input name=expensebehavior#  desc='The behavior for the expense. This is required for updating expenses. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
		"<input name=expenselineid#                  desc='The line id of this item. The lineId can be used to update this item.'/> ";
	}
	/**
	 * Header outputs written once per row by setTransactionOutput. Date, timecreated and
	 * timemodified are written only when non-empty. The inherited customFieldOutputParams is
	 * appended so header custom fields are described alongside.
	 */
	public static final String transactionOutputFields = 
		"<output name=id           \t\t              desc='The refId of the record.'/>" +
		"<output name=referencenumber             desc='Reference number for the transaction.'/>" + 
		"<output name=vendorname                  desc='Vendor for this transaction'/>" +
		"<output name=vendorid                    desc='Vendor for this transaction'/>" +
		"<output name=date                        desc='Date of transaction.'/>" + 
		"<output name=accountspayable             desc='Reference to the Accounts Payable account.'/>" + 
   		"<output name=accountspayableid           desc='Reference to the Accounts Payable account.'/>" + 
		"<output name=amount                      desc='Amount of the transaction.'/>" +
		"<output name=includelinkedtxns           desc='Indicates whether to include linked transactions in the response.'/>" + 
		"<output name=memo                        desc='Memo for the transaction.'/>" +
		"<output name=exchangerate                desc='Indicates the exchange rate for the transaction.'/>" + 
		"<output name=txnnumber                   desc='The transaction number.'/>" + 
		"<output name=timecreated                 desc='The time the transaction was created.'/>" + 
		"<output name=timemodified                desc='The time the transaction was modified.'/>" + 
		"<output name=editsequence                desc='An identifier for this copy of the object.'/>" + 
		"<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +		
		customFieldOutputParams;
	
	/**
	 * expenseitemcount is a single value per row, while every name with # repeats once per expense
	 * line as written by addExpenseOutput.
	 */
	public static final String expenseOutputFields = 
		"<output name=expenseitemcount                 desc='The number of expense items'/>" +
		"<output name=expensememo#                   desc='A memo for this expense line.'/> " + 
		"<output name=expenseaccount#                desc='The account that this expense line is being charged to.'/> " + 
		"<output name=expenseaccountid#              desc='The account that this expense line is being charged to.'/> " + 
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
	 * itemcount is a single value, while the # fields repeat per item line. For a group line,
	 * addItemOutput also writes these same names for each sub-line of the group.
	 */
	public static final String itemOutputFields = 
		"<output name=itemcount                        desc='The count of line items.'/>" +
  		"<output name=itemname#                      desc='The item name.'/>" +
  		"<output name=itemid#                        desc='The item id.'/>" +
  		"<output name=itemgroup#                     desc='Item group name. Reference to a group of line items this item is part of.'/>" + 
  		"<output name=itemgroupid#                   desc='Item group id. Reference to a group of line items this item is part of.'/>" + 
  		"<output name=itemdescription#               desc='A description of the item.'/>" +
  		"<output name=itemquantity#                  desc='The quantity of items or item group.'/>" +
  		"<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>" + 
  		"<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>" + 
  		"<output name=itemamount#                    desc='Total amount for this item.'/>" +
  		"<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>" +
  		"<output name=itemlotnumber#                 desc='Lot number of the Item.'/>" +
  		"<output name=itemoverrideaccount#           desc='An account which will override the default account for the line item.' />" + 
  		"<output name=itemoverrideaccountid#         desc='An account which will override the default account for the line item.' />" + 
		"<output name=itemcost#                      desc='Unit cost for item.'/>" +
		"<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>" +
		"<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>" +
		"<output name=itemclass#                     desc='The class name of this item.'/>" +
		"<output name=itemclassid#                   desc='The class id of this item.'/>" +
		"<output name=itemlinktotxnid#               desc='A link to an existing PurchaseOrder transaction. QBXMLVersion must be set to 6.0 or higher.'/>" + 
		"<output name=itemlinktotxnlineid#           desc='A link to an existing PurchaseOrder transaction line item. QBXMLVersion must be set to 6.0 or higher.'/>" +
  		"<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>" +
  		"<output name=itembillablestatus#            desc='Billing status of this item.'/>" +  		
  		itemCustomFieldParams;


	/**
	 * One set of these indexed values is written per linked transaction by addLinkedTxnOutput.
	 */
	public static final String linkedTxnOutputFields =
  		"<output name=transactionid#                   desc='ID of a linked transaction.'/>" +
  		"<output name=transactiontype#                 desc='Type of a linked transaction.'/>" +
  		"<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" +
  		"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" +
  		"<output name=transactionamount#               desc='Amount of a linked transaction.'/>" +
  		"<output name=transactiondate#                 desc='Date of a linked transaction.'/>";  		

	/**
	 * Each header field is copied only when hasValue accepts it, so an absent parameter leaves
	 * data's current value in place, which in update mode keeps the value already loaded. Item
	 * lines and then expense lines are processed after the header, and the final check needs both
	 * to have finished.
	 */
	protected void populateFromRequest(RequestParams params, ItemReceiptData data) throws QbException
	{
		String s;

		s = params.getValue("referencenumber");
		if (hasValue(s))
			data.setReferenceNumber(s);		

		s = params.getValue("vendorname");
		if (hasValue(s))
			data.setVendorName(s);		

		s = params.getValue("vendorid");
		if (hasValue(s))
			data.setVendorId(s);		

		// The date text goes through the inherited formatDate before it is stored, rather than
		// being stored as typed.
		s = params.getValue("date");
		if (hasValue(s))
			data.setDate(formatDate(s));

		s = params.getValue("accountspayable");
		if (hasValue(s))
			data.setAccountsPayable(s);		

    	s = params.getValue("accountspayableid");
		if (hasValue(s))
			data.setAccountsPayableId(s);		

		s = params.getValue("memo");
		if (hasValue(s))
			data.setMemo(s);		

    	// The flag is parsed by BoolParser into a boolean, and setTransactionOutput later writes
    	// it back as the text of that boolean.
    	s = params.getValue("includelinkedtxns");
		if (hasValue(s))
			data.setIncludeLinkedTxns(BoolParser.parse(s));		

		// The exchange rate has no setter here. It is passed as the config string
		// "ExchangeRate=<value>", and setTransactionOutput reads it back with
		// data.config("ExchangeRate").
		s = params.getValue("exchangerate");
		if (hasValue(s))
			data.config("ExchangeRate=" + s);

		s = params.getValue("linktotxnid");
		if (hasValue(s))
			data.setLinkToTxnId(s);

		// The value is normalised by StringUtil.parseBoolean, with false passed as the fallback,
		// before it is written into the IsTaxIncluded config string.
		s = params.getValue("istaxincluded");
		if (hasValue(s))
			data.config("IsTaxIncluded=" + StringUtil.parseBoolean(s, false));
						
		// Both line passes must run before the check below, because that check counts the lines
		// they leave behind.
		populateItemLines(params, data);

		populateExpenseLines(params, data);
		
		// Example: an update on a receipt holding one item line and no expense lines, whose only
		// request line has item_behavior DELETE, leaves both counts at 0 and throws here.
		if(getValueMode() == 1 && data.getExpenseLineCount() == 0 && data.getItemLineCount() == 0)
			throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
	}
	
	/**
	 * In update mode, data already holds the receipt's current lines, and each request line is
	 * applied to one of them by line id. In add mode, the list is cleared and rebuilt in request
	 * order. Group lines take a separate path through extraItems and are merged back after the
	 * main loop.
	 */
	private void populateItemLines(RequestParams params, ItemReceiptData data) throws QbException
	{
		int lineItemCount = 0;
		// Snapshot of the line ids present before this call, filled only in update mode; the
		// deleteabsentlines step compares against it.
		String[] lineItemInFile = null;
		// Comma-terminated list of every line id the request touched, for example "12,15,". It is
		// searched with a leading comma added so that only whole ids match.
		String usedLineItemId = "";

		// Holds a LineItemData wrapper for each existing group line, so group edits can be applied
		// to the wrapper and copied back later.
		Vector extraItems = new Vector();
		
		if(getValueMode() == 1)
		{
			// The ids are copied before any change, because deletions and additions below shift
			// positions and alter the list.
			lineItemInFile = new String[data.getItemLineCount()];
			for(int iii = 0; iii < data.getItemLineCount(); iii ++)
			{
				lineItemInFile[iii] = data.getItemLineId(iii);
				//Get not-flat line item node and add it to ExtraItems
				if(!StringUtil.isNullOrEmpty(data.getItemGroupId(iii)))
				{
					// A line with a group id is wrapped in a LineItemData built from data's
					// context and that line's aggregate. applyLineItem works on this wrapper, and
					// the merge loop after the main pass copies it back.
					LineItemData li = new LineItemData();
					li.setMode(0);
					li.setContext(data.getContext());
					li.setAggregate(data.getItemLineAggregate(iii));					
					extraItems.add(li);
				}
			}
		 	// In update mode, the number of item_behavior values decides how many indexed request
		 	// lines are read.
		 	lineItemCount = params.getCount("item_behavior");
		}
		else if(getValueMode() == 0)
		{
			// In add mode, the line count is the largest index count among parameters matching
			// item*. For example, itemname given for 3 lines and itemcost for 2 gives 3 lines.
			ParamMap mr = params.getMetadata();
			String[] keys = mr.findKeys("item*");
			for(int iii = 0; iii < keys.length; iii++)
			{
				if(mr.getIndexCount(keys[iii]) > lineItemCount)
					lineItemCount = mr.getIndexCount(keys[iii]);
			}
			// Clearing first means positions 0..n-1 are filled in request order, so the loop index
			// is also the new line's position.
			data.clearItemLines();
		}
			
		for (int iii = 0; iii < lineItemCount; iii++)
		{
			String lineItemId = params.getIndexedValue("itemlineid", iii);
			String itemName = params.getIndexedValue("itemname", iii);
			String itemId = params.getIndexedValue("itemid", iii);
			String itemDescription = params.getIndexedValue("itemdescription", iii);
			String itemQuantity = params.getIndexedValue("itemquantity", iii);			
			String itemUnitOfMeasure = params.getIndexedValue("itemunitofmeasure", iii);
			
			String itemCost = params.getIndexedValue("itemcost", iii);
			String itemAmount = params.getIndexedValue("itemamount", iii);
			String itemCustomer = params.getIndexedValue("itemcustomer", iii);
			String itemCustomerId = params.getIndexedValue("itemcustomerid", iii);
			String itemClass = params.getIndexedValue("itemclass", iii);
			String itemClassId = params.getIndexedValue("itemclassid", iii);
			String itemLinkToTxnId = params.getIndexedValue("itemlinktotxnid", iii);
			String itemLinkToTxnLineId = params.getIndexedValue("itemlinktotxnlineid", iii);
			String itemTaxCode = params.getIndexedValue("itemtaxcode", iii);
			String itemTaxCodeId = params.getIndexedValue("itemtaxcodeid", iii);
			
			String itemBillableStatus = params.getIndexedValue("itembillablestatus", iii);
			String itemOverrideAccount = params.getIndexedValue("itemoverrideaccount", iii);
			String itemOverrideAccountId = params.getIndexedValue("itemoverrideaccountid", iii);
			
			String itemGroup = params.getIndexedValue("itemgroup", iii);
			String itemGroupId = params.getIndexedValue("itemgroupid", iii);
			String itemBehavior =  params.getIndexedValue("item_behavior", iii);
			// Starts as the request index. In update mode it is replaced by the position of the
			// matched existing line or by the position of the newly appended line.
			int itemPos = iii;
			// Together with linkItemLine, this picks which of the three field sets below is copied
			// onto the line.
			boolean groupItemLine = false;
			boolean linkItemLine = false;
			
			if(getValueMode() == 1)
			{
				// Every line processed in update mode needs its own behavior; there is no default.
				if(StringUtil.isNullOrEmpty(itemBehavior))
					throw new ValidationException("The item_behavior must be specified for Update items.");
								
				//Apply line item if other LineItem node present
				if(((!StringUtil.isNullOrEmpty(itemGroup)) || (!StringUtil.isNullOrEmpty(itemGroupId)) || (!StringUtil.isNullOrEmpty(lineItemId))) && applyLineItem(extraItems, 0, params, iii))
					continue;
										
				// Before this point, a line that names a group or a line id is first offered to
				// applyLineItem with extraItems, and a true result skips the rest of this
				// iteration. Past that, any behavior other than ADD (compared after toUpperCase)
				// must point at an existing line id.
				if(!itemBehavior.toUpperCase().equals("ADD"))
				{					
					//lineItemId can not be empty
					if(StringUtil.isNullOrEmpty(lineItemId))
						throw new ValidationException("The itemlineid must be specified for update or delete line items.");
					
					//If this is an Update Or Delete, store its index for use later
					usedLineItemId = usedLineItemId + lineItemId + ",";
					// Linear search by id. If nothing matches, jjj ends equal to the count and the
					// check below throws. Example: existing ids "A" and "B" with itemlineid "C"
					// leave jjj at 2, which equals the count, so it throws.
					int jjj = 0;
					for (; jjj < data.getItemLineCount(); jjj++)
					{
						if (lineItemId.equals(data.getItemLineId(jjj)))
						{
							itemPos = jjj;
							break;
						}
					}
					
					if (jjj == data.getItemLineCount())
						throw new ValidationException("The line item of lineid " + lineItemId + " can not be found.");
				}
				else
				{
					//A newly added line is marked with the line id -1
					lineItemId = "-1";
					// The position is taken before addItemLine grows the list, so with 2 existing
					// lines the new one lands at index 2.
					itemPos = data.getItemLineCount();
					data.addItemLine();
				}
				
				// A deleted line skips all field copying. Later request lines still find their
				// targets correctly, because each lookup searches by id afresh after earlier
				// removals have shifted positions.
				if (itemBehavior.toUpperCase().equals("DELETE"))
				{
					data.removeItemLine(itemPos);
					continue;
				}
				else if(itemBehavior.toUpperCase().equals("UPDATE"))
				{
					//Keep the existing values for fields that were not given
					if(itemGroup == null)
						itemGroup = data.getItemGroup(itemPos);
					if(itemGroupId == null)
						itemGroupId = data.getItemGroupId(itemPos);
					// These fallbacks feed the classification below. Without them, an UPDATE that
					// only changes quantity would carry no group or name and would not be treated
					// as a group line. A behavior word other than ADD, DELETE or UPDATE skips both
					// these fallbacks and the amount recomputation, but still has its fields
					// copied.
					if(itemName == null)
						itemName = data.getItemName(itemPos);
					if(itemId == null)
						itemId = data.getItemId(itemPos);
				}
				// An updated line keeps its real id, and an added line gets "-1".
				data.setItemLineId(itemPos, lineItemId);
			}
			else if(getValueMode() == 0)		
			{
				// Add mode appends without lookup, and itemPos stays equal to iii because the list
				// was cleared above.
				data.addItemLine();
			}
			// Group name or id makes a group line. Otherwise, an item name or id makes a plain
			// line. With neither, a link id makes a link line. With nothing at all, both flags
			// stay false and the line takes the plain branch.
			if (StringUtil.isNullOrEmpty(itemGroup) && StringUtil.isNullOrEmpty(itemGroupId))
			{
				if (StringUtil.isNullOrEmpty(itemName) && StringUtil.isNullOrEmpty(itemId))
				{
					// Item is not identified by Group or Non Group, so it can only be a link to a transaction line
					if (!StringUtil.isNullOrEmpty(itemLinkToTxnId) || !StringUtil.isNullOrEmpty(itemLinkToTxnId) || !StringUtil.isNullOrEmpty(itemLinkToTxnLineId))
						linkItemLine = true;
				}
				else
					groupItemLine = false;
			}
			else
				groupItemLine = true;
			
			// Quantity and unit of measure are copied for every kind of line, before the branch on
			// line kind.
			if(!StringUtil.isNullOrEmpty(itemQuantity))
				data.setItemQuantity(itemPos, itemQuantity);			
			if(hasValue(itemUnitOfMeasure))
				data.setItemUnitOfMeasure(itemPos, itemUnitOfMeasure);

			// Link handling runs only in add mode. In update mode, a line with only link ids falls
			// through to the plain branch.
			if(linkItemLine && getValueMode() == 0)
			{
				// The two link ids must come together: an itemlinktotxnid without an
				// itemlinktotxnlineid, or the reverse, throws. Giving neither never reaches this
				// point.
				if((hasValue(itemLinkToTxnId) && !hasValue(itemLinkToTxnLineId)) || (!hasValue(itemLinkToTxnId) && hasValue(itemLinkToTxnLineId)))
					throw new QbException("QuickBooks Error", "Both the ItemLinkToTxnId and ItemLinkToTxnLineId must be specified to link a line item to a Purchase Order");

				// The link ids are passed as indexed config strings such as
				// "ItemLineLinkToTxnId[2]=<id>", and addItemOutput reads them back under the same
				// keys.
				data.config("ItemLineLinkToTxnId[" + itemPos + "]=" + itemLinkToTxnId);
				data.config("ItemLineLinkToTxnLineId[" + itemPos + "]=" + itemLinkToTxnLineId);
				
				if(!StringUtil.isNullOrEmpty(itemAmount))
					data.setItemAmount(itemPos, itemAmount);
			}
			else if(groupItemLine)
			{				
				// A group line takes only its group name and id here. Cost, amount, customer,
				// class, tax code, billable status and override account given for it are not
				// copied.
				if (!StringUtil.isNullOrEmpty(itemGroup))
					data.setItemGroup(itemPos, itemGroup);
				if (!StringUtil.isNullOrEmpty(itemGroupId))
					data.setItemGroupId(itemPos, itemGroupId);
			}
			else
			{
				// Each field is copied only when given, so an update leaves omitted fields at
				// their stored values.
				if (!StringUtil.isNullOrEmpty(itemName))
					data.setItemName(itemPos, itemName);
				if (!StringUtil.isNullOrEmpty(itemId))
					data.setItemId(itemPos, itemId);
				if (hasValue(itemDescription))
					data.setItemDescription(itemPos, itemDescription);
				
				if(!StringUtil.isNullOrEmpty(itemCost))
					data.setItemCost(itemPos, itemCost);

				if(!StringUtil.isNullOrEmpty(itemAmount))
					data.setItemAmount(itemPos, itemAmount);
				
				if(hasValue(itemCustomer))
					data.setItemCustomer(itemPos, itemCustomer);
				if(hasValue(itemCustomerId))
					data.setItemCustomerId(itemPos, itemCustomerId);
				
				if(hasValue(itemClass))
					data.setItemClass(itemPos, itemClass);
				if(hasValue(itemClassId))
					data.setItemClassId(itemPos, itemClassId);

				if(hasValue(itemTaxCode))
					data.setItemTaxCode(itemPos, itemTaxCode);
				if(hasValue(itemTaxCodeId))
					data.setItemTaxCodeId(itemPos, itemTaxCodeId);
			
				// The billable status text is converted by BillableStatusMapper.toStatus before it
				// is stored, and output converts it back with toText.
				if(!StringUtil.isNullOrEmpty(itemBillableStatus))
					data.setItemBillableStatus(itemPos, BillableStatusMapper.toStatus(itemBillableStatus));

				if(hasValue(itemOverrideAccount))
					data.setItemOverrideAccount(itemPos, itemOverrideAccount);
				if(hasValue(itemOverrideAccountId))
					data.setItemOverrideAccountId(itemPos, itemOverrideAccountId);				
			}

			//Supply the total amount for an updated item
			if(getValueMode() == 1 && itemBehavior.toUpperCase().equals("UPDATE"))
			{
				// When an UPDATE gives no amount, the amount is recomputed from the quantity and
				// cost now stored on the line. For example, quantity 3 and cost 2.50 give 7.5,
				// which is passed to formatAmount. The amount is left as stored if either parsed
				// value is negative.
				if(StringUtil.isNullOrEmpty(itemAmount))
				{
					double amount = 0.0;
					double dblCost = 0.0;
					
					dblCost = parseAmount(data.getItemCost(itemPos));
					amount = parseAmount(data.getItemQuantity(itemPos));
					if(amount >= 0 && dblCost >= 0)
						data.setItemAmount(itemPos, formatAmount(amount * dblCost));
				}						
			}
		}


		/* Combine the non-flat and flat line items into one list */
		if (getValueMode() == 1)
		{
			// Each wrapped group line is merged back. A group line id other than "-1" replaces the
			// aggregate of the existing line with that id and marks the id as used. A "-1" group
			// line id is appended as a new line.
			for(int iii = 0; iii < extraItems.size(); iii++)
			{
				// The count is read on every pass because the append below grows it, and the value
				// read before addItemLine is the index the new line receives.
				int itemLineCount = data.getItemLineCount();
				
				LineItemData li = (LineItemData)extraItems.get(iii);
				String nodeId = li.getGroupLineId();

				if(!nodeId.equals("-1"))
				{
					// Recording the id here keeps the deleteabsentlines step below from removing a
					// group line the request touched.
					usedLineItemId = usedLineItemId + nodeId + ",";

					for(int jjj = 0; jjj < itemLineCount; jjj ++)
					{
						if(nodeId.equals(data.getItemLineId(jjj)))
						{
							data.setItemLineAggregate(jjj, li.getAggregate());
							break;
						}
					}
				}
				else
				{
					data.addItemLine();
					data.setItemLineAggregate(itemLineCount, li.getAggregate());
				}
			}
			
			if(getValueMode() == 1 && !StringUtil.isNullOrEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("itemreceiptlineitems"))
			{
				for(int iii = 0; iii < lineItemInFile.length; iii ++)
				{						
					String lineItemIdInFile = lineItemInFile[iii];
					if(("," + usedLineItemId).indexOf("," + lineItemIdInFile + ",") == -1)
					{
						// The position is searched by id again because earlier removals in this
						// loop shift later lines.
						for(int jjj = 0; jjj < data.getItemLineCount(); jjj ++)
						{
							if(lineItemIdInFile.equals(data.getItemLineId(jjj)))
							{
								data.removeItemLine(jjj);
								break;
							}
						}
					}
				}
			}			
		}

		//Indicate if clearing all line items is desired
		if(getValueMode() == 1 && lineItemCount > 0 && data.getItemLineCount() == 0)
			data.config("ClearItemLinesFlag=True");	
	}
	
	/**
	 * Follows the same add and update scheme as populateItemLines, but without group wrapping,
	 * applyLineItem, UPDATE fallbacks or amount recomputation. Every processed line that is not
	 * deleted gets its line id written and its given fields copied.
	 */
	private void populateExpenseLines(RequestParams params, ItemReceiptData data) throws QbException
	{
		int expenseLineCount = 0;
		String[] expenseLineItemInFile = null;
		String usedLineItemId = "";

		if(getValueMode() == 1)
		{
			// Ids present before any change, kept for the deleteabsentlines step.
			expenseLineItemInFile = new String[data.getExpenseLineCount()];
			for(int iii = 0; iii < data.getExpenseLineCount(); iii ++)
			{
				expenseLineItemInFile[iii] = data.getExpenseLineId(iii);
			}
		 	// As for items, the number of expensebehavior values fixes how many request lines are
		 	// read in update mode.
		 	expenseLineCount = params.getCount("expensebehavior");
		}
		else if(getValueMode() == 0)
		{
			// The add-mode count is the largest index count among expense* parameters; the list is
			// then cleared so positions follow request order.
			ParamMap mr = params.getMetadata();
			String[] keys = mr.findKeys("expense*");
			for(int iii = 0; iii < keys.length; iii++)
			{
				if(mr.getIndexCount(keys[iii]) > expenseLineCount)
					expenseLineCount = mr.getIndexCount(keys[iii]);
			}
			data.clearExpenseLines();
		}
		
		for(int iii = 0; iii < expenseLineCount; iii++)			
		{
			String expenseAccount = params.getIndexedValue("expenseaccount", iii);
			String expenseAccountId = params.getIndexedValue("expenseaccountid", iii);
			String expenseMemo = params.getIndexedValue("expensememo", iii);
			String expenseAmount = params.getIndexedValue("expenseamount", iii);
			String expenseBillableStatus = params.getIndexedValue("expensebillablestatus", iii);
			String expenseCustomer = params.getIndexedValue("expensecustomer", iii);
			String expenseCustomerId = params.getIndexedValue("expensecustomerid", iii);
			String expenseClass = params.getIndexedValue("expenseclass", iii);
			String expenseClassId = params.getIndexedValue("expenseclassid", iii);

			String expenseTaxCode = params.getIndexedValue("expensetaxcode", iii);
			String expenseTaxCodeId = params.getIndexedValue("expensetaxcodeid", iii);
			String expenseLineId = params.getIndexedValue("expenselineid", iii);
			String expenseBehavior =  params.getIndexedValue("expensebehavior", iii);
			// Replaced in update mode by the matched or newly appended position.
			int expenseItemPos = iii;

			if(getValueMode() == 1)
			{
				// A missing behavior on any processed update line stops the whole request.
				if(StringUtil.isNullOrEmpty(expenseBehavior))
					throw new ValidationException("The expensebehavior must be specified for Update items.");
				
				if(!expenseBehavior.toUpperCase().equals("ADD"))
				{
					if(StringUtil.isNullOrEmpty(expenseLineId))
						throw new ValidationException("The expenselineid must be specified for update or delete line items.");
					
					//If this is an Update Or Delete, store its index for use later
					usedLineItemId = usedLineItemId + expenseLineId + ",";
					// If the id search runs off the end, jjj equals the count and the check below
					// throws.
					int jjj = 0;
					for (; jjj < data.getExpenseLineCount(); jjj++)
					{
						if (expenseLineId.equals(data.getExpenseLineId(jjj)))
						{
							expenseItemPos = jjj;
							break;
						}
					}

					if (jjj == data.getExpenseLineCount())
						throw new ValidationException("The expense item of lineid " + expenseLineId + " can not be found.");
				}
				else
				{
					// A new expense line is marked "-1", and its position is the count taken
					// before addExpenseLine, for example 3 when three lines exist.
					expenseLineId = "-1";
					expenseItemPos = data.getExpenseLineCount();
					data.addExpenseLine();
				}
				
				// Deletion skips the field copying. Later lookups search by id again, so the index
				// shift caused by removal is harmless.
				if(expenseBehavior.toUpperCase().equals("DELETE"))
				{
					data.removeExpenseLine(expenseItemPos);
					continue;
				}
				else
				{
					data.setExpenseLineId(expenseItemPos, expenseLineId);
				}
			}
			else if(getValueMode() == 0)
			{
				// In add mode the list was cleared above, so expenseItemPos equals the appended
				// position.
				data.addExpenseLine();
			}

			// Fields are copied only when given, leaving stored values in place for omitted ones.
			if(!StringUtil.isNullOrEmpty(expenseAccount))
				data.setExpenseAccount(expenseItemPos, expenseAccount);

			if(!StringUtil.isNullOrEmpty(expenseAccountId))
				data.setExpenseAccountId(expenseItemPos, expenseAccountId);
			
			if(hasValue(expenseMemo))
				data.setExpenseMemo(expenseItemPos, expenseMemo);

			if(!StringUtil.isNullOrEmpty(expenseAmount))
				data.setExpenseAmount(expenseItemPos, expenseAmount);
			
			// The billable status text is converted by BillableStatusMapper.toStatus, mirroring
			// the toText call in addExpenseOutput.
			if(!StringUtil.isNullOrEmpty(expenseBillableStatus))
				data.setExpenseBillableStatus(expenseItemPos, BillableStatusMapper.toStatus(expenseBillableStatus));

			if(hasValue(expenseCustomer))
				data.setExpenseCustomer(expenseItemPos, expenseCustomer);
			if(hasValue(expenseCustomerId))
				data.setExpenseCustomerId(expenseItemPos, expenseCustomerId);
				
			if(hasValue(expenseClass))
				data.setExpenseClass(expenseItemPos, expenseClass);
			if(hasValue(expenseClassId))
				data.setExpenseClassId(expenseItemPos, expenseClassId);
			
			//TaxCode
			if(hasValue(expenseTaxCode))
				data.setExpenseTaxCode(expenseItemPos, expenseTaxCode);
			if(hasValue(expenseTaxCodeId))
				data.setExpenseTaxCodeId(expenseItemPos, expenseTaxCodeId);
		}

		// Same cleanup as for items, triggered by the text "itemreceiptexpenseitems" in
		// deleteabsentlines. It removes pre-existing expense lines whose ids are not in
		// usedLineItemId.
		if(getValueMode() == 1 && !StringUtil.isNullOrEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("itemreceiptexpenseitems"))
		{
			for(int iii = 0; iii < expenseLineItemInFile.length; iii ++)
			{						
				String lineItemIdInFile = expenseLineItemInFile[iii];
				// The leading comma keeps, for example, id "5" from matching inside the used list
				// "15,".
				if(("," + usedLineItemId).indexOf("," + lineItemIdInFile + ",") == -1)
				{
					// Searched by id because earlier removals in this loop shift positions.
					for(int jjj = 0; jjj < data.getExpenseLineCount(); jjj ++)
					{
						if(lineItemIdInFile.equals(data.getExpenseLineId(jjj)))
						{
							data.removeExpenseLine(jjj);
							break;
						}
					}
				}
			}
		}

		//Indicate if clearing all line items is desired
		if(getValueMode() == 1 && expenseLineCount > 0 && data.getExpenseLineCount() == 0)
			data.config("ClearExpenseLinesFlag=True");		
	}
	
	/**
	 * Custom fields are paired by index from customfield_name and customfield_value. Entries with
	 * an empty name are skipped. The owner id is taken from whatever id data holds when this runs.
	 */
	protected void populateCustomFields(RequestParams params, ItemReceiptData data) throws QbException
	{
		int customFieldCount = params.getCount("customfield_name");
		boolean customFieldPresent = false;

		if (customFieldCount > 0)
			data.setCustomFieldOwnerId(data.getId());

		for(int iii = 0; iii < customFieldCount; iii++)
		{
			String name = params.getIndexedValue("customfield_name", iii);
			if(!StringUtil.isNullOrEmpty(name))
			{
				String value = params.getIndexedValue("customfield_value", iii);
				// A name with no matching value is still added, with an empty string as its value.
				if(value == null)
					value = "";
				data.addCustomField(name, value);
				customFieldPresent = true;
			}
		}

		if (customFieldPresent)	data.setCustomFieldOwnerId(data.getId());
	}

	protected void buildResponse(RequestParams params, ItemReceiptData data) throws QbException
	{
		// The empty suffix is passed as the rows@next value for every row written.
		writeResponse(params, data, "");
	}

	protected void writeResponse(RequestParams params, ItemReceiptData data, String suffix) throws QbException
	{
		// The response XML is logged before any output is written, so it is recorded even if
		// output writing throws.
		logResponse(params, data);

		String outputItem = params.getValue("outputitem");
		
		// outputitem is compared exactly, so "lineitem", "expenseitem" and "linkedtxn" select one
		// row per line of that kind, and any other value, including a different letter case, gives
		// the combined single row.
		if(!StringUtil.isNullOrEmpty(outputItem) && outputItem.equals("lineitem"))			
		{
			addItemOutput(params, data, true, suffix);			
		}
		else if(!StringUtil.isNullOrEmpty(outputItem) && outputItem.equals("expenseitem"))
		{
			addExpenseOutput(params, data, true, suffix);			
		}
		else if(!StringUtil.isNullOrEmpty(outputItem) && outputItem.equals("linkedtxn"))
		{
			addLinkedTxnOutput(params, data, true, suffix);			
		}		
		else
		{
			// Combined form: header, linked transactions, expense lines and item lines are written
			// with addRow false, then the single nextRow closes the row.
			setTransactionOutput(params, data);
			
			addLinkedTxnOutput(params, data, false, suffix);

			addExpenseOutput(params, data, false, suffix);

			addItemOutput(params, data, false, suffix);
			
			params.setOutput("rows@next", suffix);
			params.nextRow();
		}		
	}

	private void setTransactionOutput(RequestParams params, ItemReceiptData data) throws QbException
	{
		// Date, timecreated and timemodified are written only when non-empty; the other header
		// fields are written as returned.
		params.setOutput("id", data.getId());
		params.setOutput("referencenumber", data.getReferenceNumber());
		params.setOutput("vendorname", data.getVendorName());
		params.setOutput("vendorid", data.getVendorId());
		if(!StringUtil.isNullOrEmpty(data.getDate()))			
			params.setOutput("date", data.getDate());
		params.setOutput("accountspayable", data.getAccountsPayable());
		params.setOutput("accountspayableid", data.getAccountsPayableId());
		params.setOutput("amount", data.getAmount());
		params.setOutput("memo", data.getMemo());
		params.setOutput("exchangerate", data.config("ExchangeRate"));
		// Concatenating with "" turns the boolean into the text "true" or "false".
		params.setOutput("includelinkedtxns", "" + data.getIncludeLinkedTxns());
		if(!StringUtil.isNullOrEmpty(data.config("TimeCreated")))
			params.setOutput("timecreated", data.config("TimeCreated"));
		if(!StringUtil.isNullOrEmpty(data.config("TimeModified")))
			params.setOutput("timemodified", data.config("TimeModified"));
		params.setOutput("editsequence", data.config("EditSequence"));
		params.setOutput("istaxincluded", data.config("IsTaxIncluded"));
		params.setOutput("txnnumber", data.config("TransactionNumber"));
		
		// The value written as transactioncount is the number of linked transactions.
		int customFieldCount = data.getLinkedTxnCount();
		params.setOutput("transactioncount", "" + customFieldCount);		
		
		// Header custom fields are read from the response XML rather than from a getter on data.
		readCustomFields(params, data.getResponseXml());
	}
	
	private void addLinkedTxnOutput(RequestParams params, ItemReceiptData data, boolean addRow, String suffix) throws QbException
	{
		// In row mode, each linked transaction becomes its own row, repeating the header fields.
		// With no linked transactions, nothing is written, so the linkedtxn output mode then
		// produces no rows.
		for(int jj = 0; jj < data.getLinkedTxnCount(); jj ++)
		{
			params.setOutput("transactionid#", data.getLinkedTxnId(jj));
			if(!StringUtil.isNullOrEmpty(data.getLinkedTxnDate(jj)))
				params.setOutput("transactiondate#", data.getLinkedTxnDate(jj));
			params.setOutput("transactionlinktype#", data.getLinkedTxnLinkType(jj));
			params.setOutput("transactionreferencenumber#", data.getLinkedTxnReferenceNumber(jj));
			params.setOutput("transactiontype#", data.getLinkedTxnType(jj));			
			params.setOutput("transactionamount#", data.getLinkedTxnAmount(jj));

			if(addRow)
			{
				setTransactionOutput(params, data);
				
				params.setOutput("rows@next", suffix);
				params.nextRow();
			}
		}		
	}
	
	private void addExpenseOutput(RequestParams params, ItemReceiptData data, boolean addRow, String suffix) throws QbException
	{
		// The count is written before the loop, so it is present even when there are no expense
		// lines.
		int expenseAccountCount = data.getExpenseLineCount();
		params.setOutput("expenseitemcount", "" + expenseAccountCount);		
		
		for(int jj = 0; jj < expenseAccountCount; jj ++)
		{
			params.setOutput("expensememo#", data.getExpenseMemo(jj));
			params.setOutput("expenseaccount#", data.getExpenseAccount(jj));
			params.setOutput("expenseaccountid#", data.getExpenseAccountId(jj));
			params.setOutput("expenseamount#", data.getExpenseAmount(jj));
			params.setOutput("expensebillablestatus#", BillableStatusMapper.toText(data.getExpenseBillableStatus(jj)));
			
			params.setOutput("expensecustomer#", data.getExpenseCustomer(jj));
			params.setOutput("expensecustomerid#", data.getExpenseCustomerId(jj));
			params.setOutput("expenseclass#", data.getExpenseClass(jj));
			params.setOutput("expenseclassid#", data.getExpenseClassId(jj));
			
			params.setOutput("expensetaxcode#", data.getExpenseTaxCode(jj));
			params.setOutput("expensetaxcodeid#", data.getExpenseTaxCodeId(jj));
			params.setOutput("expenselineid#", data.getExpenseLineId(jj));
			
			//Custom fields
			params.setOutput("expensecustomfield#", extractDataExtRet(params, data.config("ExpenseLineAggregate[" + jj + "]")));

			// In row mode, every expense line gets its own row carrying the header fields.
			if(addRow)
			{
				setTransactionOutput(params, data);

				params.setOutput("rows@next", suffix);
				params.nextRow();
			}
		}		
	}
	
	/**
	 * Writes each item line. A line with a non-empty group name is expanded through a LineItemData
	 * wrapper: in row mode the group gets one row and each sub-line gets another, so a group of 2
	 * sub-lines yields 3 rows.
	 */
	private void addItemOutput(RequestParams params, ItemReceiptData data, boolean addRow, String suffix) throws QbException
	{
		int itemLineCount = data.getItemLineCount();
		params.setOutput("itemcount", "" + itemLineCount);		
		for(int jj = 0; jj < itemLineCount; jj ++)
		{
			params.setOutput("itemname#", data.getItemName(jj));
			params.setOutput("itemid#", data.getItemId(jj));
			params.setOutput("itemlineid#", data.getItemLineId(jj));
			params.setOutput("itemgroup#", data.getItemGroup(jj));
			params.setOutput("itemgroupid#", data.getItemGroupId(jj));
			params.setOutput("itemdescription#", data.getItemDescription(jj));
			params.setOutput("itemquantity#", data.getItemQuantity(jj));
			params.setOutput("itemtaxcode#", data.getItemTaxCode(jj));
			params.setOutput("itemtaxcodeid#", data.getItemTaxCodeId(jj));

			params.setOutput("itemunitofmeasure#", data.getItemUnitOfMeasure(jj));
			// Lot number has no getter here and is read from the indexed config key
			// "ItemLineLotNumber[n]".
			params.setOutput("itemlotnumber#", data.config("ItemLineLotNumber[" + jj + "]"));
			params.setOutput("itemoverrideaccount#", data.getItemOverrideAccount(jj));
			params.setOutput("itemoverrideaccountid#", data.getItemOverrideAccountId(jj));		
			
			params.setOutput("itemcost#", data.getItemCost(jj));
			params.setOutput("itemcustomer#", data.getItemCustomer(jj));
			params.setOutput("itemcustomerid#", data.getItemCustomerId(jj));
			params.setOutput("itemclass#", data.getItemClass(jj));
			params.setOutput("itemclassid#", data.getItemClassId(jj));

			// These keys are the same ones populateItemLines writes for link lines.
			params.setOutput("itemlinktotxnid#", data.config("ItemLineLinkToTxnId[" + jj + "]"));
			params.setOutput("itemlinktotxnlineid#", data.config("ItemLineLinkToTxnLineId[" + jj + "]"));
			
			//Billing status
			params.setOutput("itembillablestatus#", BillableStatusMapper.toText(data.getItemBillableStatus(jj)));
			
			// Here a line counts as a group when its group name is non-empty.
			if(!StringUtil.isNullOrEmpty(data.getItemGroup(jj)))
			{
				// The wrapper is built as in populateItemLines, from data's context and this
				// line's aggregate.
				LineItemData lineItemData  = new LineItemData();
				lineItemData.setMode(0);
				lineItemData.setContext(data.getContext());
				lineItemData.setAggregate(data.getItemLineAggregate(jj));
				
				// A group line's amount is the wrapper's total, not the amount stored on the line.
				params.setOutput("itemamount#", lineItemData.getTotalAmount());
				
				if(addRow)
				{
					setTransactionOutput(params, data);
	
					params.setOutput("rows@next", suffix);
					params.nextRow();
				}
												
				// Each sub-line writes the same item output names, using the group's name and id
				// for itemgroup and itemgroupid.
				for(int kkk = 0; kkk < lineItemData.getLineCount(); kkk++)
				{
					params.setOutput("itemamount#", lineItemData.getAmount(kkk));
					params.setOutput("itemname#", lineItemData.getItemName(kkk));
					params.setOutput("itemid#", lineItemData.getItemId(kkk));
					params.setOutput("itemlineid#", lineItemData.getLineId(kkk));
					params.setOutput("itemgroup#", lineItemData.getGroupName());
					params.setOutput("itemgroupid#", lineItemData.getGroupId());
					params.setOutput("itemdescription#", lineItemData.getDescription(kkk));
					params.setOutput("itemquantity#", lineItemData.getQuantity(kkk));
					params.setOutput("itemtaxcode#", lineItemData.getTaxCode(kkk));
					params.setOutput("itemtaxcodeid#", lineItemData.getTaxCodeId(kkk));
					params.setOutput("itemunitofmeasure#", lineItemData.getUnitOfMeasure(kkk));
					params.setOutput("itemoverrideaccount#", lineItemData.getOverrideAccount(kkk));
					params.setOutput("itemoverrideaccountid#", lineItemData.getOverrideAccountId(kkk));
					params.setOutput("itemcost#", lineItemData.getCost(kkk));
					params.setOutput("itemcustomer#", lineItemData.getCustomer(kkk));
					params.setOutput("itemcustomerid#", lineItemData.getCustomerId(kkk));
					params.setOutput("itemclass#", lineItemData.getItemClass(kkk));
					params.setOutput("itemclassid#", lineItemData.getItemClassId(kkk));
					params.setOutput("itembillablestatus#", BillableStatusMapper.toText(lineItemData.getBillableStatus(kkk)));
					
					//Custom Fields
					params.setOutput("itemcustomfields#", extractDataExtRet(params, lineItemData.getLineAggregate(kkk)));
	
					if(addRow)
					{
						setTransactionOutput(params, data);
		
						params.setOutput("rows@next", suffix);
						params.nextRow();
					}
				}				
			}
			else
			{
				//Custom Fields
				params.setOutput("itemcustomfields#", extractDataExtRet(params, data.getItemLineAggregate(jj)));
				
				// A plain line reports its own stored amount.
				params.setOutput("itemamount#", data.getItemAmount(jj));

				if(addRow)
				{
					setTransactionOutput(params, data);
					params.setOutput("rows@next", suffix);
					params.nextRow();
				}
			}
		}		
	}

	/**
	 * Logs only when logfile is set. The request XML is labelled by mode, and any other mode
	 * writes only the class name.
	 */
	protected void logRequest(RequestParams params, ItemReceiptData data) throws QbException
	{
		String fileName = "", err;
		// The assignment inside the condition captures the log file name for use below.
		if(!StringUtil.isNullOrEmpty(fileName = params.getValue("logfile")))
		{
			err = "";
			if(getValueMode() == 1)
				err += "Update request:\r\n" + data.getRequestXml() + "\r\n";
			else if(getValueMode() == 0)
				err += "Add request:\r\n" + data.getRequestXml() + "\r\n";
			else
				err += StringUtil.getClassName(this) + " request sent\r\n";
			// The leading line break separates entries in the shared log.
			LogManager.getLog(fileName).write(2, "\r\n" + err);
		}
	}

	/**
	 * Writes the response XML to the same logfile target used by logRequest, when one is set.
	 */
	protected void logResponse(RequestParams params, ItemReceiptData data) throws QbException
	{
		String fileName = "";
		if(!StringUtil.isNullOrEmpty(fileName = params.getValue("logfile")))
		{
			LogManager.getLog(fileName).write(2, "\r\nResponse:\r\n" + data.getResponseXml());
		}
	}
	
	/**
	 * The recordtofile value is placed in double quotes inside the RecordToFile config string.
	 * Nothing is sent when the parameter is empty.
	 */
	@Override
	protected void addRecordToFile(RequestParams params, ItemReceiptData data) throws QbException
	{
		//Send RecordToFile
		String recordToFile = params.getValue("recordtofile");
		if(!StringUtil.isNullOrEmpty(recordToFile))
			data.config("RecordToFile=\"" + recordToFile + "\"");
	}
}
