/*
 * Maps request parameters onto a CheckData check transaction and back. The declared strings list
 * the accepted inputs and produced outputs, fillRequest and fillCustomFields copy parameters into
 * the check, and writeOutput copies the check's header and lines back into output rows.
 * getValueMode steers the work, with 1 meaning update and 0 meaning add as the existing comment
 * states: add mode clears and rebuilds the item and expense lines, while update mode edits the
 * loaded lines by line id under an ADD, DELETE or UPDATE behavior per row. Grouped item lines go
 * through LineItemGroup both when parsing and when writing, and the same CheckData and
 * RequestParams objects are shared by every method.
 */
package IxveZo;

import java.util.Vector;

/**
 * hasValue, getValueMode, formatAmount, parseAmount, formatDate, applyLineItem, extractDataExtRet,
 * the address helpers and the custom field parameter strings are not declared here, so they come
 * from QbRequestBase or its ancestors.
 */
public class CheckRequest extends QbRequestBase
{
	/**
	 * Header-level outputs that writeCheckFields fills once per row; the address outputs use an
	 * empty prefix, matching the parseAddressFields(rparams, "", ...) call, and the custom field
	 * outputs are appended at the end.
	 */
	public static final String checkOutputFields 
    = "<output name=id                                 desc='ID of the Check.'/>"
	+ "<output name=account                          desc='The name of the account that funds are being drawn from.'/>"
	+ "<output name=accountid                        desc='The id of the account that funds are being drawn from.'/>"
	+ "<output name=amount                           desc='Amount of the transaction.'/>"
	+ "<output name=memo                             desc='Date when payment is due.'/>"
	+ "<output name=payee                            desc='The name of the payee for the Check.'/>"
	+ "<output name=payeeid                          desc='The id of the payee for the Check.'/>"
	+ "<output name=referencenumber                  desc='Reference number for the transaction.'/>"
	+ "<output name=istobeprinted                    desc='Boolean indicating whether or not the transaction is to be printed.'/>"
	+ "<output name=date                             desc='Date of the transaction.'/>"
	+ "<output name=txnnumber                        desc='The transaction number.'/>"
	+ "<output name=timecreated                      desc='The time the check was created.'/>"
	+ "<output name=timemodified                     desc='The time the check was modified.'/>"
	+ "<output name=currencyname                     desc='The name of the type of currency being used.'/>"
    + "<output name=currencyid                       desc='The unique id of the type of currency being used.'/>"
   	+ "<output name=exchangerate                     desc='Indicates the exchange rate for the transaction.' />"
   	+ "<output name=istaxincluded                    desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
	+ buildOutputAddress("", "Check")
    + customFieldOutputParams;

	/**
	 * Names ending in # are per-line outputs that writeItemLines sets once for each item line and
	 * again for each sub-line of a grouped item; itemcount itself is set by writeCheckFields.
	 */
	public static final String itemOutputFields 
     = "<output name=itemcount                         desc='The count of line items.'/>"
     +"<output name=itemname#                       desc='The item name.'/>"
     +"<output name=itemid#                         desc='The item id.'/>"
  	 + "<output name=itemgroup#                      desc='Item group name. Reference to a group of line items this item is part of.'/>"
     + "<output name=itemgroupid#                    desc='Item group id. Reference to a group of line items this item is part of.'/>"
     +"<output name=itemdescription#                desc='A description of the item.'/>"
     +"<output name=itemquantity#                   desc='The quantity of items or item group.'/>"
  	+ "<output name=itemtaxcode#                    desc='Sales tax information for this item.'/>"
  	+ "<output name=itemtaxcodeid#                  desc='Sales tax information for this item.'/>"
  	+ "<output name=itemamount#                     desc='Total amount for this item.'/>"
     +"<output name=itemunitofmeasure#              desc='Unit of measure describing the Quantity.'/>"
     +"<output name=itemcost#                       desc='Unit cost for item.'/>"
  	+ "<output name=itemcustomer#                   desc='The name of the customer who ordered the item.'/>"
  	+ "<output name=itemcustomerid#                 desc='The id of the customer who ordered the item.'/>"
  	+ "<output name=itemclass#                      desc='The class name of this item.'/>"
  	+ "<output name=itemclassid#                    desc='The class id of this item.'/>"
   	+ "<output name=itemoverrideaccount#            desc='An account which will override the default account for the line item.' />"
   	+ "<output name=itemoverrideaccountid#          desc='An account which will override the default account for the line item.' />"
    + "<output name=itemlineid#                     desc='The line id of the item. This lineId can be used to update this item.'/>"
   	+ "<output name=itembillablestatus#             desc='Billing status of this item.'/>"
	+ itemCustomFieldParams;

	/**
	 * Per-expense-line outputs set by writeExpenseLines, while expenseitemcount is set in
	 * writeCheckFields from getExpenseCount.
	 */
	public static final String expenseOutputFields 
     = "<output name=expenseitemcount                   desc='The number of expense items associated with the Check.'/>"
     +"<output name=expensememo#                     desc='A memo for this expense line.'/>"
     +" <output name=expenseaccount#                  desc='The account that this expense line is being charged to.'/>"
     +" <output name=expenseaccountid#                desc='The account that this expense line is being charged to.'/>"
     +" <output name=expenseamount#                   desc='The total amount of this expense line.'/>"
     +" <output name=expensebillablestatus#           desc='The billing status of this expense line.'/>"
     +" <output name=expensecustomer#                 desc='The customer associated with this expense line.'/>"
     +" <output name=expensecustomerid#               desc='The customer associated with this expense line.'/>"
     +" <output name=expenseclass#                    desc='The class name of this expense.'/>"
     +" <output name=expenseclassid#                  desc='The class name of this expense.'/>"
     +" <output name=expensetaxcode#                  desc='Sales tax information for this item.'/>"
     +" <output name=expensetaxcodeid#                desc='Sales tax information for this item.'/>"
     +" <output name=expenselineid#                   desc='The line id of this item. The lineId can be used to update this item.'/>"
     +" "
		 + expenseCustomFieldParams;

	/**
	 * The list depends on the value mode at call time: itemlineid# and item_behavior# appear only
	 * in mode 1, where parseItemLines needs them to find and change existing lines; in mode 0
	 * lines are appended from scratch.
	 */
	protected String itemInputFields()
	{
	// value mode 1 is update, 0 is add
  	return "<input name=itemname#                    desc='The name of the kind of item.' />"
    + "<input name=itemid#                           desc='The id of the kind of item.' />"
    + "<input name=itemgroup#                        desc='The name of the group of line items.' />"
    + "<input name=itemgroupid#                      desc='The id of the group of line items.' />"
    + "<input name=itemdescription#                  desc='A description of the item.' />"
    + "<input name=itemquantity#                     desc='The quantity of items or item group.' />"
    + "<input name=itemtaxcode#                      desc='Sales tax information for this item. Needs QBXML Version 6.0 or higher.' />"
    + "<input name=itemtaxcodeid#                    desc='Sales tax information for this item. Needs QBXML Version 6.0 or higher.' />"
    + "<input name=itemamount#                       desc='The total amount of this item.' />"
    + "<input name=itemunitofmeasure#                desc='Unit of measure describing the Quantity. Needs QBXML Version 7.0 or higher' />"
  	+ "<input name=itemoverrideaccount#              desc='An account which will override the default account for the line item.' />"
    + "<input name=itemoverrideaccountid#            desc='An account which will override the default account for the line item.' />"
    + "<input name=itemcost#                         desc='Unit cost for an item.' />"
  	+ "<input name=itemcustomer#                     desc='The name of the customer who ordered the item. ' />"
 	+ "<input name=itemcustomerid#                   desc='The id of the customer who ordered the item. ' />"
	+ "<input name=itemclass#                        desc='The class of item.' />"
  	+ "<input name=itemclassid#                      desc='The class of item.' />"
  	+ (getValueMode() == 1 ? "<input name=itemlineid#    "  + " desc='The line id of the item. This lineId used to update this item.' />" : "" ) 
    + (getValueMode() == 1 ? "<input name=item_behavior# " + " desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "" )
    + "<input name=itembillablestatus#               desc='Billing status of this item.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />";
	}
	
	/**
	 * expensebehavior# is listed only in mode 1, where parseExpenseLines counts that parameter to
	 * decide how many expense rows to process; expenselineid# is listed in both modes.
	 */
	protected String expenseInputFields()
	{
		return "<input name=expenseaccount#               desc='The account that this expense line is being charged to.'/>"
      + "<input name=expenseaccountid#                  desc='The account that this expense line is being charged to.'/>"
      + "<input name=expensememo#                       desc='A memo for this expense line.'/>"
      + "<input name=expenseamount#                     desc='The total amount of this expense line.' />"
      + "<input name=expensebillablestatus#             desc='The billing status of this expense line. '  values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />"
      + "<input name=expensecustomer#                   desc='The customer associated with this expense line.' />"
      + "<input name=expensecustomerid#                 desc='The customer associated with this expense line.' />"
      + "<input name=expenseclass#                      desc='The class name of this expense. ' />"
      + "<input name=expenseclassid#                    desc='The class id of this expense. ' />"
      + "<input name=expensetaxcode#                    desc='Sales tax information for this item. Only available in international editions of QuickBooks.' />"
      + "<input name=expensetaxcodeid#                  desc='Sales tax information for this item. Only available in international editions of QuickBooks.' />"	
      + (getValueMode() == 1 ? "<input name=expensebehavior#  desc='The behavior for the expense. This is required for updating expenses. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "")
      + "<input name=expenselineid#                     desc='The line id of this item. The lineId can be used to update this item.'/> "; 
	}
		  
	/**
	 * Header inputs read by fillRequest; the address inputs use an empty prefix so that
	 * buildAddressXml(rparams, "", ...) finds them under the same names.
	 */
	protected String checkInputFields() 
	{
		return "<input name=account          desc='The name of the account funds are being drawn from.' />"
      + "<input name=accountid             desc='The id of the account funds are being drawn from.'/>"
      + "<input name=date                  desc='Date of transaction.' />"
      + "<input name=memo                  desc='Memo for the check.'/>"
      + "<input name=payee                 desc='The name of the payee of check.'/>"
      + "<input name=payeeid               desc='The id of the payee of check.'/>"
      + "<input name=referencenumber       desc='Reference number for the transaction.'/>"
      + "<input name=istobeprinted         desc='Boolean indicating whether or not the transaction is to be printed.' />"
      + "<input name=applychecktotxnid     desc='Identifies the transaction to be paid by this check.' />"
      + "<input name=applychecktotxnamount desc='The amount of the transaction to be paid by this check.' />"
	  + "<input name=currencyname          desc='The name of the type of currency being used.'/>"
      + "<input name=currencyid            desc='The unique id of the type of currency being used.'/>"
      + "<input name=exchangerate          desc='Indicates the exchange rate for the transaction.' />"
	  + "<input name=istaxincluded         desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
	  + buildInputAddress("", "Check");
	} 
	     
	/**
	 * Copies header parameters into the check, then rebuilds or edits its item and expense lines.
	 * Each header setter runs only when hasValue accepts the parameter, so in update mode an
	 * absent parameter leaves the value already loaded on the check. Fields without their own
	 * setters are passed as "Key=value" strings through check.config.
	 */
	protected void fillRequest(RequestParams rparams, CheckData check) throws QbException {
		String account = rparams.getParam("account");
		if (hasValue(account))
			check.setAccount(account);
		String accountid = rparams.getParam("accountid");
		if (hasValue(accountid)) 
			check.setAccountId(accountid);

		// Runs whether or not any address parameter was given, passing the check's current address
		// XML along with the request parameters.
		check.setAddress(buildAddressXml(rparams, "", check.getAddress()));

		String memo = rparams.getParam("memo");
		if (hasValue(memo)) 
			check.setMemo(memo);
		String payee = rparams.getParam("payee");
		if (hasValue(payee)) 
			check.setPayee(payee);
		String payeeid = rparams.getParam("payeeid");								
		if (hasValue(payeeid)) 
			check.setPayeeId(payeeid);
		String referencenumber = rparams.getParam("referencenumber");																							
		if (hasValue(referencenumber)) 
			check.setReferenceNumber(referencenumber);
		String istobeprinted = rparams.getParam("istobeprinted");																							
		// The to-be-printed flag goes through BoolParser, while istaxincluded below goes through
		// StringUtil.toBoolean with false as the fallback and is stored as text, e.g.
		// "IsTaxIncluded=true".
		if (hasValue(istobeprinted)) 
			check.setToBePrinted(BoolParser.parse(istobeprinted));

		String istaxincluded = rparams.getParam("istaxincluded");															
		if (hasValue(istaxincluded)) 
			check.config("IsTaxIncluded=" + StringUtil.toBoolean(istaxincluded, false));
		String currencyname = rparams.getParam("currencyname");
		if (hasValue(currencyname)) 
			check.config("CurrencyName=" + currencyname);
		String currencyid = rparams.getParam("currencyid");														
		if (hasValue(currencyid)) 
			check.config("CurrencyId=" + currencyid);
		String exchangerate = rparams.getParam("exchangerate");															
		if (hasValue(exchangerate)) 
			check.config("ExchangeRate=" + exchangerate);

		String applychecktotxnid = rparams.getParam("applychecktotxnid");															
		if (hasValue(applychecktotxnid)) 
			check.config("ApplyCheckToTxnId=" + applychecktotxnid);
		String applychecktotxnamount = rparams.getParam("applychecktotxnamount");															
		// The amount is parsed to a number and re-rendered by formatAmount, so the config entry
		// carries the formatter's form rather than the raw text, e.g. an input of 12.5 is stored
		// as formatAmount(12.5).
		if (hasValue(applychecktotxnamount)) 
			check.config("ApplyCheckToTxnAmount=" + formatAmount(parseAmount(applychecktotxnamount)));
		
		String date = rparams.getParam("date");
		// The raw date is normalized through formatDate before it reaches the check.
		if (hasValue(date)) 
			check.setDate(formatDate(date));
		
    	// Items are parsed before expenses, and both must finish before the check below, because
    	// it reads the line counts left after any deletions.
    	parseItemLines(rparams, check);
    	parseExpenseLines(rparams,check);
    	
    	// Update mode may not leave a check with no lines: e.g. a check with one item and no
    	// expenses, updated with item_behavior=DELETE for that item, ends with both counts at 0
    	// and is rejected here.
    	if (getValueMode() == 1 && check.getExpenseCount() == 0 && check.getItemCount() == 0)
    		throw new InvalidParamException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
	} 

	/**
	 * Custom fields are paired by index: the count comes from customfield_name, the value at the
	 * same index comes from customfield_value, rows with an empty name are skipped, and a missing
	 * value is stored as an empty string. The check is marked dirty under its own id when any name
	 * parameter is present and again when at least one field was added.
	 */
	protected void fillCustomFields(RequestParams rparams, CheckData check) throws QbException 
	{
		int count = rparams.countParams("customfield_name");
		boolean needsave = false;
		if (count > 0)
			check.markDirty(check.getId());
    	for (int ii = 0; ii < count; ii++)
    	{
    		String name = rparams.getParam("customfield_name", ii);
    		if (! StringUtil.isEmpty(name))
    		{
    			String value =  rparams.getParam("customfield_value", ii);
    			check.addCustomField(name, value != null ? value : "");
    			needsave = true;
    		}
    	}
    	if (needsave)
			check.markDirty(check.getId());
	}
	
	/**
	 * Writes the check with an empty rows value.
	 */
	protected void writeOutput(RequestParams rparams, CheckData check) throws QbException 
	{
		writeOutputRows(rparams,check,"");
	}

	/**
	 * Logs the response XML first, then picks the row layout from outputitem. "expenseitem" writes
	 * one row per expense line and "lineitem" one row per item line and grouped sub-line, each row
	 * repeating the header fields; any other value writes a single row of header fields followed
	 * by the expense and item parameters. In the per-line layouts a check with no lines of the
	 * chosen kind writes no row at all.
	 */
	protected void writeOutputRows(RequestParams rparams, CheckData check, String rows) throws QbException 
	{
		logResponse(rparams, check);		

        String outputItem = rparams.getParam("outputitem");
        
        if (!StringUtil.isEmpty(outputItem) && outputItem.equals("expenseitem"))
        	writeExpenseLines(rparams,check,true,rows);
        else if (!StringUtil.isEmpty(outputItem) && outputItem.equals("lineitem"))
        	writeItemLines(rparams,check,true,rows);
        else
        {
	    	writeCheckFields(rparams, check);
	    	writeExpenseLines(rparams,check,false,rows);
	    	writeItemLines(rparams,check,false,rows);
			// rows@next is set before each nextRow call so every finished row carries the caller's
			// rows value.
			rparams.setParam("rows@next", rows);
			rparams.nextRow();
        }
	}
	
	/**
	 * Copies the header fields of the check into the current output row. Values wrapped as "" +
	 * value are turned into text before being set, and date, timecreated and timemodified are
	 * written only when non-empty, so a row keeps whatever those parameters held before when the
	 * check has none.
	 */
	private void writeCheckFields(RequestParams rparams, CheckData check) throws QbException 
	{	
		rparams.setParam("id", check.getId());
		
		rparams.setParam("account", check.getAccount());
		rparams.setParam("accountid", check.getAccountId());

		parseAddressFields(rparams, "", check.getAddress());

		rparams.setParam("amount", check.getAmount());

		rparams.setParam("memo", check.getMemo());
		rparams.setParam("payee", check.getPayee());
		rparams.setParam("payeeid", check.getPayeeId());
		rparams.setParam("referencenumber", check.getReferenceNumber());		
		rparams.setParam("istobeprinted", "" + check.getToBePrinted());
		
		rparams.setParam("istaxincluded", "" + check.config("IsTaxIncluded"));
		rparams.setParam("currencyname", check.config("CurrencyName"));
		rparams.setParam("currencyid", check.config("CurrencyId"));
		rparams.setParam("exchangerate", "" + check.config("ExchangeRate"));
		
		if (! StringUtil.isEmpty(check.getDate()))
			rparams.setParam("date", check.getDate());
		
		rparams.setParam("txnnumber", check.config("TransactionNumber"));
		if (! StringUtil.isEmpty(check.config("TimeCreated")))
			rparams.setParam("timecreated", check.config("TimeCreated"));
		if (! StringUtil.isEmpty(check.config("TimeModified")))
			rparams.setParam("timemodified", check.config("TimeModified"));
		
		// The counts reflect the lines currently held by the check; grouped sub-lines written by
		// writeItemLines are not included in itemcount.
		int itemcount = check.getItemCount();
		rparams.setParam("itemcount", "" + itemcount);
		int expensecount = check.getExpenseCount();
		rparams.setParam("expenseitemcount", "" + expensecount);

		// Custom field outputs are read from the check's response XML, not from the values set
		// during the request.
		readCustomFields(rparams, check.getXml());
	}
	
	private void writeExpenseLines(RequestParams rparams, CheckData check, boolean byLines, String rows) throws QbException 
	{	
		for (int ii = 0; ii < check.getExpenseCount(); ii++)
		{
			rparams.setParam("expensememo#", check.getExpenseMemo(ii));
			rparams.setParam("expenseaccount#", check.getExpenseAccount(ii));
			rparams.setParam("expenseaccountid#", check.getExpenseAccountId(ii));
			rparams.setParam("expenseamount#", check.getExpenseAmount(ii));
			String billablestatus = BillableStatusMapper.toOutputStatus(check.getExpenseBillableStatus(ii));
			rparams.setParam("expensebillablestatus#", billablestatus);
			rparams.setParam("expensecustomer#", check.getExpenseCustomer(ii));
			rparams.setParam("expensecustomerid#", check.getExpenseCustomerId(ii));
			rparams.setParam("expenseclass#", check.getExpenseClass(ii));
			rparams.setParam("expenseclassid#", check.getExpenseClassId(ii));
			rparams.setParam("expensetaxcode#", check.getExpenseTaxCode(ii));
			rparams.setParam("expensetaxcodeid#", check.getExpenseTaxCodeId(ii));
			rparams.setParam("expenselineid#", check.getExpenseLineId(ii));
			rparams.setParam("expensecustomfield#", extractDataExtRet(rparams, check.config("ExpenseLineAggregate" + "[" + ii + "]")));
			
			// In per-line mode the header fields are written again because each nextRow starts a
			// fresh row that would otherwise lack them.
			if (byLines)
			{
		    	writeCheckFields(rparams, check);
				rparams.setParam("rows@next", rows);
				rparams.nextRow();
			}		
		}
	}
	
	/**
	 * Sets the item# parameters for each item line. An item with a non-empty group name is
	 * expanded through a LineItemGroup: one row for the group itself, then one row for each
	 * sub-line the group reports. Ungrouped items write their own amount and custom fields and
	 * emit one row.
	 */
	private void writeItemLines(RequestParams rparams, CheckData check, boolean byLines, String rows) throws QbException 
	{	
		for (int ii = 0; ii < check.getItemCount(); ii++)
		{
			rparams.setParam("itemname#", check.getItemName(ii));
			rparams.setParam("itemid#", check.getItemId(ii));
			rparams.setParam("itemlineid#", check.getItemLineId(ii));
			rparams.setParam("itemgroup#", check.getItemGroup(ii));
			rparams.setParam("itemgroupid#", check.getItemGroupId(ii));
			rparams.setParam("itemdescription#", check.getItemDescription(ii));
			rparams.setParam("itemquantity#", check.getItemQuantity(ii));
			rparams.setParam("itemtaxcode#", check.getItemTaxCode(ii));
			rparams.setParam("itemtaxcodeid#", check.getItemTaxCodeId(ii));
			rparams.setParam("itemunitofmeasure#", check.getItemUnitOfMeasure(ii));
			rparams.setParam("itemoverrideaccount#", check.getItemOverrideAccount(ii));
			rparams.setParam("itemoverrideaccountid#", check.getItemOverrideAccountId(ii));
			rparams.setParam("itemcost#", check.getItemCost(ii));
			rparams.setParam("itemcustomer#", check.getItemCustomer(ii));
			rparams.setParam("itemcustomerid#", check.getItemCustomerId(ii));
			rparams.setParam("itemclass#", check.getItemClass(ii));
			rparams.setParam("itemclassid#", check.getItemClassId(ii));

			String billablestatus = BillableStatusMapper.toOutputStatus(check.getItemBillableStatus(ii));
			rparams.setParam("itembillablestatus#", billablestatus);
			
			if (! StringUtil.isEmpty(check.getItemGroup(ii)))
			{
				// The group object is reset to a count of zero, given check.getUnitOfMeasure() as
				// its source and loaded from the item's custom-field value; the sub-line loop
				// below then runs lig.getCount() times.
				LineItemGroup lig = new LineItemGroup();
				lig.setCount(0);
				lig.setSource(check.getUnitOfMeasure());
				lig.setFrom(check.getItemCustomFields(ii));
				// For a group row the amount comes from the group object rather than from
				// getItemAmount, and its custom fields are extracted with the extra true flag.
				rparams.setParam("itemamount#", lig.getAmount());
				rparams.setParam("itemcustomfields#", extractDataExtRet(rparams, check.getItemCustomFields(ii), true));

				if (byLines)
				{
			    	writeCheckFields(rparams, check);
					rparams.setParam("rows@next", rows);
					rparams.nextRow();
				}		

				// Each sub-line overwrites the same item# parameters set for the group row, taking
				// the group name and id from the group object and the other values from sub-line
				// jj.
				for (int jj = 0; jj < lig.getCount(); jj++)
				{
					rparams.setParam("itemamount#", lig.getAmount(jj));
					rparams.setParam("itemname#", lig.getName(jj));
					rparams.setParam("itemid#", lig.getId(jj));
					rparams.setParam("itemlineid#", lig.getLineId(jj));
					rparams.setParam("itemgroup#", lig.getGroupName());
					rparams.setParam("itemgroupid#", lig.getGroupId());
					rparams.setParam("itemdescription#", lig.getDescription(jj));
					rparams.setParam("itemquantity#", lig.getQuantity(jj));
					rparams.setParam("itemtaxcode#", lig.getTaxCode(jj));
					rparams.setParam("itemtaxcodeid#", lig.getTaxCodeId(jj));
					rparams.setParam("itemunitofmeasure#", lig.getUnitOfMeasure(jj));
					rparams.setParam("itemoverrideaccount#", lig.getOverrideAccount(jj));
					rparams.setParam("itemoverrideaccountid#", lig.getOverrideAccountId(jj));
					rparams.setParam("itemcost#", lig.getCost(jj));
					rparams.setParam("itemcustomer#", lig.getCustomer(jj));
					rparams.setParam("itemcustomerid#", lig.getCustomerId(jj));
					rparams.setParam("itemclass#", lig.getClassName(jj));
					rparams.setParam("itemclassid#", lig.getClassId(jj));
					
					billablestatus = BillableStatusMapper.toOutputStatus(lig.getBillableStatus(jj));
					rparams.setParam("itembillablestatus#", billablestatus);
					rparams.setParam("itemcustomfields#", extractDataExtRet(rparams, lig.getCustomFields(jj)));

					if (byLines)
					{
				    	writeCheckFields(rparams, check);
						rparams.setParam("rows@next", rows);
						rparams.nextRow();
					}		
				}
			}
			else 
			{
				// Ungrouped items take their amount and custom fields straight from the check at
				// index ii.
				rparams.setParam("itemcustomfields#", extractDataExtRet(rparams, check.getItemCustomFields(ii)));

				rparams.setParam("itemamount#", check.getItemAmount(ii));

				if (byLines)
				{
			    	writeCheckFields(rparams, check);
					rparams.setParam("rows@next", rows);
					rparams.nextRow();
				}		
			}
		}
	}
	
    /**
     * Applies the item# request parameters to the check's item lines. In mode 1 the existing line
     * ids are saved first for the deleteabsentlines pass, existing grouped lines are collected as
     * LineItemGroup objects, and only as many rows are processed as there are item_behavior
     * values. In mode 0 the item list is cleared and the row count is the largest count of any
     * item* parameter, so every supplied row becomes a new line.
     */
    private void parseItemLines(RequestParams rparams, CheckData check) throws QbException
    {
    	String[] lineIds = null;
    	Vector lineGroups = new Vector();
    	int count = 0;
    	if (getValueMode() == 1)
    	{
    		lineIds = new String[check.getItemCount()];
    		for (int ii = 0; ii < check.getItemCount(); ii++)
    		{
    			lineIds[ii] = check.getItemLineId(ii);
    			if (! StringUtil.isEmpty(check.getItemGroupId(ii)))
    			{
    				LineItemGroup lig = new LineItemGroup();
    				lig.setCount(0);
    				lig.setSource(check.getUnitOfMeasure());
    				lig.setFrom(check.getItemCustomFields(ii));
    				lineGroups.add(lig);
    			}	
    		}
    		count = rparams.countParams("item_behavior");
    	}
    	else if (getValueMode() == 0)
    	{
            MetadataRow metadata = (MetadataRow) rparams.getMetadata();
        	// Example: with three itemname values and two itemamount values the count becomes 3,
        	// and the third row is read with no amount.
        	String[] itemParams = metadata.findKeys("item*");
        	count = 0;
        	for (int ii = 0; ii < itemParams.length; ii++)
        		if (metadata.countOf(itemParams[ii]) > count) 
        			count = metadata.countOf(itemParams[ii]);
    		check.clearItems();
    	}
    	
		String allLineIds = ""; 
    	for (int i = 0; i < count; i++)
		{
			String lineid = rparams.getParam("itemlineid", i);

			String name = rparams.getParam("itemname", i);
			String id = rparams.getParam("itemid", i);
			String description = rparams.getParam("itemdescription", i);
			String quantity = rparams.getParam("itemquantity", i);
			String unitofmeasure = rparams.getParam("itemunitofmeasure", i);
			String cost = rparams.getParam("itemcost", i);
			String amount = rparams.getParam("itemamount", i);
			String customer = rparams.getParam("itemcustomer", i);
			String customerid = rparams.getParam("itemcustomerid", i);
			String theclass = rparams.getParam("itemclass", i);
			String classid = rparams.getParam("itemclassid", i);
			String taxcode = rparams.getParam("itemtaxcode", i);
			String taxcodeid = rparams.getParam("itemtaxcodeid", i);
			String billablestatus = rparams.getParam("itembillablestatus", i);
			String accountname = rparams.getParam("itemoverrideaccount", i);
			String accountid = rparams.getParam("itemoverrideaccountid", i);
			String group = rparams.getParam("itemgroup", i);
			String groupid = rparams.getParam("itemgroupid", i);

			String behavior = rparams.getParam("item_behavior", i);
 			
 	    	// added is the check's index for the line this row changes; in mode 0 it stays i,
 	    	// because after clearItems each addItem appends and the row just added sits at
 	    	// position i.
 	    	int added = i;
			
    		if (getValueMode() == 1)
    		{
    			// Every row up to the item_behavior count must carry a behavior, e.g. two
    			// behaviors supplied with the second empty fails on row 1.
    			if (StringUtil.isEmpty(behavior))
    				throw new InvalidParamException("The item_behavior must be specified for Update items.");
				
    			// Rows naming a group, group id or line id are first offered to applyLineItem
    			// against the collected groups; when it returns true the row is handled there and
    			// the rest of this loop is skipped for it.
    			if ((!StringUtil.isEmpty(group) || !StringUtil.isEmpty(groupid) || !StringUtil.isEmpty(lineid))
    					&& applyLineItem(lineGroups, 0, rparams, i))
    				continue;
    			
    			// Any behavior other than ADD needs a line id that already exists on the check;
    			// the id is added to the comma-separated allLineIds so the deleteabsentlines pass
    			// keeps that line.
    			if (! behavior.toUpperCase().equals("ADD"))
        		{
        		    if (StringUtil.isEmpty(lineid))
        		    	throw new InvalidParamException("The itemlineid must be specified for update or delete line items.");
        		    allLineIds += lineid + ",";
        		    
        	    	int j;
        		    for (j = 0; j < check.getItemCount(); j++)
        	    		if (lineid.equals(check.getItemLineId(j)))
        	    		{
        	    			added = j;
        	    			break;
        	    		}
        		    // j only reaches the item count when the search loop ran to the end without a
        		    // match.
        		    if (j == check.getItemCount())
        		    	throw new InvalidParamException("The line item of lineid " + lineid + " can not be found.");
        		}
        		else // ADD
        		{
    			    lineid = "-1"; // this is an add
    			    // The new line's index is the count before addItem, i.e. the position of the
    			    // appended line.
    			    added = check.getItemCount();
					check.addItem();
        		}
        		// A deleted line is removed and none of its other parameters are applied.
        		if (behavior.toUpperCase().equals("DELETE"))
        		{
        			check.removeItem(added);
        			continue;
        		}
        		else if (behavior.toUpperCase().equals("UPDATE"))
        		{
    				if (group == null)
    					group = check.getItemGroup(added);
    				if (groupid == null)
    					groupid = check.getItemGroupId(added);
    				if (name == null)
    					name = check.getItemName(added);
    				if (id == null)
    					id = check.getItemId(added);
        		}

        		// Existing lines keep their own id and added lines get "-1", the same marker the
        		// group write-back below tests for.
        		check.setItemLineId(added, lineid);
    		}
    		else if (getValueMode() == 0)
    			check.addItem();

    		// A row is a group when it names a group or group id; otherwise it is treated as a
    		// plain item line.
    		boolean isGroup = false;
    		if (! StringUtil.isEmpty(group) || ! StringUtil.isEmpty(groupid))
    			isGroup = true;
    		else if (! StringUtil.isEmpty(name) || ! StringUtil.isEmpty(id))
    			isGroup = false;

    		// Quantity and unit of measure are applied to both group and plain lines.
    		if (! StringUtil.isEmpty(quantity))
    			check.setItemQuantity(added, quantity);	
    		if (hasValue(unitofmeasure))
    			check.setItemUnitOfMeasure(added, unitofmeasure);	

    		// For a group only the group name and id are stored; the name, cost, amount and other
    		// per-item parameters of that row are not applied.
    		if (isGroup)
    		{
    			if (!StringUtil.isEmpty(group))
    			    check.setItemGroup(added, group);	
    			if (!StringUtil.isEmpty(groupid))
    		    	check.setItemGroupId(added, groupid);	
    		}
    		else
    		{
    			if (! StringUtil.isEmpty(name))
    				check.setItemName(added, name);
    	    	if (! StringUtil.isEmpty(id))
    				check.setItemId(added, id);	
    	    	if (hasValue(description))
    	    		check.setItemDescription(added, description);	
       	    	if (! StringUtil.isEmpty(cost))
    	    		check.setItemCost(added, cost);	
       	    	if (! StringUtil.isEmpty(amount))
    	    		check.setItemAmount(added, amount);	

    	    	if (hasValue(customer))
    	    	    check.setItemCustomer(added, customer);	
    	    	if (hasValue(customerid))
    	    		check.setItemCustomerId(added, customerid);	
    	    	if (hasValue(theclass))
       	    		check.setItemClass(added, theclass);	
    	    	if (hasValue(classid))
    	    		check.setItemClassId(added, classid);	
    	    	if (hasValue(taxcode))
    	    		check.setItemTaxCode(added, taxcode);	
    	    	if (hasValue(taxcodeid))
    	    		check.setItemTaxCodeId(added, taxcodeid);
    	    	// Billable status is converted from the request spelling by BillableStatusMapper
    	    	// before it is stored.
    	    	if (! StringUtil.isEmpty(billablestatus))
    	    		check.setItemBillableStatus(added, BillableStatusMapper.toInputStatus(billablestatus));
    	    	if (hasValue(accountname))
    	    		check.setItemOverrideAccount(added, accountname);	
    	    	if (hasValue(accountid))
    	    		check.setItemOverrideAccountId(added, accountid);
    		}	

    		// When an update gives no amount, the amount is recomputed from the line's cost and
    		// quantity as stored after this row's changes, e.g. cost 2.50 and quantity 4 give
    		// formatAmount(10.0).
    		if (getValueMode() == 1 && behavior.toUpperCase().equals("UPDATE") && StringUtil.isEmpty(amount))
			{
		    	double cost1 = 0;
		    	double quantity1 = 0;
	    		double amount1 = 0;
				cost1 = parseAmount(check.getItemCost(added));
				quantity1 = parseAmount(check.getItemQuantity(added));
				// Make sure cost1 and quantity1 are valid numbers, if not don't calculate the amount1.
				if (cost1 >= 0.0 && quantity1 >= 0.0)
				{
					amount1 = cost1 * quantity1;
					check.setItemAmount(added, formatAmount(amount1));
				}	
			}
		}
    	
		// Writes the collected groups back after all rows: a group with a real line id replaces
		// the XML of the item with that id and adds the id to allLineIds, and a group marked "-1"
		// is appended as a new item.
		if (getValueMode() == 1)
		{	
			for (int i = 0; i < lineGroups.size(); i++)
			{
				// The index is taken before addItem so it equals the position of the item appended
				// in the else branch.
				int index = check.getItemCount();
				LineItemGroup lig = (LineItemGroup)lineGroups.get(i);
				String lineid = lig.getLineId();
				if (!lineid.equals("-1"))
				{	
					allLineIds += lineid + ",";
					for (int j = 0; j < index; j++)
						if (lineid.equals(check.getItemLineId(j)))
						{	
							check.setItemXml(j, lig.toItemXml());
							break;
						}	
				}
				else
				{	
					check.addItem();
					check.setItemXml(index, lig.toItemXml());
				}
			}
			
			// Enabled when deleteabsentlines contains "checklineitems" in any case. Each original
			// line whose id was not touched is removed. Wrapping in commas keeps ids from matching
			// inside other ids: with allLineIds "A1,B22," the search text is ",A1,B22," and ",B2,"
			// is not found in it.
			if (getValueMode() == 1 && !StringUtil.isEmpty(rparams.getParam("deleteabsentlines")) && rparams.getParam("deleteabsentlines").toLowerCase().contains("checklineitems"))
			{	
				for (int i = 0; i < lineIds.length; i++)
				{
					String lineid = lineIds[i];
					if (("," + allLineIds).indexOf("," + lineid + ",") == -1)
					{	
						for (int ii = 0; ii < check.getItemCount(); ii++)
						{
							if (lineid.equals(check.getItemLineId(ii)))
							{
								check.removeItem(ii);
								break;
							}
						}
					}
				}
			}
			// When rows were processed but every item line was removed, the check is flagged so
			// its item lines are cleared.
			if (count > 0 && check.getItemCount() == 0)
					check.config("ClearItemLinesFlag=True");
		}	
    }
    
    /**
     * Applies the expense# parameters the same way as parseItemLines but without groups: mode 1
     * processes as many rows as there are expensebehavior values and edits lines by id, mode 0
     * clears the expenses and appends one line per row, using the largest count of any expense*
     * parameter.
     */
    private void parseExpenseLines(RequestParams rparams, CheckData check) throws QbException
    {
    	String[] lineIds = null;
    	int count = 0;
    	if (getValueMode() == 1)
    	{
    		lineIds = new String[check.getExpenseCount()];
    		for (int ii = 0; ii < check.getExpenseCount(); ii++)
    			lineIds[ii] = check.getExpenseLineId(ii);
    		count = rparams.countParams("expensebehavior");
    	}
    	else if (getValueMode() == 0)
    	{
	        MetadataRow metadata = (MetadataRow) rparams.getMetadata();
	    	String[] itemParams = metadata.findKeys("expense*");
	    	count = 0;
	    	for (int ii = 0; ii < itemParams.length; ii++)
	    		if (metadata.countOf(itemParams[ii]) > count) 
	    			count = metadata.countOf(itemParams[ii]);
			check.clearExpenses();
    	}
    	
		String allLineIds = ""; 
    	for (int i = 0; i < count; i++)
		{
    		String account = rparams.getParam("expenseaccount", i);
    		String accountid = rparams.getParam("expenseaccountid", i);
    		String memo = rparams.getParam("expensememo", i);
    		String amount = rparams.getParam("expenseamount", i);
    		String billstatus = rparams.getParam("expensebillablestatus", i);
    		String customer = rparams.getParam("expensecustomer", i);
    		String customerid = rparams.getParam("expensecustomerid", i);
    		String theclass = rparams.getParam("expenseclass", i);
    		String classid = rparams.getParam("expenseclassid", i);
    		String taxcode = rparams.getParam("expensetaxcode", i);
    		String taxcodeid = rparams.getParam("expensetaxcodeid", i);
    		String lineid = rparams.getParam("expenselineid", i);
    		String behavior = rparams.getParam("expensebehavior", i);
    		
    	    int added = i;
    	    
    		if (getValueMode() == 1)
    		{
    			// Every row up to the expensebehavior count must carry a behavior, or the request
    			// is rejected.
    			if (StringUtil.isEmpty(behavior))
    				throw new InvalidParamException("The expensebehavior must be specified for Update items.");
    			
    			// Any behavior other than ADD must name an existing expenselineid, which is
    			// recorded in allLineIds for the deleteabsentlines pass.
    			if (! behavior.toUpperCase().equals("ADD"))
        		{
        		    if (StringUtil.isEmpty(lineid))
        		    	throw new InvalidParamException("The expenselineid must be specified for update or delete line items.");
        		    allLineIds += lineid + ",";
        		    
        	    	int j;
        		    for (j = 0; j < check.getExpenseCount(); j++)
        	    		if (lineid.equals(check.getExpenseLineId(j)))
        	    		{
        	    			added = j;
        	    			break;
        	    		}
        		    // j only equals the expense count when no existing line matched the given id.
        		    if (j == check.getExpenseCount())
        		    	throw new InvalidParamException("The expense item of lineid " + lineid + " can not be found.");
        		}
        		else // ADD
        		{
    			    lineid = "-1"; // this is an add
    			    added = check.getExpenseCount();
					check.addExpense();
        		}
        		// A deleted expense is removed and no other parameters of that row are applied;
        		// behaviors other than ADD and DELETE fall through to field assignment like an
        		// update.
        		if (behavior.toUpperCase().equals("DELETE"))
        		{
        			check.removeExpense(added);
        			continue;
        		}
        		// Existing lines keep their id and added lines get "-1".
        		check.setExpenseLineId(added, lineid);
    		}
    		else if (getValueMode() == 0)
    			check.addExpense();

    		if (! StringUtil.isEmpty(account))
			    check.setExpenseAccount(added, account);	
    		if (! StringUtil.isEmpty(accountid))
   				check.setExpenseAccountId(added, accountid);	
    		if (hasValue(memo))
    			check.setExpenseMemo(added, memo);	
			if (! StringUtil.isEmpty(amount))
				check.setExpenseAmount(added, amount);	
 
			if (! StringUtil.isEmpty(billstatus))
				check.setExpenseBillableStatus(added, BillableStatusMapper.toInputStatus(billstatus));	
			
	    	if (hasValue(customer))
	    	    check.setExpenseCustomer(added, customer);	
	    	if (hasValue(customerid))
	    		check.setExpenseCustomerId(added, customerid);	
	    	if (hasValue(theclass))
    	    	check.setExpenseClass(added, theclass);	
	    	if (hasValue(classid))
	    		check.setExpenseClassId(added, classid);	
	    	if (hasValue(taxcode))
	    		check.setExpenseTaxCode(added, taxcode);	
	    	if (hasValue(taxcodeid))
	    		check.setExpenseTaxCodeId(added, taxcodeid);	     		     		     		    		    		
		}
    	
		if (getValueMode() == 1)
		{
			// Enabled when deleteabsentlines contains "checkexpenselines"; a value such as
			// "checklineitems,checkexpenselines" turns on both this pass and the item pass, since
			// each uses contains.
			if (getValueMode() == 1 && !StringUtil.isEmpty(rparams.getParam("deleteabsentlines")) && rparams.getParam("deleteabsentlines").toLowerCase().contains("checkexpenselines"))
			{	
				for (int i = 0; i < lineIds.length; i++)
				{
					String lineid = lineIds[i];
					if (("," + allLineIds).indexOf("," + lineid + ",") == -1)
					{	
						for (int ii = 0; ii < check.getExpenseCount(); ii++)
						{
							if (lineid.equals(check.getExpenseLineId(ii)))
							{
								check.removeExpense(ii);
								break;
							}
						}
					}
				}
			}
			// As with items, a request that processed expense rows and left no expense lines flags
			// the check so its expense lines are cleared.
			if (getValueMode() == 1 && count > 0 && check.getExpenseCount() == 0)
					check.config("ClearExpenseLinesFlag=True");
		}	
    }
    
	/**
	 * Logs the outgoing request only when a logfile name is given: the check's XML labelled as an
	 * update in mode 1 or an add in mode 0, or just the class name for any other mode.
	 */
	protected void logRequest(RequestParams rparams, CheckData check)throws QbException
	{
		String logFileName = rparams.getParam("logfile");
		if (! StringUtil.isEmpty(logFileName))
		{
			String msg = "";
			if (getValueMode() == 1)
				msg += "Update request:\r\n" + check.toXml() + "\r\n";
			else if (getValueMode() == 0)
				msg += "Add request:\r\n" + check.toXml() + "\r\n";
			else 
				msg += StringUtil.className(this) + " request sent\r\n";
			LogManager.get(logFileName).log(2, "\r\n" + msg);
		}
	}				

	/**
	 * Logs the check's response XML to the named log when logfile is set; writeOutputRows calls it
	 * before writing any output.
	 */
	protected void logResponse(RequestParams rparams, CheckData check)throws QbException
	{
		String logFileName = rparams.getParam("logfile");
		if (! StringUtil.isEmpty(logFileName))
		{
			LogManager.get(logFileName).log(2, "\r\nResponse:\r\n" + check.getXml());
		}
	}
	
	/**
	 * Stores the recordtofile value in quotes through config, e.g. out.txt becomes
	 * RecordToFile="out.txt"; nothing is set when the parameter is empty.
	 */
	@Override
	protected void addRecordToFile(RequestParams rparams, CheckData check) 
	throws QbException
	{
		String value = rparams.getParam("recordtofile");
		if (!StringUtil.isEmpty(value))
			check.config("RecordToFile=\"" + value + "\"");
	}	
}
