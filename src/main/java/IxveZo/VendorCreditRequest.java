/*
 * Handles a vendor credit request: it publishes the input and output field specs, copies request
 * parameters onto a shared QuickbooksGateway, and writes the gateway's data back out as result
 * rows. On the way in, setFieldsFromRequest sets the header fields and then calls parseItemLines
 * and parseExpenseLines, which either build fresh line lists (value mode 0, add) or merge ADD,
 * UPDATE and DELETE row edits into the lines already loaded on the gateway (value mode 1, logged
 * as an update request). On the way out, buildOutput calls writeOutput, which logs the response
 * and then emits rows. It emits either one combined row or one row per item, expense or
 * linked-transaction line, and each row repeats the header through writeTxnHeader. The gateway is
 * the only state the methods share, so the line parsers rely on the gateway line counts and ids
 * that earlier steps leave behind.
 */
package IxveZo;

import java.util.Vector;

/**
 * Every add or update branch below depends on the inherited getValueMode(), and each method reads
 * or writes the QuickbooksGateway passed to it rather than fields of this class.
 */
public class VendorCreditRequest extends QbRequestBase
{
	/**
	 * Header output spec, extended with the inherited customFieldOutputParams; its names match the
	 * keys that writeTxnHeader sets, where date, timecreated and timemodified are written only
	 * when the gateway holds a non-empty value.
	 */
	public static final String outputFields =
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
		"<output name=istaxincluded               desc='Determines if tax is included in the transaction amount.'/>" +
		"<output name=taxcode                     desc='The type of sales tax that will be charged for this Vendor Credit.'/>" +
		"<output name=taxcodeid                   desc='The type of sales tax that will be charged for this Vendor Credit.'/>" +
		"<output name=exchangerate                desc='Indicates the exchange rate for the transaction.'/>" +
		"<output name=txnnumber                   desc='The transaction number.'/>" +
		"<output name=timecreated                 desc='The time the transaction was created.'/>" +
		"<output name=timemodified                desc='The time the transaction was modified.'/>" +
		"<output name=editsequence                desc='An identifier for this copy of the object.'/>" +
		customFieldOutputParams;

	/**
	 * Item line outputs; a trailing '#' marks a name that is written once per line, while
	 * itemcount is written once by writeItemOutput before its loop.
	 */
	public static final String outputItemFields =
		"<output name=itemcount                        desc='The count of line items.'/>" +
		"<output name=itemname#                        desc='The item name.'/>" +
		"<output name=itemid#                          desc='The item id.'/>" +
		"<output name=itemgroup#                   desc='Item group name. Reference to a group of line items this item is part of.'/>" +
		"<output name=itemgroupid#                     desc='Item group id. Reference to a group of line items this item is part of.'/>" +
		"<output name=itemdescription#                        desc='A description of the item.'/>" +
		"<output name=itemquantity#                         desc='The quantity of items or item group.'/>" +
		"<output name=itemtaxcode#                 desc='Sales tax information for this item.'/>" +
		"<output name=itemtaxcodeid#                   desc='Sales tax information for this item.'/>" +
		"<output name=itemamount#                      desc='Total amount for this item.'/>" +
		"<output name=itemunitofmeasure#               desc='Unit of measure describing the Quantity.'/>" +
		"<output name=itemoverrideaccount#     \t\t\t\tdesc='An account which will override the default account for the line item.' />" +
		"<output name=itemoverrideaccountid#     \t\t\tdesc='An account which will override the default account for the line item.' />" +
		"<output name=itemcost#                        desc='Unit cost for item.'/>" +
		"<output name=itemcustomer#                desc='The name of the customer who ordered the item.'/>" +
		"<output name=itemcustomerid#                  desc='The id of the customer who ordered the item.'/>" +
		"<output name=itemclass#                   desc='The class name of the item.'/>" +
		"<output name=itemclassid#                     desc='The class id of the item.'/>" +
		"<output name=itemlineid#                      desc='The line id of the item. This lineId can be used to update this item.'/>"+
		"<output name=itembillablestatus#              desc='Billing status of this item.'/>";

	/**
	 * Expense line outputs, written by writeExpenseOutput; expenseitemcount is set before the
	 * per-line '#' values.
	 */
	public static final String outputExpenseFields =
		"<output name=expenseitemcount     \t            desc='The count of expense lines.'/>" +
		"<output name=expensememo#                      desc='A memo for this expense line.'/> " +
		"<output name=expenseaccount#                   desc='The account that this expense is being charged to.'/> " +
		"<output name=expenseaccountid#                 desc='The account that this expense is being charged to.'/> " +
		"<output name=expenseamount#                    desc='The total amount of this expense line.'/> " +
		"<output name=expensebillablestatus#            desc='The billing status of this expense line.'/> " + 
		"<output name=expensecustomer#              desc='The customer associated with this expense line.'/> " +
		"<output name=expensecustomerid#                desc='The customer associated with this expense line.'/> " +
		"<output name=expenseclass#                 desc='The class name of this expense.'/> " +
		"<output name=expenseclassid#                   desc='The class id of this expense.'/> " +
		"<output name=expensetaxcode#               desc='Sales tax information for this item.'/> " +
		"<output name=expensetaxcodeid#                 desc='Sales tax information for this item.'/> " +
		"<output name=expenselineid#                    desc='The line id of this item. The lineId can be used to update this item.'/> " ;

	/**
	 * Linked transaction outputs, one set per linked transaction reported by the gateway, written
	 * by writeLinkedTxnOutput.
	 */
	public static final String outputLinkedTxnFields =
		"<output name=transactionid#                   desc='ID of a linked transaction.'/>" + 
		"<output name=transactiontype#                 desc='Type of a linked transaction.'/>" +
		"<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" + 
		"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" + 
		"<output name=transactionamount#               desc='Amount of a linked transaction.'/>"+
		"<output name=transactiondate#                 desc='Date of a linked transaction.'/>";

	/**
	 * Builds the header input spec; the only part that varies by mode is whether date is marked
	 * required.
	 */
	protected String getInputSpec()
	{		
		StringBuffer sb = new StringBuffer();

		// Vendor name and vendor id are both accepted, and setFieldsFromRequest applies each of
		// them separately whenever it has a value.
		sb.append("<input name=vendorname             desc='Reference to the vendor for this transaction.'/>");
		
		sb.append("<input name=vendorid               desc='Reference to the vendor for this transaction.'/>");
		
		// value mode 0 adds a new transaction
		sb.append("<input name=date                   desc='Date of transaction.'  " +
			(getValueMode() == 0 ? "req=true" : "") + "/>");

		sb.append("<input name=referencenumber        desc='Reference number for the transaction.'/>");
		
		sb.append("<input name=accountspayable        desc='Reference to the Accounts Payable account.'/>");
		
		sb.append("<input name=accountspayableid      desc='Reference to the Accounts Payable account.'/>");
		
		// The text given here is turned into a boolean by BoolParser before it reaches the
		// gateway.
		sb.append("<input name=includelinkedtxns      desc='Indicates whether to include linked transactions in the response.' />");
		
		sb.append("<input name=memo                   desc='Memo of transaction.'/>");
		
		// The tax and exchange rate inputs below are not set through gateway setters;
		// setFieldsFromRequest passes them as "Name=value" config strings.
		sb.append("<input name=istaxincluded          desc='Determines if tax is included in the transaction amount.'/>");
		
		sb.append("<input name=taxcode                desc='The type of sales tax that will be charged for this Vendor Credit.'/>");
		
		sb.append("<input name=taxcodeid              desc='The type of sales tax that will be charged for this Vendor Credit.'/>");
		
		sb.append("<input name=exchangerate           desc='Indicates the exchange rate for the transaction.'/>");
		
		sb.append("<input name=memo                   desc='Memo of transaction.'/>");

		return sb.toString();
	}

	/**
	 * Item inputs; itemlineid# and item_behavior# are offered only in value mode 1, where
	 * parseItemLines needs them to find and edit existing lines.
	 */
	protected String getItemInputSpec()
	{
		return "<input name=itemname#     \t\t\t\t      desc='The name of the kind of item.' />" +
			"<input name=itemid#     \t\t\t\t              desc='The id of the kind of item.' />" +
			"<input name=itemgroup#     \t\t\t\t          desc='The name of the group of line items.' />" +
			"<input name=itemgroupid#     \t\t\t\t        desc='The id of the group of line items.' />" +
			"<input name=itemdescription#     \t\t\t\t    desc='A description of the item.' />" +
			"<input name=itemquantity#     \t\t\t\t        desc='The quantity of items or item group.' />" +
			"<input name=itemtaxcode#     \t\t\t\t        desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />" +
			"<input name=itemtaxcodeid#      \t\t\t\t      desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />" +
			"<input name=itemamount#     \t\t\t\t          desc='The total amount of this item.' />" +
			"<input name=itemunitofmeasure#     \t\t\t\t  desc='Unit of measure describing the Quantity. This requires QBXML Version 7.0 or higher.' />" +
			"<input name=itemoverrideaccount#     \t\t\t\tdesc='An account which will override the default account for the line item.' />" +
			"<input name=itemcost#     \t\t\t\t            desc='Unit cost for an item.' />" + 
			"<input name=itemcustomer#     \t\t\t\t        desc='The name of the customer who ordered the item. ' />" +
			"<input name=itemcustomerid#     \t\t\t\t      desc='The id of the customer who ordered the item. ' />" +
			"<input name=itemclass#     \t\t\t\t          desc='The class of item.' />" +
			"<input name=itemclassid#     \t\t\t\t        desc='The class of item.' />" +
			(getValueMode() == 1 ?
			"<input name=itemlineid#     desc='The line id of the item. This lineId used to update this item.' />" : "") +

			(getValueMode() == 1 ? 
			"<input name=item_behavior#   desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
			"<input name=itembillablestatus#     \t\t\t\t  desc='Billing status of this item.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />";
	}

	/**
	 * Expense inputs; expensebehavior# is offered only in value mode 1, matching
	 * parseExpenseLines, which in that mode counts rows by the number of expensebehavior values.
	 */
	protected String getExpenseInputSpec()
	{
		return "<input name=expenseaccount#               desc='The account that this expense is being charged to.'/>" +
			"<input name=expenseaccountid#                  desc='The account that this expense is being charged to.'/>" +
			"<input name=expensememo#                       desc='A memo for this expense line.'/>" +
			"<input name=expenseamount#     \t              desc='The total amount of this expense line.' />" +
			"<input name=expensebillablestatus#     \t\t\t\tdesc='The billing status of this expense line. ' " + " values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />" +
			"<input name=expensecustomer#     \t\t\t\t      desc='The customer associated with this expense line.' />" +
			"<input name=expensecustomerid#     \t\t\t\t    desc='The customer associated with this expense line.' />" +
			"<input name=expenseclass#     \t\t\t\t          desc='The class name of this expense. ' />" +
			"<input name=expenseclassid#     \t\t\t\t        desc='The class id of this expense. ' />" +
			"<input name=expensetaxcode#     \t\t\t\t        desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />" +
			"<input name=expensetaxcodeid#      \t\t\t\t    desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />" +

			(getValueMode() == 1 ?
			"<input name=expensebehavior#  desc='The behavior for the expense. This is required for updating expenses. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
			"<input name=expenselineid#                     desc='The line id of this item. The lineId can be used to update this item.'/> ";
	}

	/**
	 * Copies header parameters onto the gateway, touching only those that have a value so that an
	 * update keeps the fields it was not given, then merges item lines and then expense lines.
	 */
	protected void setFieldsFromRequest(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{		
		String refnumber = request.getParameter("referencenumber");

		if (hasValue(refnumber))
			qbgw.setRefNumber(refnumber);

		String vendorname = request.getParameter("vendorname");

		if (hasValue(vendorname))
			qbgw.setVendorName(vendorname);

		String vendorid = request.getParameter("vendorid");

		if (hasValue(vendorid))
			qbgw.setVendorId(vendorid);

		String date = request.getParameter("date");
		
		// The date is passed through formatDate before the gateway sees it.
		if (hasValue(date))
			qbgw.setTransactionDate(formatDate(date));

		String accountpayable = request.getParameter("accountspayable");

		if (hasValue(accountpayable))			
			qbgw.setAccountsPayableName(accountpayable);	

		String accountpayableid = request.getParameter("accountspayableid");

		if (hasValue(accountpayableid))			
			qbgw.setAccountsPayableId(accountpayableid);	

		String memo = request.getParameter("memo");

		if (hasValue(memo))			
			qbgw.setMemo(memo);	

		String includelinkedtxns = request.getParameter("includelinkedtxns");

		if (hasValue(includelinkedtxns))
			qbgw.setIncludeLinkedTxns(BoolParser.parse(includelinkedtxns));

		String istaxincluded = request.getParameter("istaxincluded");

		// These four values go through config strings, and writeTxnHeader reads them back with
		// config("IsTaxIncluded") and the matching names.
		if (hasValue(istaxincluded))			
			qbgw.config("IsTaxIncluded=" + istaxincluded);

		String taxcode = request.getParameter("taxcode");

		if (hasValue(taxcode))			
			qbgw.config("SalesTaxCodeName=" + taxcode);

		String taxcodeid = request.getParameter("taxcodeid");

		if (hasValue(taxcodeid))			
			qbgw.config("SalesTaxCodeId=" + taxcodeid) ;

		String exchangerate = request.getParameter("exchangerate");

		if (hasValue(exchangerate))			
			qbgw.config("ExchangeRate=" + exchangerate);

		// Items are handled before expenses; each parser changes only its own line list, and the
		// final check below needs both of them to have finished.
		parseItemLines(request, qbgw);

		parseExpenseLines(request, qbgw);

		// An update that ends with no item lines and no expense lines is rejected. For example, a
		// credit with one item line and a request holding a single item_behavior=DELETE row leaves
		// both counts at 0 and throws. Value mode 0 never reaches this check.
		if (getValueMode() == 1 && qbgw.getExpenseLineCount() == 0 && qbgw.getItemLineCount() == 0)

			throw new InvalidParamException("You may not delete the last Line Item in a Transaction." +
				" If you need to delete the transaction, perform a delete using the Transaction Id.");
	}

	/**
	 * Applies the request's item rows to the gateway's item lines. In value mode 1 it first
	 * records the existing line ids and item groups, then handles one row per item_behavior value,
	 * and afterwards writes changed groups back and may delete absent lines. In value mode 0 it
	 * clears the lines and appends one per row.
	 */
	private void parseItemLines(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		// Filled only in value mode 1, and only the deleteabsentlines step reads it, so it stays
		// null in the other modes.
		String[] existOrigLineIds = null;

		// Holds a LineItemGroup for each existing line that belongs to an item group;
		// applyLineItem can apply request rows to these, and the loop after the rows writes them
		// back as line XML.
		Vector orderLineGroup = new Vector();

		int itemCount = 0;

		if (getValueMode() == 1)
		{
			// The snapshot is taken before any row runs, because the adds and removes that follow
			// shift both line indexes and the count.
			existOrigLineIds = new String[qbgw.getItemLineCount()];

			for (int i = 0; i < qbgw.getItemLineCount(); i++)
			{
				existOrigLineIds[i] = qbgw.getItemLineId(i);

				// remember the existing item groups
				if (!StringUtil.isEmpty(qbgw.getItemGroupId(i)))
				{
					// A group is built from the whole transaction XML plus that line's XML, with
					// type 0, and the same steps are used again in writeItemOutput.
					LineItemGroup group = new LineItemGroup();

					group.setType(0);

					group.loadTransaction(qbgw.getTransactionXml());

					group.loadItemLine(qbgw.getItemLineXml(i));

					orderLineGroup.add(group);
				}
			}

			// In value mode 1 the number of rows is the number of item_behavior values, so extra
			// indexed values of other item fields are ignored.
			itemCount = request.getParameterCount("item_behavior");
		}
		else if (getValueMode() == 0)
		{
			MetadataRow info = (MetadataRow) request.getMetadata();

			// The row count is the largest count among all item* parameters; for example, itemname
			// given three times and itemquantity twice gives three rows.
			String[] iNames = info.findNames("item*");

			itemCount = 0;
			for (int i = 0; i < iNames.length; i++)
			{
				if (info.getCount(iNames[i]) > itemCount)
					itemCount = info.getCount(iNames[i]);
			}

			// Old lines are cleared so that the appended lines start at index 0 and line up with
			// the request index i.
			qbgw.resetItemLines();				
		}

		// Comma-terminated list of the line ids that non-ADD rows refer to, used later to decide
		// which original lines count as absent.
		String recordLineIds = "";

		for (int i = 0; i < itemCount; i++)
		{
			// Each field is read by row index; the UPDATE branch tests some of these for null,
			// which tells an omitted value apart from a given one.
			String lineId      = request.getIndexedParameter("itemlineid", i);
			String name        = request.getIndexedParameter("itemname", i);
			String id          = request.getIndexedParameter("itemid", i);
			String description = request.getIndexedParameter("itemdescription", i);
			String quantity    = request.getIndexedParameter("itemquantity", i);

			String unitofmeasure = request.getIndexedParameter("itemunitofmeasure", i);

			String cost       = request.getIndexedParameter("itemcost", i);

			String amount      = request.getIndexedParameter("itemamount", i);
			String customer    = request.getIndexedParameter("itemcustomer", i);
			String customerId  = request.getIndexedParameter("itemcustomerid", i);
			String eclass      = request.getIndexedParameter("itemclass", i);
			String eclassId    = request.getIndexedParameter("itemclassid", i);
			String taxcode     = request.getIndexedParameter("itemtaxcode", i);
			String taxcodeId   = request.getIndexedParameter("itemtaxcodeid", i);
			String billstatus  = request.getIndexedParameter("itembillablestatus", i);

			String overrideaccount   = request.getIndexedParameter("itemoverrideaccount", i);
			String overrideaccountId = request.getIndexedParameter("itemoverrideaccountid", i);
			
			String group    = request.getIndexedParameter("itemgroup", i);
			String groupId  = request.getIndexedParameter("itemgroupid", i);

			String behavior = request.getIndexedParameter("item_behavior", i);

			// The gateway index to edit starts as the row index, which is correct in value mode 0;
			// value mode 1 replaces it with the index of the matching line or of a newly appended
			// one.
			int position = i;

			if (getValueMode() == 1)
			{
				// In value mode 1 every processed row needs a behavior, since the count itself
				// comes from item_behavior.
				if (StringUtil.isEmpty(behavior))
					throw new InvalidParamException("The item_behavior must be specified for Update items.");

				// skip lines already applied to an item group
				if ((!StringUtil.isEmpty(group) || !StringUtil.isEmpty(groupId) || !StringUtil.isEmpty(lineId))
					&& applyLineItem(orderLineGroup, 0, request, i))

					continue;

				// Behavior is compared case-insensitively; any value other than ADD needs a line
				// id that matches an existing line, and the id is recorded before the lookup.
				if (behavior.toUpperCase().equals("ADD") == false)
				{
					if (StringUtil.isEmpty(lineId))

						throw new InvalidParamException("The itemlineid must be specified for update or delete line items.");

					recordLineIds += lineId + ",";

					// get the position
					int l = 0;

					// Linear search for the first gateway line with this id; its index becomes the
					// position.
					for (; l < qbgw.getItemLineCount(); l++)
					{
						if (lineId.equals(qbgw.getItemLineId(l)))
						{
							position = l;

							break;
						}
					}
					
					// The loop ends with l equal to the count only when no line matched.
					if (l == qbgw.getItemLineCount())
						
						throw new InvalidParamException("The line item of lineid " + lineId + " can not be found.");
					
				}
				else
				{
					// ADD marks the line id as "-1" and appends at the current count; with two
					// existing lines the new line gets position 2.
					lineId      = "-1";

					position    = qbgw.getItemLineCount();

					qbgw.addItemLine();
				}

				// DELETE removes the matched line and skips all field writes for this row.
				if (behavior.toUpperCase().equals("DELETE"))
				{
					qbgw.removeItemLine(position);
					
					continue;
				}
				else if (behavior.toUpperCase().equals("UPDATE"))
				{
					// For UPDATE, only a null (omitted) group, group id, name or id is filled from
					// the existing line. This lets the group-or-item choice below follow the
					// line's current kind when the request leaves them out.
					if (group == null)
					{
						group = qbgw.getItemGroupName(position);
					}

					if (groupId == null)
					{
						groupId = qbgw.getItemGroupId(position);
					}

					if (name == null)
					{
						name = qbgw.getItemName(position);
					}

					if (id == null)
					{
						id = qbgw.getItemId(position);
					}
				}

				// Reached for every non-DELETE row in value mode 1, so ADD lines get "-1" and
				// updated lines keep their id.
				qbgw.setItemLineId(position, lineId);
			}
			else if (getValueMode() == 0)
			{
				// In value mode 0 each row appends one line, so position i is the new line's index
				// because the lines were reset above.
				qbgw.addItemLine();
			}

			// A row is treated as an item group when a group name or group id is given; it then
			// gets only quantity, unit of measure and group fields, otherwise the item fields.
			boolean isItemGroup = false;
			
			if (StringUtil.isEmpty(group) && StringUtil.isEmpty(groupId))
			{
				if (!StringUtil.isEmpty(name) || !StringUtil.isEmpty(id))

					isItemGroup = false;
			}
			else
			{
				isItemGroup = true;
			}

			// Quantity and unit of measure are applied to both group rows and item rows.
			if (!StringUtil.isEmpty(quantity))
				qbgw.setItemQuantity(position, quantity);

			if (hasValue(unitofmeasure))
				qbgw.setItemUnitOfMeasure(position, unitofmeasure);

			if (isItemGroup)
			{
				if (!StringUtil.isEmpty(group))
					qbgw.setItemGroupName(position, group);

				if (!StringUtil.isEmpty(groupId))
					qbgw.setItemGroupId(position, groupId);
			}
			else
			{
				if (!StringUtil.isEmpty(name))
					qbgw.setItemName(position, name);

				if (!StringUtil.isEmpty(id))
					qbgw.setItemId(position, id);

				if (hasValue(description))
					qbgw.setItemDescription(position, description);

				if (!StringUtil.isEmpty(cost))

					qbgw.setItemCost(position, cost);
				
				if (!StringUtil.isEmpty(amount))
					
					qbgw.setItemAmount(position, amount);
				
				if (hasValue(customer))
					
					qbgw.setItemCustomerName(position, customer);

				if (hasValue(customerId))
					
					qbgw.setItemCustomerId(position, customerId);

				if (hasValue(eclass))
					
					qbgw.setItemClassName(position, eclass);

				if (hasValue(eclassId))
					
					qbgw.setItemClassId(position, eclassId);

				if (hasValue(taxcode))
					
					qbgw.setItemTaxCodeName(position, taxcode);

				if (hasValue(taxcodeId))
					
					qbgw.setItemTaxCodeId(position, taxcodeId);

				// Billable status text is converted by BillableStatusMapper.fromText before it is
				// stored.
				if (!StringUtil.isEmpty(billstatus))
					
					qbgw.setItemBillableStatus(position, BillableStatusMapper.fromText(billstatus));						

				if (hasValue(overrideaccount))
					
					qbgw.setItemOverrideAccountName(position, overrideaccount);
						
				if (hasValue(overrideaccountId))
					
					qbgw.setItemOverrideAccountId(position, overrideaccountId);
					
			}

			if (getValueMode() == 1 && behavior.toUpperCase().equals("UPDATE"))
			{
				// no amount given: recalculate it from cost and quantity
				if (StringUtil.isEmpty(amount))
				{
					// Cost and quantity are read back from the gateway, so values set by this row
					// or kept from the existing line both count. For example, cost 2.50 and
					// quantity 4 give formatAmount(10.0). The amount is left alone when either
					// parsed value is negative.
					double unitPrice = 0, quantityTemp = 0;

					unitPrice = parseAmount(qbgw.getItemCost(position));

					quantityTemp = parseAmount(qbgw.getItemQuantity(position));

					if (unitPrice >= 0 && quantityTemp >= 0)

						qbgw.setItemAmount(position, formatAmount(unitPrice * quantityTemp));
				}
			}
		}

		// After all rows, each captured item group is written back, so group edits from
		// applyLineItem replace or add whole group lines.
		if (getValueMode() == 1)
		{
			for (int i = 0; i < orderLineGroup.size(); i++)
			{
				// The count is read before any append so that, for a new group, it is exactly the
				// index addItemLine creates.
				int ancount = qbgw.getItemLineCount();

				LineItemGroup lineGroup = (LineItemGroup) orderLineGroup.get(i);

				String lineIdString = lineGroup.getGroupLineId();

				// A group line id of "-1" means the group is new and is appended; otherwise its id
				// is recorded and the matching line's XML is replaced.
				if (!lineIdString.equals("-1"))
				{
					recordLineIds += lineIdString + ",";

					for (int j = 0; j < ancount; j++)
					{
						if (lineIdString.equals(qbgw.getItemLineId(j)))
						{
							qbgw.setItemLineXml(j, lineGroup.toXml());
							break;
						}
					}
				}
				else
				{
					qbgw.addItemLine();

					qbgw.setItemLineXml(ancount, lineGroup.toXml());
				}
			}

			// When deleteabsentlines contains "vendorcreditlineitems" (case-insensitive), each
			// original line whose id was never referred to is removed.
			if (getValueMode() == 1 && !StringUtil.isEmpty(request.getParameter("deleteabsentlines")) &&
				request.getParameter("deleteabsentlines").toLowerCase().contains("vendorcreditlineitems"))
			{
				for (int k = 0; k < existOrigLineIds.length; k++)
				{
					String lineId = existOrigLineIds[k];

					// A comma is added in front so that every id is wrapped in commas; with
					// recordLineIds "5-A,17-B," the search for ",17-B," matches, while ",7-B,"
					// does not match inside 17-B.
					if (("," + recordLineIds).indexOf("," + lineId + ",") == -1)
					{
						// The index is searched again by id because earlier removals shift
						// positions.
						for (int j = 0; j < qbgw.getItemLineCount(); j++)
						{
							if (lineId.equals(qbgw.getItemLineId(j)))
							{
								qbgw.removeItemLine(j);

								break;
							}
						}
					}
				}
			}

			// If rows were processed but no item lines remain, ClearItemLinesFlag is set on the
			// gateway config.
			if (itemCount > 0 && qbgw.getItemLineCount() == 0)
			{
				qbgw.config("ClearItemLinesFlag=" + "True");
			}
		}
	}

	/**
	 * Applies expense rows in the same way as parseItemLines, without item groups, without filling
	 * omitted values on UPDATE and without recomputing amounts.
	 */
	private void parseExpenseLines(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		String[] existExpenseLinesIds = null;

		int expenseCount = 0;

		// number of expense lines to process
		if (getValueMode() == 1)
		{
			// The original expense line ids are captured before any row changes the list; only the
			// deleteabsentlines step uses them.
			existExpenseLinesIds = new String[qbgw.getExpenseLineCount()];

			for (int i = 0; i < qbgw.getExpenseLineCount(); i++)

				existExpenseLinesIds[i] = qbgw.getExpenseLineId(i);

			// The row count is the number of expensebehavior values, so each row processed in
			// value mode 1 has an index within that count.
			expenseCount = request.getParameterCount("expensebehavior");
		}
		else if (getValueMode() == 0)
		{
			MetadataRow info = (MetadataRow) request.getMetadata();

			// In value mode 0 the row count is the highest count among expense* parameters, and
			// the lines are reset so that the appended lines start at index 0.
			String[] esNames = info.findNames("expense*");

			expenseCount = 0;

			for (int i = 0; i < esNames.length; i++)
			{
				if (info.getCount(esNames[i]) > expenseCount)
					expenseCount = info.getCount(esNames[i]);
			}

			qbgw.resetExpenseLines();
		}

		// Comma-terminated ids of expense lines referred to by non-ADD rows, checked later with
		// the same leading-comma match as for items.
		String recordExpLineIds = "";

		for (int i = 0; i < expenseCount; i++)
		{
			String accountName = request.getIndexedParameter("expenseaccount", i);
			String accountId   = request.getIndexedParameter("expenseaccountid", i);
			String memo        = request.getIndexedParameter("expensememo", i);
			String amount      = request.getIndexedParameter("expenseamount", i);

			String billstatus  = request.getIndexedParameter("expensebillablestatus", i);

			String customer    = request.getIndexedParameter("expensecustomer", i);
			String customerId  = request.getIndexedParameter("expensecustomerid", i);
			String eclass      = request.getIndexedParameter("expenseclass", i);
			String eclassId    = request.getIndexedParameter("expenseclassid", i);
			String taxcode     = request.getIndexedParameter("expensetaxcode", i);
			String taxcodeId   = request.getIndexedParameter("expensetaxcodeid", i);
			String lineId      = request.getIndexedParameter("expenselineid", i);

			String behavior    = request.getIndexedParameter("expensebehavior", i);

			// Starts as the row index, which fits value mode 0's sequential appends; value mode 1
			// replaces it with a looked-up or appended index.
			int position = i;

			if (getValueMode() == 1)
			{
				if (StringUtil.isEmpty(behavior))
					throw new InvalidParamException("The expensebehavior must be specified for Update items.");

				// Any behavior other than ADD, in any case, must give an expenselineid that
				// matches an existing expense line.
				if (behavior.toUpperCase().equals("ADD") == false)
				{
					if (StringUtil.isEmpty(lineId))

						throw new InvalidParamException("The expenselineid must be specified for update or delete line items.");

					recordExpLineIds +=  lineId + ",";

					int l = 0;

					for (; l < qbgw.getExpenseLineCount(); l++)
					{
						if (lineId.equals(qbgw.getExpenseLineId(l)))
						{
							position = l;

							break;
						}
					}
					
					if (l == qbgw.getExpenseLineCount())
						
						throw new InvalidParamException("The expense item of lineid " + lineId + " can not be found.");
					
				}
				else
				{
					// ADD appends at the current count and tags the new line with id "-1".
					lineId   = "-1";

					position = qbgw.getExpenseLineCount();

					qbgw.addExpenseLine();
				}

				// DELETE removes the line and writes no fields, so setExpenseLineId below runs
				// only for lines that remain.
				if (behavior.toUpperCase().equals("DELETE"))
				{
					qbgw.removeExpenseLine(position);
					
					continue;
				}

				qbgw.setExpenseLineId(position, lineId);
			}
			else if (getValueMode() == 0)
			{
				qbgw.addExpenseLine();
			}

			// Each field is written only when present, so an UPDATE row keeps the line's existing
			// values for the fields it leaves out.
			if (!StringUtil.isEmpty(accountName))
				qbgw.setExpenseAccountName(position, accountName);

			if (!StringUtil.isEmpty(accountId))
				qbgw.setExpenseAccountId(position, accountId);

			if (hasValue(memo))
				qbgw.setExpenseMemo(position, memo);

			if (!StringUtil.isEmpty(amount))
				qbgw.setExpenseAmount(position, amount);

			if (!StringUtil.isEmpty(billstatus))
				qbgw.setExpenseBillableStatus(position, BillableStatusMapper.fromText(billstatus));

			if (hasValue(customer))
				qbgw.setExpenseCustomerName(position, customer);

			if (hasValue(customerId))
				qbgw.setExpenseCustomerId(position, customerId);

			if (hasValue(eclass))
				qbgw.setExpenseClassName(position, eclass);

			if (hasValue(eclassId))
				qbgw.setExpenseClassId(position, eclassId);

			if (hasValue(taxcode))
				qbgw.setExpenseTaxCodeName(position, taxcode);

			if (hasValue(taxcodeId))
				qbgw.setExpenseTaxCodeId(position, taxcodeId);
		}

		// With "vendorcreditexpenseitems" in deleteabsentlines, each original expense line not
		// referred to by any row is removed, searching by id each time because indexes shift.
		if (getValueMode() == 1 && !StringUtil.isEmpty(request.getParameter("deleteabsentlines")) &&
			request.getParameter("deleteabsentlines").toLowerCase().contains("vendorcreditexpenseitems"))
		{
			for (int k = 0; k < existExpenseLinesIds.length; k++)
			{
				String lineId = existExpenseLinesIds[k];

				if (("," + recordExpLineIds).indexOf("," + lineId + ",") == -1)
				{
					for (int j = 0; j < qbgw.getExpenseLineCount(); j++)
					{
						if (lineId.equals(qbgw.getExpenseLineId(j)))
						{
							qbgw.removeExpenseLine(j);

							break;
						}
					}
				}
			}
		}

		// When expense rows were processed and none remain, ClearExpenseLinesFlag is set on the
		// gateway config.
		if (getValueMode() == 1 && expenseCount > 0 && qbgw.getExpenseLineCount() == 0)
		{
			qbgw.config("ClearExpenseLinesFlag=" + "True");
		}
	}
	
	/**
	 * Reads customfield_name/customfield_value pairs. The gateway's custom fields are synced for
	 * the record's refId once before adding any, and once more only if at least one name was
	 * added.
	 */
	protected void applyCustomFields(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		int count = request.getParameterCount("customfield_name");

		boolean flag = false;

		if (count > 0)

			qbgw.syncCustomFields(qbgw.getRefId());

		for (int i = 0; i < count; i++)
		{
			String name = request.getIndexedParameter("customfield_name", i);

			// Pairs with an empty name are skipped; a missing value is sent as an empty string.
			if (!StringUtil.isEmpty(name))
			{
				String value = request.getIndexedParameter("customfield_value", i);

				qbgw.addCustomField(name, (value != null ? value : ""));

				flag = true;
			}
		}

		if (flag)

			qbgw.syncCustomFields(qbgw.getRefId());
	}

	/**
	 * Writes output with an empty prefix as the rows@next label.
	 */
	protected void buildOutput(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		writeOutput(request, qbgw, "");
	}

	/**
	 * Logs the response first. The outputitem value "lineitem", "expenseitem" or "linkedtxn" makes
	 * that kind of line fill one row each; any other value, or none, gives a single combined row.
	 */
	protected void writeOutput(RequestParams request, QuickbooksGateway qbgw, String prefix)
		throws QbException
	{
		logResponse(request, qbgw);

		String outputItem = request.getParameter("outputitem");

		if (!StringUtil.isEmpty(outputItem) && outputItem.equals("lineitem"))
		{
			writeItemOutput(request, qbgw, true, prefix);
		}
		else if (!StringUtil.isEmpty(outputItem) && outputItem.equals("expenseitem"))
		{
			writeExpenseOutput(request, qbgw, true, prefix);
		}
		else if (!StringUtil.isEmpty(outputItem) && outputItem.equals("linkedtxn"))
		{
			writeLinkedTxnOutput(request, qbgw, true, prefix);
		}
		else
		{
			// one row holding the header, linked transactions, expense and item lines
			writeTxnHeader(request, qbgw);

			writeLinkedTxnOutput(request, qbgw, false, prefix);

			writeExpenseOutput(request, qbgw, false, prefix);

			writeItemOutput(request, qbgw, false, prefix);

			// Sets rows@next to the prefix and calls nextRow to finish the combined row.
			request.setOutput("rows@next", prefix);

			request.nextRow();
		}
	}

	/**
	 * Writes the transaction header fields into the current row; the config-backed values are the
	 * same names set in setFieldsFromRequest, and custom fields are read from the response XML.
	 */
	private void writeTxnHeader(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		request.setOutput("id",                         qbgw.getRefId());
		request.setOutput("referencenumber",            qbgw.getRefNumber());
		request.setOutput("vendorname",                 qbgw.getVendorName());
		request.setOutput("vendorid",                   qbgw.getVendorId());

		if (!StringUtil.isEmpty(qbgw.getTransactionDate()))

			request.setOutput("date",                   qbgw.getTransactionDate());

		request.setOutput("accountspayable",            qbgw.getAccountsPayableName());
		request.setOutput("accountspayableid",          qbgw.getAccountsPayableId());

		request.setOutput("amount",                     qbgw.getAmount());

		request.setOutput("memo",                       qbgw.getMemo());

		request.setOutput("istaxincluded",              qbgw.config("IsTaxIncluded"));

		request.setOutput("taxcode",                    qbgw.config("SalesTaxCodeName"));

		request.setOutput("taxcodeid",                  qbgw.config("SalesTaxCodeId"));

		request.setOutput("exchangerate",               qbgw.config("ExchangeRate"));

		// The boolean is turned into text by string concatenation, giving "true" or "false".
		request.setOutput("includelinkedtxns",          "" + qbgw.getIncludeLinkedTxns());

		if (!StringUtil.isEmpty(qbgw.config("TimeCreated")))

			request.setOutput("timecreated",            qbgw.config("TimeCreated"));

		if (!StringUtil.isEmpty(qbgw.config("TimeModified")))

			request.setOutput("timemodified",           qbgw.config("TimeModified"));

		request.setOutput("editsequence",               qbgw.config("EditSequence"));

		request.setOutput("txnnumber",                  qbgw.config("TransactionNumber"));

		int count = qbgw.getLinkedTxnCount();

		request.setOutput("transactioncount", "" + count);

		readCustomFields(request, qbgw.getResponseXml());
	}

	/**
	 * Writes one set of indexed values per linked transaction; with doAll each one becomes its own
	 * row with the header repeated, and with no linked transactions nothing is written.
	 */
	private void writeLinkedTxnOutput(RequestParams request, QuickbooksGateway qbgw, boolean doAll, String callerLabel)
		throws QbException
	{
		for (int i = 0; i < qbgw.getLinkedTxnCount(); i++)
		{
			request.setOutput("transactionid#",              qbgw.getLinkedTxnId(i));

			if (!StringUtil.isEmpty(qbgw.getLinkedTxnDate(i)))

				request.setOutput("transactiondate#",        qbgw.getLinkedTxnDate(i));

			request.setOutput("transactionlinktype#",        qbgw.getLinkedTxnLinkType(i));
			request.setOutput("transactionreferencenumber#", qbgw.getLinkedTxnRefNumber(i));
			request.setOutput("transactiontype#",            qbgw.getLinkedTxnType(i));
			request.setOutput("transactionamount#",          qbgw.getLinkedTxnAmount(i));

			if (doAll)
			{
				writeTxnHeader(request, qbgw);

				request.setOutput("rows@next", callerLabel);

				request.nextRow();
			}
		}
	}

	/**
	 * expenseitemcount is set before the loop, so with zero lines only the count is written; with
	 * doAll each expense line ends its own row after the header is written.
	 */
	private void writeExpenseOutput(RequestParams request, QuickbooksGateway qbgw, boolean doAll, String callerLabel)
		throws QbException
	{
		int count = qbgw.getExpenseLineCount();
		
		request.setOutput("expenseitemcount", "" + count);

		for (int i = 0; i < count; i++)
		{
			request.setOutput("expensememo#",           qbgw.getExpenseMemo(i));
			request.setOutput("expenseaccount#",        qbgw.getExpenseAccountName(i));
			request.setOutput("expenseaccountid#",      qbgw.getExpenseAccountId(i));
			request.setOutput("expenseamount#",         qbgw.getExpenseAmount(i));
			request.setOutput("expensebillablestatus#", BillableStatusMapper.toText(qbgw.getExpenseBillableStatus(i)));
			request.setOutput("expensecustomer#",       qbgw.getExpenseCustomerName(i));
			request.setOutput("expensecustomerid#",     qbgw.getExpenseCustomerId(i));
			request.setOutput("expenseclass#",          qbgw.getExpenseClassName(i));
			request.setOutput("expenseclassid#",        qbgw.getExpenseClassId(i));
			request.setOutput("expensetaxcode#",        qbgw.getExpenseTaxCodeName(i));
			request.setOutput("expensetaxcodeid#",      qbgw.getExpenseTaxCodeId(i));

			request.setOutput("expenselineid#",         qbgw.getExpenseLineId(i));
			
			if (doAll)
			{
				writeTxnHeader(request, qbgw);

				request.setOutput("rows@next", callerLabel);

				request.nextRow();
			}
		}
	}

	/**
	 * Writes item lines. A grouped line gives a row for the group, whose amount is the group
	 * total, followed by one row for each line inside the group. A plain line gives one row with
	 * its own amount.
	 */
	private void writeItemOutput(RequestParams request, QuickbooksGateway qbgw, boolean doAll, String callerLabel)
		throws QbException
	{
		int itemCount = qbgw.getItemLineCount();

		request.setOutput("itemcount", "" + itemCount);

		for (int i = 0; i < itemCount; i++)
		{
			request.setOutput("itemname#",         qbgw.getItemName(i));

			request.setOutput("itemid#",           qbgw.getItemId(i));

			request.setOutput("itemlineid#",       qbgw.getItemLineId(i));

			request.setOutput("itemgroup#",        qbgw.getItemGroupName(i));
			request.setOutput("itemgroupid#",      qbgw.getItemGroupId(i));
			request.setOutput("itemdescription#",  qbgw.getItemDescription(i));
			request.setOutput("itemquantity#",     qbgw.getItemQuantity(i));
			request.setOutput("itemtaxcode#",      qbgw.getItemTaxCodeName(i));
			request.setOutput("itemtaxcodeid#",    qbgw.getItemTaxCodeId(i));
			request.setOutput("itemunitofmeasure#",qbgw.getItemUnitOfMeasure(i));

			request.setOutput("itemoverrideaccount#",    qbgw.getItemOverrideAccountName(i));
			request.setOutput("itemoverrideaccountid#",  qbgw.getItemOverrideAccountId(i));

			request.setOutput("itemcost#",         qbgw.getItemCost(i));

			request.setOutput("itemcustomer#",     qbgw.getItemCustomerName(i));
			request.setOutput("itemcustomerid#",   qbgw.getItemCustomerId(i));
			request.setOutput("itemclass#",        qbgw.getItemClassName(i));
			request.setOutput("itemclassid#",      qbgw.getItemClassId(i));
			request.setOutput("itembillablestatus#", BillableStatusMapper.toText(qbgw.getItemBillableStatus(i)));

			// an item group: write the group row, then one row per line in the group
			if (!StringUtil.isEmpty(qbgw.getItemGroupName(i)))
			{
				// The group is rebuilt from the transaction XML and this line's XML, in the same
				// way parseItemLines does.
				LineItemGroup group = new LineItemGroup();

				group.setType(0);

				group.loadTransaction(qbgw.getTransactionXml());

				group.loadItemLine(qbgw.getItemLineXml(i));

				// For a group, the amount comes from the LineItemGroup total rather than from
				// getItemAmount.
				request.setOutput("itemamount#", group.getTotalAmount());

				if (doAll)
				{
					writeTxnHeader(request, qbgw);

					request.setOutput("rows@next", callerLabel);

					request.nextRow();
				}

				// Each child line overwrites the same '#' keys with its own values, with group
				// name and id taken from the enclosing group.
				for (int j = 0; j < group.getLineCount(); j++)
				{					
					request.setOutput("itemamount#",        group.getLineAmount(j));

					request.setOutput("itemname#",          group.getLineItemName(j));
					request.setOutput("itemid#",            group.getLineItemId(j));
					request.setOutput("itemlineid#",        group.getLineId(j));
					request.setOutput("itemgroup#",         group.getGroupName());
					request.setOutput("itemgroupid#",       group.getGroupId());
					request.setOutput("itemdescription#",   group.getLineDescription(j));
					request.setOutput("itemquantity#",      group.getLineQuantity(j));
					request.setOutput("itemtaxcode#",       group.getLineTaxCodeName(j));
					request.setOutput("itemtaxcodeid#",     group.getLineTaxCodeId(j));
					request.setOutput("itemunitofmeasure#", group.getLineUnitOfMeasure(j));
					request.setOutput("itemoverrideaccount#",    group.getLineOverrideAccountName(j));
					request.setOutput("itemoverrideaccountid#",  group.getLineOverrideAccountId(j));
					request.setOutput("itemcost#",               group.getLineCost(j));
					request.setOutput("itemcustomer#",           group.getLineCustomerName(j));
					request.setOutput("itemcustomerid#",         group.getLineCustomerId(j));
					request.setOutput("itemclass#",              group.getLineClassName(j));
					request.setOutput("itemclassid#",            group.getLineClassId(j));
					request.setOutput("itembillablestatus#",     BillableStatusMapper.toText(group.getLineBillableStatus(j)));

					if (doAll)
					{
						writeTxnHeader(request, qbgw);

						request.setOutput("rows@next", callerLabel);

						request.nextRow();
					}
				}
			}
			else
			{
				// A plain item line uses the gateway's own amount for this index.
				request.setOutput("itemamount#",        qbgw.getItemAmount(i));

				if (doAll)
				{
					writeTxnHeader(request, qbgw);

					request.setOutput("rows@next", callerLabel);

					request.nextRow();
				}
			}
		}
	}

	/**
	 * When a logfile parameter is given, logs the request XML at level 2, labelled Update for
	 * value mode 1 and Add for value mode 0; for any other mode only the class name is logged.
	 */
	protected void logRequest(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		String logfile = request.getParameter("logfile");

		if (!StringUtil.isEmpty(logfile))
		{
			String logStirng = "";

			if (getValueMode() == 1)

				logStirng += "Update request:\r\n" + qbgw.getRequestXml() + "\r\n";

			else if (getValueMode() == 0)

				logStirng += "Add request:\r\n" + qbgw.getRequestXml() + "\r\n";
			
			else

				logStirng += StringUtil.getClassName(this) + " request sent\r\n";

			LogManager.getLog(logfile).log(2, "\r\n" + logStirng);
		}
	}

	/**
	 * Logs the response XML at level 2 to the named logfile; nothing is logged without one.
	 */
	protected void logResponse(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		String logfile = request.getParameter("logfile");

		if (!StringUtil.isEmpty(logfile))

			LogManager.getLog(logfile).log(2, "\r\n" + "Response:\r\n" + qbgw.getResponseXml());
	}

	/**
	 * When recordtofile is given, the file name is passed to the gateway config wrapped in double
	 * quotes, as RecordToFile="name".
	 */
	@Override
	protected void addRecordToFile(RequestParams request, QuickbooksGateway qbgw)
		throws QbException
	{
		String file = request.getParameter("recordtofile");

		if (!StringUtil.isEmpty(file))

			qbgw.config("RecordToFile=\"" + file + "\"");
	}
}
