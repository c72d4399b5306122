/*
 * Converts request parameters into an InvoiceData object and converts the loaded invoice back into
 * output rows. applyParams copies header values. applyLineItems either rebuilds every line
 * (getValueMode() 0, which logRequest labels an add) or edits existing lines by line id (mode 1,
 * labelled an update), following each row's item_behavior. applyCustomFields sets named custom
 * fields between two refreshes. processOutput logs the response and then writes the header, linked
 * transactions and line items. The outputitem value decides whether those go into one row or one
 * row per line item or linked transaction, with the header repeated on each. inputSpec and
 * outputSpec list the parameter and output names that these methods read and write.
 */
package IxveZo;

import java.util.Vector;

/**
 * Request handler for invoices. It has no fields of its own, so all state passes through the
 * RequestParams and InvoiceData arguments of each call.
 */
public class InvoiceRequestHandler extends QbRequestBase {
	/**
	 * Builds the input descriptor string. getValueMode() is checked on every call, so
	 * item_behavior# and itemlineid# are listed only in mode 1. Names ending in # take one value
	 * per line item and are read with getValueAt in applyLineItems. The address entries come from
	 * buildInputAddressXml with the billing and shipping prefixes.
	 */
	protected String inputSpec() {
		return 
			"<input name=ponumber             desc='The purchase order number.'/>" +
			"<input name=terms                     desc='The terms of payment, predefined within QuickBooks (Terms List).'/>" + 
			"<input name=duedate                   desc='The date when payment is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +
			"<input name=account                   desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + 
			"<input name=accountid                 desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + 
			"<input name=ispending                 desc='The transaction status (whether this transaction has been completed or it is still pending). True or False.'/>" +
			"<input name=isfinancecharge           desc='Indicates whether a finance-charge item has been added to this invoice.' values='NotSet,IsFinanceCharge,NotFinanceCharge' />" +
			"<input name=istobeemailed             desc='Whether this invoice is to be emailed.'/>" +
			"<input name=includelinkedtxns         desc='Indicates whether to include linked transactions in the response.' />" +
			"<input name=istobeprinted             desc='Whether this invoice is to be printed.'/>" + 
			"<input name=linktotxnid#              desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>" +
			"<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>" + 
			"<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>" + 
			"<input name=customertaxcode           desc='The tax code specific to this customer.'/>" +
			"<input name=customertaxcodeid         desc='The tax code specific to this customer.'/>" +
			"<input name=istaxincluded             desc='Determines if tax is included in the transaction amount.'/>" +
			"<input name=template                  desc='A reference to a template specifying how to print the transaction.'/>" +
			"<input name=templateid                desc='A reference to a template specifying how to print the transaction.'/>" +
			"<input name=exchangerate              desc='Currency exchange rate for this invoice.'/>" +
			"<input name=balanceinhomecurrency     desc='Balance remaining in units of the home currency.'/>" +
			"<input name=currencyname              desc='Name of the currency code used for this invoice.'/>" +
			"<input name=currencyid                desc='Id of the currency code used for this invoice.'/>" +
			"<input name=fob                       desc='Freight on board.'/>" + 
			"<input name=date                      desc='The transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +
			"<input name=shipmethod                   desc='The shipping method associated with the invoice. This must exist in QuickBooks (in Ship Via List).'/>" + 
			"<input name=shipmethodid                 desc='The shipping method associated with the invoice. This must exist in QuickBooks (in Ship Via List).'/>" + 
			"<input name=shipdate                  desc='The shipping date associated with the invoice. (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" + 
			buildInputAddressXml("billing", "Invoice", "billing ") + 
			buildInputAddressXml("shipping", "Invoice", "shipping ") +
			"<input name=memo                      desc='A memo regarding this transaction.'/>" + 
			"<input name=template                  desc='The template of the invoice.' />" +
			"<input name=templateid                desc='The template of the invoice.' />" +
			"<input name=message                   desc='A message to customer to appear in the invoice. This must exist in QuickBooks (in Customer Message list).'/>" + 
			"<input name=messageid                 desc='A message to customer to appear in the invoice. This must exist in QuickBooks (in Customer Message list).'/>" + 
			"<input name=salesrep                  desc='A reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +
			"<input name=salesrepid                desc='A reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +
			"<input name=class                     desc='A reference to the class of transaction.'/>" +
			"<input name=classid                   desc='A reference to the class of transaction.'/>" +
			"<input name=other\t\t \t\t\t           desc='Other data associated with the invoice. QBXMLVersion must be set to 6.0 or higher.'/>" +
			(getValueMode() == 1 ? "<input name=item_behavior#  desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
			(getValueMode() == 1 ? "<input name=itemlineid#              desc='The line id of the item. This lineId can be used to update this item.'/>" : "") +
			"<input name=itemunitofmeasure#       desc='Unit of measure describing the Quantity. QBXMLVersion must be set to 7.0 or higher.'/>" + 
			"<input name=itemclass#               desc='Reference to the class of the item.'/>" +
			"<input name=itemclassid#             desc='Reference to the class of the item.'/>" +
			"<input name=itemlinktotxnid#         desc='A link to an existing SalesOrder transaction. QBXMLVersion must be set to 6.0 or higher.'/>" +
			"<input name=itemlinktotxnlineid#     desc='A link to a specific line of an existing SalesOrder transaction. QBXMLVersion must be set to 6.0 or higher.'/>" +
			"<input name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>" +
			"<input name=itemoverrideaccountid#   desc='An account which will override the default account for the line item.'/>" +
			"<input name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" + 
			"<input name=itemratepercent#         desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>" + 
			"<input name=itemname#                desc='The item name. Item must exist in QuickBooks (in Item list).'/>" +
			"<input name=itemid#                  desc='The item id. Item must exist in QuickBooks (in Item list).'/>" +
			"<input name=itemgroup#               desc='The item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>" +
			"<input name=itemgroupid#             desc='The item group id. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>" +
			"<input name=itemdescription#         desc='A description of the item.'/>" +
			"<input name=itemrate#                desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" + 
			"<input name=itemamount#              desc='The total amount for the item. Enter in the form of dollars and cents (i.e. 1.00).'/>" + 
			"<input name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
			"<input name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
			"<input name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +
			"<input name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +
			"<input name=itemtaxcode#             desc='The item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>" + 
			"<input name=itemtaxcodeid#           desc='The item tax code id.'/>" + 
			"<input name=itempricelevel#          desc='The item price level name. This must exist in QuickBooks (Price Level list).'/>" +
			"<input name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>" + 
			"<input name=itemother1#              desc='The Other1 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>" + 
			"<input name=itemother2#              desc='The Other2 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>"
		;
	}

	/**
	 * Copies header-level inputs onto the invoice. Values tested with != null are passed to their
	 * setter even when they are an empty string. Values tested with StringUtil.isEmpty or hasValue
	 * are skipped when empty. Some values go to typed setters and others go to input.config as
	 * "Key=value" text; fillHeaderFields reads those back under the same keys.
	 */
	protected void applyParams(RequestParams req, InvoiceData input) throws QbException {
		if(req.getValue("referencenumber") != null)
			input.setRefNumber(req.getValue("referencenumber"));
			
		// Parsed with BoolParser only when non-empty, so a blank ispending leaves the current
		// status untouched.
		if(!StringUtil.isEmpty(req.getValue("ispending")))
			input.setIsPending(BoolParser.parse(req.getValue("ispending")));

		// The raw date text goes through formatDate before it is stored. The same applies to
		// shipdate and duedate below.
		if(req.getValue("date") != null)
			input.setTransactionDate(formatDate(req.getValue("date")));
			
		if(req.getValue("shipdate") != null)
			input.setShipDate(formatDate(req.getValue("shipdate")));
			
		if(req.getValue("duedate") != null)
			input.setDueDate(formatDate(req.getValue("duedate")));
			
		if(req.getValue("shipmethod") != null)
			input.setShipMethodName(req.getValue("shipmethod"));

		if(req.getValue("shipmethodid") != null)
			input.setShipMethodId(req.getValue("shipmethodid"));			

		if(req.getValue("terms") != null)
			input.setTermsName(req.getValue("terms"));			

		if(req.getValue("termsid") != null)
			input.setTermsId(req.getValue("termsid"));			

		if(req.getValue("memo") != null)
			input.setMemo(req.getValue("memo"));
	
		if(req.getValue("ponumber") != null)
			input.setPONumber(req.getValue("ponumber"));

		// FOB has no typed setter here and is stored as the config entry "FOB=<value>".
		// fillHeaderFields reads it back with config("FOB").
		if(req.getValue("fob") != null)
			input.config("FOB=" + req.getValue("fob"));

		if(req.getValue("message") != null)
			input.setCustomerMessageName(req.getValue("message"));

		if(req.getValue("messageid") != null)
			input.setCustomerMessageId(req.getValue("messageid"));

		if(req.getValue("salesrep") != null)
			input.setSalesRepName(req.getValue("salesrep"));

		if(req.getValue("salesrepid") != null)
			input.setSalesRepId(req.getValue("salesrepid"));

		// Class name and id are stored through config under ClassName and ClassId, the same keys
		// fillHeaderFields reads for the class and classid outputs.
		if (req.getValue("class") != null)
			input.config("ClassName=" + req.getValue("class"));

		if (req.getValue("classid") != null)
			input.config("ClassId=" + req.getValue("classid"));

		if (req.getValue("taxitem") != null)
			input.setTaxItemName(req.getValue("taxitem"));

		if (req.getValue("taxitemid") != null)
			input.setTaxItemId(req.getValue("taxitemid"));

		// The customer tax code is also stored through config, under CustomerSalesTaxName and
		// CustomerSalesTaxId.
		if (req.getValue("customertaxcode") != null)
			input.config("CustomerSalesTaxName=" + req.getValue("customertaxcode"));

		if (req.getValue("customertaxcodeid") != null)
			input.config("CustomerSalesTaxId=" + req.getValue("customertaxcodeid"));

		// Multiple linktotxnid values are applied in order. The count is configured once. Then,
		// for each position, LinkToTxnIdIndex is configured immediately before that position's
		// value is set. For two values A and B the calls are Count=2, Index=0, set A, Index=1, set
		// B.
		int linkCount = req.getValueCount("linktotxnid");
		if(linkCount > 0) {
			input.config("LinkToTxnIdCount=" + linkCount);
			for(int i = 0; i < linkCount; i++) {
				input.config("LinkToTxnIdIndex=" + i);
				input.setLinkToTxnId(req.getValueAt("linktotxnid", i));
			}
		}
		
		// The Accounts Receivable account can be given by name, by id or both, and each one is set
		// on its own.
		if (req.getValue("account") != null)
			input.setARAccountName(req.getValue("account"));

		if (req.getValue("accountid") != null)
			input.setARAccountId(req.getValue("accountid"));

		// Parsed only when non-empty, matching the other boolean header flags.
		if(!StringUtil.isEmpty(req.getValue("includelinkedtxns")))
			input.setIncludeLinkedTxns(BoolParser.parse(req.getValue("includelinkedtxns")));
		
		// Stored as the text "IsToBeEmailed=true" or "=false". StringUtil.toBoolean is given false
		// as its fallback, and fillHeaderFields reads the value back with the same fallback.
		if(!StringUtil.isEmpty(req.getValue("istobeemailed")))
			input.config("IsToBeEmailed=" + StringUtil.toBoolean(req.getValue("istobeemailed"), false));

		if(!StringUtil.isEmpty(req.getValue("istobeprinted")))
			input.setIsToBePrinted(BoolParser.parse(req.getValue("istobeprinted")));

		// hasValue is used here instead of a null check, so a present but empty template value is
		// not applied.
		if (hasValue(req.getValue("template")))
			input.setTemplateName(req.getValue("template"));

		if (hasValue(req.getValue("templateid")))
			input.setTemplateId(req.getValue("templateid"));
		
		// Passed to config as the raw string, with no boolean parsing, unlike ispending or
		// istobeprinted.
		if(!StringUtil.isEmpty(req.getValue("istaxincluded")))
			input.config("IsTaxIncluded=" + req.getValue("istaxincluded"));

		// Currency fields and other are all stored raw through config and only when non-empty.
		if(!StringUtil.isEmpty(req.getValue("exchangerate")))
			input.config("ExchangeRate=" + req.getValue("exchangerate"));

		if(!StringUtil.isEmpty(req.getValue("balanceinhomecurrency")))
			input.config("BalanceInHomeCurrency=" + req.getValue("balanceinhomecurrency"));

		if(!StringUtil.isEmpty(req.getValue("currencyname")))
			input.config("CurrencyName=" + req.getValue("currencyname"));

		if(!StringUtil.isEmpty(req.getValue("currencyid")))
			input.config("CurrencyId=" + req.getValue("currencyid"));

		if(!StringUtil.isEmpty(req.getValue("other")))
			input.config("Other=" + req.getValue("other"));

		// Maps the three accepted names to 0, 1 and 2. fillHeaderFields maps these numbers back to
		// the same names. The comparison is case-sensitive, and any other string changes nothing.
		if (req.getValue("isfinancecharge") != null) {
			String fc = req.getValue("isfinancecharge");
			
			if (fc.equals("NotSet"))
				input.setIsFinanceCharge(0);
			else if (fc.equals("IsFinanceCharge"))
				input.setIsFinanceCharge(1);
			else if (fc.equals("NotFinanceCharge"))
				input.setIsFinanceCharge(2);
		}
	}

	/**
	 * Applies the item* inputs to the invoice's line list. In mode 0 it clears the list and
	 * appends one line per row. In mode 1 it treats each row as an ADD, DELETE or UPDATE against
	 * existing lines, located by line id. Group lines are held as LineItemGroup objects and
	 * written back after the row loop. Afterwards, lines absent from the request can be removed,
	 * and an empty result is rejected.
	 */
	protected void applyLineItems(RequestParams req, InvoiceData input) throws QbException {
		// A snapshot of the line ids that exist before any row is applied, filled only in mode 1.
		// The deleteabsentlines step compares against it after all rows have run.
		String[] itemLineIdsArray = null;
		// LineItemGroup wrappers, one per existing group line plus any added by applyLineItem.
		// Their aggregates are written back to the invoice after the row loop.
		Vector forAddGroups = new Vector();			
		int count = 0;

		// For each existing line, record its line id. If the line carries a group id, load its
		// aggregate into a mode-3 LineItemGroup sharing the invoice context, so the group can be
		// edited as a unit.
		if (getValueMode() == 1) {
			itemLineIdsArray = new String[input.getItemCount()];
			for (int i = 0; i < input.getItemCount(); i++) {
				itemLineIdsArray[i] = input.getItemLineId(i);
				
				if (!StringUtil.isEmpty(input.getItemGroupId(i))) {
					LineItemGroup grp = new LineItemGroup();
					grp.setMode(3);
					grp.setContext(input.getContext());
					grp.loadAggregate(input.getItemAggregate(i));
					forAddGroups.add(grp);
				}
			}

			// In mode 1 the number of rows is the number of item_behavior values, so a row without
			// a behavior at its index is never visited.
			count = req.getValueCount("item_behavior");
		}
		else if(getValueMode() == 0) {
			// find the largest value count among the item* inputs
			ParamMap metadataRow = req.getInputRow();
			// In mode 0 the row count is the largest value count among all item* inputs. For
			// example, three itemname values and two itemquantity values give three rows.
			String[] itemElementNames = metadataRow.findNames("item*");
			for (int i = 0; i < itemElementNames.length; i++) {
				int current = metadataRow.countValues(itemElementNames[i]);
				count = current > count ? current : count;
			}
			
			// Clearing the list first means the addItem call in each iteration creates item i,
			// which keeps nTargetIndex equal to i.
			input.resetItems();
		}

		// Distinct line ids named by any row, possibly including null. Only deferred groups whose
		// line id appears here are written back over existing lines.
		Vector itemLineIdsUsed = new Vector();
		// Comma-terminated list of existing line ids that rows touched, for example "12,34,". The
		// deleteabsentlines step searches this list.
		String strItemLineId = ""; 
			
		// iterate through each item in the line items
		for (int i = 0; i < count; i++) {
			// Every per-line input is read at the same index i, so the n-th value of each item*
			// list belongs to the n-th row.
			String itemName =			req.getValueAt("itemname", i);
			String itemid =			req.getValueAt("itemid", i);
			String itemlineid =		req.getValueAt("itemlineid", i);
			String unitofmeasure =			req.getValueAt("itemunitofmeasure", i);
			String itemclass =			req.getValueAt("itemclass", i);
			String itemclassid =			req.getValueAt("itemclassid", i);
			String linktotxnid =	req.getValueAt("itemlinktotxnid", i);
			String linktotxnlineid =	req.getValueAt("itemlinktotxnlineid", i);
			String overrideaccount = req.getValueAt("itemoverrideaccount", i);
			String overrideaccountid = req.getValueAt("itemoverrideaccountid", i);
			String servicedate =	req.getValueAt("itemservicedate", i);
			String ratepercent = req.getValueAt("itemratepercent", i);
			String pricelevel = 	req.getValueAt("itempricelevel", i);
			String pricelevelid =	req.getValueAt("itempricelevelid", i);
			String grpName =			req.getValueAt("itemgroup", i);
			String grpId =			req.getValueAt("itemgroupid", i);
			String desc =			req.getValueAt("itemdescription", i);
			String qty =				req.getValueAt("itemquantity", i);
			String rate =				req.getValueAt("itemrate", i);
			// A trailing percent sign is dropped from the rate, so "10%" becomes "10".
			// fillLineItemOutput strips it the same way on output.
			if (!StringUtil.isEmpty(rate))
				if (rate.endsWith("%"))
					rate = rate.substring(0, rate.length() - 1);
			String taxcode =			req.getValueAt("itemtaxcode", i);
			String taxcodeid =			req.getValueAt("itemtaxcodeid", i);
			String amount =			req.getValueAt("itemamount", i);
			String other1 =			req.getValueAt("itemother1", i);
			String other2 =			req.getValueAt("itemother2", i);
			String inventorysiteid	= req.getValueAt("iteminventorysiteid", i);
			String inventorysitename = req.getValueAt("iteminventorysitename", i);
			String serialnumber = req.getValueAt("itemserialnumber", i);
			String lotnumber = req.getValueAt("itemlotnumber", i);
			// Read in both modes but acted on only in mode 1. In mode 0 item_behavior is not part
			// of the input spec.
			String behavior =			req.getValueAt("item_behavior", i);
			
			// add line item id if not already exists
			if (!itemLineIdsUsed.contains(itemlineid)) {
				itemLineIdsUsed.add(itemlineid);
			}

			// Defaults to the row index, which is correct in mode 0. In mode 1 it is replaced by
			// the index of the matched or newly appended line.
			int nTargetIndex = i;
			// In mode 1 every row must carry a behavior; otherwise the whole request fails with
			// InvalidParamException.
			if (getValueMode() == 1) {
				// check behavior of item
				if (StringUtil.isEmpty(behavior))
					throw new InvalidParamException("The item_behavior must be specified for Update items.");
				
				// A row that names a group or a line id is first offered to applyLineItem along
				// with forAddGroups. If that call returns true, the row counts as handled there
				// and the rest of this iteration is skipped.
				if (!StringUtil.isEmpty(grpName) || !StringUtil.isEmpty(grpId) || !StringUtil.isEmpty(itemlineid)) {
					// delay the processing of the line until all the line items have been processed
					if (applyLineItem(forAddGroups, 3, req, i))
						continue;
				}
				
				// Any behavior other than ADD must name a line id that already exists. The id is
				// added to strItemLineId so that deleteabsentlines keeps that line.
				if (!behavior.toUpperCase().equals("ADD")) {
					if (StringUtil.isEmpty(itemlineid))
						throw new InvalidParamException("The itemlineid must be specified for update or delete line items.");

					strItemLineId += itemlineid + ",";

					// Find the item line index corresponding to item line id and on that index we will reset all data
					int j;
					// Linear search by line id. If the loop ends with j equal to the item count,
					// no line matched.
					for (j = 0; j < input.getItemCount(); j++) {
						if (itemlineid.equals(input.getItemLineId(j))) {
							nTargetIndex = j;
							break;
						}
					}
					if (j == input.getItemCount())
						throw new InvalidParamException("The line item of lineid " + itemlineid + " can not be found.");
				}
				else {
					// An added line gets the line id "-1" and is appended at the end. With three
					// existing lines, nTargetIndex becomes 3.
					itemlineid = "-1";
					nTargetIndex = input.getItemCount();
					input.addItem();
				}
				
				// check delete behavior for the item
				if (behavior.toUpperCase().equals("DELETE")) {
					// The matched line is removed and no field is set for this row. Later rows
					// find their target by line id, not by index, so the shift in positions does
					// not send them to the wrong line.
					input.removeItem(nTargetIndex);
					continue;
				}
				// if its the update behaviour of items, get the previous values to update
				else if (behavior.toUpperCase().equals("UPDATE")) {
					// On UPDATE, any group or item reference the row leaves null is taken from the
					// existing line. This lets the classification below treat the row as the same
					// kind of line. An empty string supplied in the row is kept as given.
					if(grpName == null)
						grpName = input.getItemGroupName(nTargetIndex);

					if(grpId == null)
						grpId = input.getItemGroupId(nTargetIndex);
					
					if(itemName == null)
						itemName = input.getItemName(nTargetIndex);
					
					if(itemid == null)
						itemid = input.getItemId(nTargetIndex);
				}
				
				// set item line id for the item, this will make it clear of it is add or update behaviour
				input.setItemLineId(nTargetIndex, itemlineid);
			}
			else if(getValueMode() == 0) {
				// In mode 0 each row always appends a fresh line at index i, because the list was
				// reset before the loop.
				input.addItem();
			}
			
			// A row is a group line if it names a group, a linked line if it names no group and no
			// item but has itemlinktotxnid, and a plain item line otherwise.
			boolean grp = false;
			boolean linked = false;
			if (StringUtil.isEmpty(grpName) && StringUtil.isEmpty(grpId)) {
				if (StringUtil.isEmpty(itemName) && StringUtil.isEmpty(itemid)) {
					if (!StringUtil.isEmpty(linktotxnid))
						linked = true;
				}
				else
					grp = false;
			}
			else
				grp = true;
			
			// Quantity and unit of measure are applied to every kind of line before the branch
			// below.
			if (!StringUtil.isEmpty(qty))
				input.setItemQuantity(nTargetIndex, qty);

			if(hasValue(unitofmeasure))
				input.setItemUnitOfMeasure(nTargetIndex, unitofmeasure);

			// The linked branch runs only in mode 0. In mode 1 a linked-only row falls through to
			// the plain-item branch, because grp is false.
			if (linked && getValueMode() == 0) {
				if (hasValue(linktotxnid))
					input.setItemLinkToTxnId(nTargetIndex, linktotxnid);

				if (hasValue(linktotxnlineid))
					input.setItemLinkToTxnLineId(nTargetIndex, linktotxnlineid);
				
				if (!StringUtil.isEmpty(amount))
					input.setItemAmount(nTargetIndex, amount);
			}
			else if (grp) {
				// A group row sets only the group name and id; description, amount, rate and the
				// other item fields of that row are not applied.
				if (!StringUtil.isEmpty(grpName))
					input.setItemGroupName(nTargetIndex, grpName);			

				if (!StringUtil.isEmpty(grpId))
					input.setItemGroupId(nTargetIndex, grpId);
			}
			else {
				// For plain item lines each optional field is set only when present, so on UPDATE
				// the fields a row omits keep their existing values.
				if (!StringUtil.isEmpty(itemName))
					input.setItemName(nTargetIndex, itemName);

				if (!StringUtil.isEmpty(itemid))
					input.setItemId(nTargetIndex, itemid);

				if (hasValue(desc))
					input.setItemDescription(nTargetIndex, desc);

				if(hasValue(itemclass))
					input.setItemClassName(nTargetIndex, itemclass);

				if(hasValue(itemclassid))
					input.setItemClassId(nTargetIndex, itemclassid);

				// The service date goes through formatDate, like the header dates.
				if(hasValue(servicedate))
					input.setItemServiceDate(nTargetIndex, formatDate(servicedate));

				if (hasValue(overrideaccount))
					input.setItemOverrideAccountName(nTargetIndex, overrideaccount);

				if (hasValue(overrideaccountid))
					input.setItemOverrideAccountId(nTargetIndex, overrideaccountid);
				
				if (!StringUtil.isEmpty(amount))
					input.setItemAmount(nTargetIndex, amount);

				if (hasValue(taxcode))
					input.setItemTaxCodeName(nTargetIndex, taxcode);

				if (hasValue(taxcodeid))
					input.setItemTaxCodeId(nTargetIndex, taxcodeid);
					
				if (hasValue(other1))
					input.setItemOther1(nTargetIndex, other1);

				if (hasValue(other2))
					input.setItemOther2(nTargetIndex, other2);

				// Inventory site, serial number and lot number have no typed setter and are stored
				// through config keys indexed by line, such as
				// "LineItems[2].SerialNumber=<value>". fillLineItemOutput reads the same keys.
				if (hasValue(inventorysiteid))
					input.config("LineItems[" + nTargetIndex + "].InventorySiteId=" + inventorysiteid);
					
				if (hasValue(inventorysitename))
					input.config("LineItems[" + nTargetIndex + "].InventorySiteName=" + inventorysitename);

				if (hasValue(serialnumber))
					input.config("LineItems[" + nTargetIndex + "].SerialNumber=" + serialnumber);

				if (hasValue(lotnumber))
					input.config("LineItems[" + nTargetIndex + "].LotNumber=" + lotnumber);

				// Only one pricing input is applied, in the order rate, rate percent, price level
				// name, price level id. A row with rate 5 and ratepercent 10 sets only the rate 5.
				if (!StringUtil.isEmpty(rate))
					input.setItemRate(nTargetIndex, rate);
				else if (!StringUtil.isEmpty(ratepercent))
					input.setItemRatePercent(nTargetIndex, ratepercent);
				else if (!StringUtil.isEmpty(pricelevel))
					input.setItemPriceLevelName(nTargetIndex, pricelevel);
				else if (!StringUtil.isEmpty(pricelevelid))
					input.setItemPriceLevelId(nTargetIndex, pricelevelid);
				
				// on update without an explicit amount, recompute the amount from rate and quantity
				if (getValueMode() == 1 && behavior.toUpperCase().equals("UPDATE") && StringUtil.isEmpty(amount)) {
					// An UPDATE row with no amount recomputes the amount from the rate and
					// quantity now stored on the line, which may come from this row or from the
					// existing line. For rate 2.5 and quantity 4, formatAmount receives 10.0. A
					// negative rate or quantity leaves the amount unchanged.
					double dOrigAmount = 0;
					double dOrigQty = 0;
					double dRate = parseAmount(input.getItemRate(nTargetIndex));
					double dQty = parseAmount(input.getItemQuantity(nTargetIndex));
					if (dRate >= 0 && dQty >= 0)
						input.setItemAmount(nTargetIndex, formatAmount(dRate * dQty));
				}
			}
		}		

		// Writes the deferred groups back. A group whose line id is "-1" is appended as a new line
		// carrying its aggregate. A group whose line id some row named replaces the aggregate of
		// the existing line with that id, and that id is recorded as touched. Groups with any
		// other line id are not written.
		if (getValueMode() == 1) {
			for (int i = 0; i < forAddGroups.size(); i++) {
				// The item count before appending, which is the index the appended group will
				// occupy. It also bounds the search for an existing line.
				int curStart = input.getItemCount();
				LineItemGroup grp = (LineItemGroup) forAddGroups.get(i);
				String itemlineId = grp.getLineId();
				if (itemlineId.equals("-1")) {
					input.addItem();
					input.setItemAggregate(curStart, grp.getAggregate());
				}
				else if (itemLineIdsUsed.contains(itemlineId)) {
					strItemLineId += itemlineId + ",";
					for (int j = 0; j < curStart; j++) {
						if (itemlineId.equals(input.getItemLineId(j))) {
							input.setItemAggregate(j, grp.getAggregate());
							break;
						}
					}
				}
			}

			// When deleteabsentlines contains "invoicelineitems" in any letter case, every line
			// from the snapshot whose id was not touched is removed. Commas are added around both
			// sides so that only whole ids match. With touched list "12,345,", the id 45 is
			// searched as ",45," in ",12,345,", is not found, and is removed. Lines added by this
			// request are not in the snapshot, so they stay.
			if (getValueMode() == 1 && !StringUtil.isEmpty(req.getValue("deleteabsentlines")) && req.getValue("deleteabsentlines").toLowerCase().contains("invoicelineitems")) {
				for (int i = 0; i < itemLineIdsArray.length; i++) {
					if (("," + strItemLineId).indexOf("," + itemLineIdsArray[i] + ",") == -1) {
						// delete from item line id array from input 
						for (int j = 0; j < input.getItemCount(); j++) {
							if (itemLineIdsArray[i].equals(input.getItemLineId(j))) {
								input.removeItem(j);
								break;
							}
						}
					}
				}
			}

			// In mode 1 an invoice left with no lines after all deletions is rejected, not sent.
			if (input.getItemCount() == 0) {
				throw new InvalidParamException("You may not delete the last Line Item in a Transaction. " +
							"If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}
	}

	/**
	 * Sets custom fields from parallel customfield_name and customfield_value lists. When there is
	 * at least one name, the fields are refreshed for this transaction before any value is set.
	 * After at least one value has been set they are refreshed again.
	 */
	protected void applyCustomFields(RequestParams req, InvoiceData input) throws QbException {
		int count = req.getValueCount("customfield_name");

		boolean dirty = false;
		if (count > 0)
			input.refreshCustomFields(input.getTxnId());
		
		for (int i = 0; i < count; i++) {
			String name = req.getValueAt("customfield_name", i);

			// Rows with an empty name are skipped and do not trigger the second refresh.
			if (!StringUtil.isEmpty(name)) {
				String value = req.getValueAt("customfield_value", i);
				// A name with no value at its index is set to the empty string.
				if (value == null)
					value = "";
				input.setCustomField(name, value);
				dirty = true;
			}
		}
		
		if (dirty)
			input.refreshCustomFields(input.getTxnId());
	}

	/**
	 * Delegates to processOutput with an empty rowNextMounter, so every row produced this way gets
	 * an empty rows@next output.
	 */
	protected void buildRequest(RequestParams req, InvoiceData input) throws QbException{
		processOutput(req, input, "");
	}

	/**
	 * Writes the invoice into output rows. With outputitem "lineitem", each line item and each
	 * group member gets its own row carrying the header fields. With "linkedtxn", each linked
	 * transaction gets such a row. Otherwise the header, linked transactions and line items go
	 * into a single row that ends with one nextRow. The comparisons are case-sensitive, and any
	 * other value selects the single-row layout.
	 */
	protected void processOutput(RequestParams req, InvoiceData input, String rowNextMounter) throws QbException {
		try {
			// The response is logged before any output is written, so a failure while filling the
			// output still leaves the response in the log.
			logResponse(req, input);

			String strOutputItem = req.getValue("outputitem");

			// if the input should display only the line items, fill output only with that
			if (!StringUtil.isEmpty(strOutputItem) && strOutputItem.equals("lineitem")) {
				// fill the output data for header and line items			
				fillLineItemOutput(req, input, true, rowNextMounter);
			}
			else if (!StringUtil.isEmpty(strOutputItem) && strOutputItem.equals("linkedtxn")) {
				// fill the output data for header and linked txns	
				fillLinkedTxns(req, input, true, rowNextMounter);
			}
			else {
				// fill the output data for header only
				fillHeaderFields(req, input);

				// fill the output data for header and linked transactions
				fillLinkedTxns(req, input, false, rowNextMounter);

				// fill the output data for header and line items
				fillLineItemOutput(req, input, false, rowNextMounter);

				// In the single-row layout the helpers are called with bMountNext false and never
				// call nextRow. This is the one place that closes the row.
				req.setOutput("rows@next", rowNextMounter);
				req.nextRow();
			}
		} catch (Exception ex) {
			// Any failure, including a QbException from the helpers, is rethrown as
			// InvalidParamException wrapping the original exception.
			throw new InvalidParamException(ex);
		}
	}

	/**
	 * Writes the invoice header outputs into the current row. The line-item and linked-transaction
	 * modes call it again for every row. Dates, suggested discount date, other and the creation
	 * and modification times are written only when non-empty. Boolean flags are written as "true"
	 * or "false" through string concatenation.
	 */
	private void fillHeaderFields(RequestParams req, InvoiceData input) throws QbException {
		// fill the header data
		req.setOutput("id", input.getTxnId());
		req.setOutput("referencenumber", input.getRefNumber());
		req.setOutput("customername", input.getCustomerName());
		req.setOutput("customerid", input.getCustomerId());
		if(!StringUtil.isEmpty(input.getTransactionDate())) req.setOutput("date", input.getTransactionDate());
		if(!StringUtil.isEmpty(input.getShipDate())) req.setOutput("shipdate", input.getShipDate());
		if(!StringUtil.isEmpty(input.getDueDate())) req.setOutput("duedate", input.getDueDate());
		req.setOutput("shipmethod", input.getShipMethodName());
		req.setOutput("shipmethodid", input.getShipMethodId());
		req.setOutput("terms", input.getTermsName());
		req.setOutput("termsid", input.getTermsId());
		req.setOutput("memo", input.getMemo());
		req.setOutput("salesrep", input.getSalesRepName());
		req.setOutput("salesrepid", input.getSalesRepId());
		req.setOutput("class", input.config("ClassName"));
		req.setOutput("classid", input.config("ClassId"));				
		req.setOutput("ponumber", input.getPONumber());
		req.setOutput("ispending", "" + input.isPending());
		req.setOutput("ispaid", "" + input.isPaid());
		req.setOutput("account", input.getARAccountName());
		req.setOutput("accountid", input.getARAccountId());
		req.setOutput("istaxincluded", input.config("IsTaxIncluded"));
		req.setOutput("suggesteddiscountamount", input.config("SuggestedDiscountAmount"));
		if(!StringUtil.isEmpty(input.config("SuggestedDiscountDate"))) req.setOutput("suggesteddiscountdate", input.config("SuggestedDiscountDate"));
		req.setOutput("exchangerate", input.config("ExchangeRate"));
		req.setOutput("balanceinhomecurrency", input.config("BalanceInHomeCurrency"));
		req.setOutput("currencyname", input.config("CurrencyName"));
		req.setOutput("currencyid", input.config("CurrencyId"));
		req.setOutput("fob", input.config("FOB"));
		req.setOutput("linktotxnid", input.getLinkToTxnId());
		req.setOutput("includelinkedtxns", "" + input.isIncludeLinkedTxns());
		if(!StringUtil.isEmpty(input.config("other"))) req.setOutput("other", input.config("other"));

		// Reverses the mapping in applyParams: 0, 1 and 2 become NotSet, IsFinanceCharge and
		// NotFinanceCharge. Any other number writes no isfinancecharge output.
		if (input.getIsFinanceCharge() == 0)
			req.setOutput("isfinancecharge", "NotSet");
		else if (input.getIsFinanceCharge() == 1)
			req.setOutput("isfinancecharge", "IsFinanceCharge");
		else if (input.getIsFinanceCharge() == 2)
			req.setOutput("isfinancecharge", "NotFinanceCharge");

		// Address outputs are written under the billing and shipping prefixes, the same ones
		// outputSpec passes to buildOutputAddressXml.
		parseAddressFields(req, "billing", input.getBillingAddress());
		parseAddressFields(req, "shipping", input.getShippingAddress());
		
		// The amount output is the subtotal plus sales tax, rounded half up to two places.
		// Subtotal 100 and tax 8.125 give "108.13".
		double dSubTotal = 0.0;
		double dTax = 0.0;
		
		if(!input.getSubtotal().equals("")) dSubTotal = StringUtil.toDouble(input.getSubtotal(), (double)0.0);
		if(!input.getSalesTax().equals("")) dTax = StringUtil.toDouble(input.getSalesTax(), (double)0.0);

		req.setOutput("amount", java.math.BigDecimal.valueOf(dSubTotal + dTax).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
		req.setOutput("message", input.getCustomerMessageName());
		req.setOutput("messageid", input.getCustomerMessageId());
		req.setOutput("subtotal", input.getSubtotal());
		req.setOutput("balance", input.getBalance());
		req.setOutput("tax", input.getSalesTax());
		req.setOutput("taxitem", input.getTaxItemName());
		req.setOutput("taxitemid", input.getTaxItemId());
		req.setOutput("taxpercent", input.config("SalesTaxPercentage"));
		req.setOutput("template", input.getTemplateName());
		req.setOutput("templateid", input.getTemplateId());
		req.setOutput("istobeprinted", "" + input.isToBePrinted());
		req.setOutput("appliedamount", input.getAppliedAmount());
		req.setOutput("customertaxcode", input.config("CustomerSalesTaxName"));
		req.setOutput("customertaxcodeid", input.config("CustomerSalesTaxId"));
		req.setOutput("txnnumber", input.config("TransactionNumber"));
		if(!StringUtil.isEmpty(input.config("TimeCreated"))) req.setOutput("timecreated", input.config("TimeCreated"));
		if(!StringUtil.isEmpty(input.config("TimeModified"))) req.setOutput("timemodified", input.config("TimeModified"));
		// The flag is read back with the same false fallback used when it was stored, so this
		// output is always "true" or "false".
		req.setOutput("istobeemailed", "" + StringUtil.toBoolean(input.config("IsToBeEmailed"), false));
		req.setOutput("editsequence", input.config("EditSequence"));
		
		// curStart is only a scratch variable here. transactioncount reports the linked
		// transaction count, and itemcount reports top-level lines only, so group members are not
		// counted.
		int curStart = input.getLinkedTxnCount();
		req.setOutput("transactioncount", "" + curStart);

		curStart = input.getItemCount();
		req.setOutput("itemcount", "" + curStart);
		
		// Custom field outputs are taken from the response XML, not from the values set in
		// applyCustomFields.
		readCustomFields(req, input.getResponseXml());
	}

	/**
	 * Writes the # outputs for each linked transaction. When bMountNext is true, each transaction
	 * also gets the header fields and its own row, so an invoice with no linked transactions
	 * produces no rows in that mode.
	 */
	private void fillLinkedTxns(RequestParams req, InvoiceData input, boolean bMountNext, String rowNextMounter) throws QbException {
		// fill the linked transactions
		for (int i = 0; i < input.getLinkedTxnCount(); i++) {
			req.setOutput("transactionid#", input.getLinkedTxnId(i));
			req.setOutput("transactiondate#", input.getLinkedTxnDate(i));
			req.setOutput("transactionlinktype#", input.getLinkedTxnLinkType(i));					
			// The empty-string prefix turns the reference number and type into text for setOutput.
			req.setOutput("transactionreferencenumber#", "" + input.getLinkedTxnRefNumber(i));
			req.setOutput("transactiontype#", "" + input.getLinkedTxnType(i));
			req.setOutput("transactionamount#", input.getLinkedTxnAmount(i));

			if (bMountNext) {
				fillHeaderFields(req, input);
				req.setOutput("rows@next", rowNextMounter);
				req.nextRow();
			}
		}
	}

	/**
	 * Writes the # outputs for each top-level line. A line with a group name is expanded: first
	 * the group line with the group's total amount, then each member line with the group name and
	 * id repeated. When bMountNext is true, each of these gets its own row with the header fields,
	 * so a group of two members yields three rows.
	 */
	private void fillLineItemOutput(RequestParams req, InvoiceData input, boolean bMountNext, String rowNextMounter) throws QbException {
		// fill the line items
		for (int i = 0; i < input.getItemCount(); i++) {
			req.setOutput("itemid#", input.getItemId(i));
			req.setOutput("itemlineid#", input.getItemLineId(i));
			req.setOutput("itemname#", input.getItemName(i));
			req.setOutput("itemgroup#", input.getItemGroupName(i));
			req.setOutput("itemgroupid#", input.getItemGroupId(i));
			req.setOutput("itemquantity#", input.getItemQuantity(i));

			// The trailing percent sign is removed from the rate, matching how applyLineItems
			// reads itemrate.
			String strRate = input.getItemRate(i);
			if (!StringUtil.isEmpty(strRate))
				if (strRate.endsWith("%"))
					strRate = strRate.substring(0, strRate.length() - 1);
			
			req.setOutput("itemrate#", strRate);
			req.setOutput("itemdescription#", input.getItemDescription(i));
			req.setOutput("itemtaxcode#", input.getItemTaxCodeName(i));
			req.setOutput("itemtaxcodeid#", input.getItemTaxCodeId(i));
			req.setOutput("itemunitofmeasure#", input.getItemUnitOfMeasure(i));
			req.setOutput("itemratepercent#", input.getItemRatePercent(i));
			req.setOutput("itemclass#", input.getItemClassName(i));
			req.setOutput("itemclassid#", input.getItemClassId(i));
			if(!StringUtil.isEmpty(input.getItemServiceDate(i))) req.setOutput("itemservicedate#", input.getItemServiceDate(i));
			req.setOutput("itemoverrideaccount#", input.getItemOverrideAccountName(i));
			req.setOutput("itemoverrideaccountid#", input.getItemOverrideAccountId(i));
			req.setOutput("itemlinktotxnid#", input.getItemLinkToTxnId(i));
			req.setOutput("itemlinktotxnlineid#", input.getItemLinkToTxnLineId(i));
			req.setOutput("itemother1#", input.getItemOther1(i));
			req.setOutput("itemother2#", input.getItemOther2(i));
			req.setOutput("iteminventorysiteid#", input.config("LineItems[" + i + "].InventorySiteId"));
			req.setOutput("iteminventorysitename#", input.config("LineItems[" + i + "].InventorySiteName"));
			req.setOutput("itemserialnumber#", input.config("LineItems[" + i + "].SerialNumber"));
			req.setOutput("itemlotnumber#", input.config("LineItems[" + i + "].LotNumber"));
			
			// Group lines are detected here by group name, whereas applyLineItems detects them by
			// group id when building forAddGroups.
			if (!StringUtil.isEmpty(input.getItemGroupName(i))) {
				LineItemGroup grp = new LineItemGroup();
				grp.setMode(3);
				grp.setContext(input.getContext());
				grp.loadAggregate(input.getItemAggregate(i));
				
				// A group line reports the amount computed by LineItemGroup. Its custom fields are
				// extracted with the extra true flag, unlike plain and member lines.
				req.setOutput("itemamount#", grp.getAmount());
				req.setOutput("itemcustomfields#", extractDataExtRet(req, input.getItemAggregate(i), true));

				if (bMountNext) {
					fillHeaderFields(req, input);
					req.setOutput("rows@next", rowNextMounter);
					req.nextRow();
				}

				for (int j = 0; j < grp.getItemCount(); j++) {
					req.setOutput("itemamount#", grp.getItemAmount(j));
					req.setOutput("itemid#", grp.getItemId(j));
					req.setOutput("itemlineid#", grp.getItemLineId(j));
					req.setOutput("itemname#", grp.getItemName(j));
					req.setOutput("itemgroup#", grp.getGroupName());
					req.setOutput("itemgroupid#", grp.getGroupId());
					req.setOutput("itemquantity#", grp.getItemQuantity(j));
					String strRate2 = grp.getItemRate(j);
					if (!StringUtil.isEmpty(strRate2))
						if (strRate2.endsWith("%"))
							strRate2 = strRate2.substring(0, strRate2.length() - 1);
					req.setOutput("itemrate#", strRate2);
					req.setOutput("itemdescription#", grp.getItemDescription(j));
					req.setOutput("itemtaxcode#", grp.getItemTaxCode(j));
					req.setOutput("itemunitofmeasure#", grp.getItemUnitOfMeasure(j));
					req.setOutput("itemratepercent#", grp.getItemRatePercent(j));
					req.setOutput("itemclass#", grp.getItemClass(j));
					req.setOutput("itemclassid#", grp.getItemClassId(j));
					req.setOutput("itemservicedate#", grp.getItemServiceDate(j));
					req.setOutput("itemoverrideaccount#", grp.getItemOverrideAccount(j));
					req.setOutput("itemoverrideaccountid#", grp.getItemOverrideAccountId(j));
					// Member rows repeat the link ids of the parent line i, not values from the
					// member itself.
					req.setOutput("itemlinktotxnid#", input.getItemLinkToTxnId(i));
					req.setOutput("itemlinktotxnlineid#", input.getItemLinkToTxnLineId(i));
					req.setOutput("itemother1#", grp.getItemOther1(j));
					req.setOutput("itemother2#", grp.getItemOther2(j));
					req.setOutput("itemcustomfields#", extractDataExtRet(req, grp.getItemAggregate(j)));

					if (bMountNext) {
						fillHeaderFields(req, input);
						req.setOutput("rows@next", rowNextMounter);
						req.nextRow();
					}
				}
			}
			else {
				// A plain line takes its amount and custom fields directly from the invoice line.
				req.setOutput("itemcustomfields#", extractDataExtRet(req, input.getItemAggregate(i)));
				req.setOutput("itemamount#", input.getItemAmount(i));
				if (bMountNext) {
					fillHeaderFields(req, input);
					req.setOutput("rows@next", rowNextMounter);
					req.nextRow();
				}
			}
		}
	}

	/**
	 * Logs the outgoing request at level 2 when logfile is set. Mode 1 logs as an update and mode
	 * 0 as an add, both with the request XML. Any other mode logs only the class name. Lines end
	 * with CRLF.
	 */
	protected void logRequest(RequestParams req, InvoiceData input) throws QbException {
		String fileName = req.getValue("logfile");
		if (!StringUtil.isEmpty(fileName)) {
			String msg = "";
			if (getValueMode() == 1) {
				msg = msg + "Update request:\r\n" + input.getRequestXml() + "\r\n";
			}
			else if (getValueMode() == 0) {
				msg = msg + "Add request:\r\n" + input.getRequestXml() + "\r\n";
			}
			else
				msg = msg + StringUtil.getClassName(this) + " request sent" + "\r\n";
			LogManager.getLog(fileName).write(2, "\r\n" + msg);
		}
	}

	/**
	 * Appends the response XML to the same log file used by logRequest, again only when logfile is
	 * non-empty.
	 */
	protected void logResponse(RequestParams req, InvoiceData input) throws QbException {
		// do logging of the response
		String fileName = req.getValue("logfile");
		if (!StringUtil.isEmpty(fileName)) {
			LogManager.getLog(fileName).write(2, "\r\nResponse:\r\n" + input.getResponseXml());
		}
	}

	/**
	 * When recordtofile is given, its value is wrapped in double quotes in the config text, so
	 * out.xml becomes RecordToFile="out.xml".
	 */
	@Override
	protected void addRecordToFile(RequestParams req, InvoiceData input) throws QbException {
		String strRecordToFile = req.getValue("recordtofile");
		if (!StringUtil.isEmpty(strRecordToFile))
			input.config("RecordToFile=\"" + strRecordToFile + "\"");
	}

	/**
	 * Static descriptor of the output names, built once when the class loads. Its entries
	 * correspond to the setOutput keys in fillHeaderFields, fillLinkedTxns and fillLineItemOutput;
	 * for example itemamount# and transactionid# carry one value per line. Address, item custom
	 * field and custom field entries come from the shared builders and constants concatenated in.
	 */
	public static String outputSpec =
		"<output name=referencenumber            desc='The transaction reference number.'/>" + 
		"<output name=id                       desc='The unique identifier for the invoice.'/>" +
		"<output name=customername             desc='The name of the customer on the invoice.'/>" + 
		"<output name=customerid               desc='The id of the customer on the invoice.'/>" + 
		"<output name=account                  desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + 
		"<output name=accountid                desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + 
		"<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.' />" +
		"<output name=linktotxnid              desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>" +
		"<output name=date                     desc='The date of the transaction.'/>" +
		"<output name=shipmethod                  desc='The shipping method associated with the invoice.'/>" + 
		"<output name=shipmethodid                desc='The shipping method associated with the invoice.'/>" + 
		"<output name=shipdate                 desc='The shipping date associated with the invoice.'/>" + 
		"<output name=memo                     desc='A memo regarding this transaction.'/>" + 
		"<output name=amount                  desc='The total amount for this invoice.'/>" + 
		"<output name=fob                      desc='Freight on board.'/>" + 
		"<output name=message                  desc='A message to the customer to appear in the invoice.'/>" + 
		"<output name=messageid                desc='A message to the customer to appear in the invoice.'/>" +
		"<output name=salesrep                 desc='A reference to (initials of) sales rep.'/>" +
		"<output name=salesrepid               desc='A reference to (initials of) sales rep.'/>" +
		"<output name=class                    desc='A reference to the class of transaction.'/>" +
		"<output name=classid                  desc='A reference to the class of transaction.'/>" +
		buildOutputAddressXml("billing", "Invoice", "billing ") + 
		buildOutputAddressXml("shipping", "Invoice", "shipping ") + 
		"<output name=subtotal                 desc='The gross subtotal of the invoice. This does not include tax/amount already paid.'/>" + 
		"<output name=tax                      desc='The total sales tax applied to this transaction.'/>" + 
		"<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" + 
		"<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" + 
		"<output name=taxpercent               desc='The percentage charged for sales tax.'/>" + 
		"<output name=itemcount                desc='The count of line items.'/>" + 
		"<output name=itemid#                  desc='The item identifier.'/>" +
		"<output name=itemname#                desc='The item name.'/>" +
		"<output name=itemlineid#              desc='The line id of the item. This lineId can be used to update this item.'/>" +
		"<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>" + 
		"<output name=itemclass#               desc='Reference to the class of the item.'/>" +
		"<output name=itemclassid#             desc='Reference to the class of the item.'/>" +
		"<output name=itemlinktotxnid#         desc='A link to an existing SalesOrder transaction.'/>" +
		"<output name=itemlinktotxnlineid#     desc='A link to a specific line of an existing SalesOrder transaction.'/>" +
		"<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>" +
		"<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" + 
		"<output name=itemratepercent#         desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>" + 
		"<output name=itemgroup#               desc='Item group name. Reference to a group of line items this item is part of.'/>" +
		"<output name=itemgroupid#             desc='Item group id. Reference to a group of line items this item is part of.'/>" +
		"<output name=itemdescription#         desc='A description of the item.'/>" +
		"<output name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>" + 
		"<output name=itemrate#                desc='The unit rate charged for this item.'/>" + 
		"<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>" + 
		"<output name=itemtaxcodeid#           desc='Sales tax information for this item (taxable or non-taxable).'/>" + 
		"<output name=itemamount#              desc='Total amount for this item.'/>" + 
		"<output name=itemother1#              desc='The Other1 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>" + 
		"<output name=itemother2#              desc='The Other2 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>" + 
		"<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
		"<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
		"<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +
		"<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +
		itemCustomFieldParams + 
		"<output name=transactionid#                   desc='The ID of the linked transaction.'/>" +
		"<output name=transactiontype#                 desc='The type of the linked transaction.'/>" +
		"<output name=transactionreferencenumber#            desc='The reference number of the linked transaction.'/>" +
		"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" +
		"<output name=transactionamount#               desc='The amount of the linked transaction.'/>" +
		"<output name=transactiondate#                 desc='The date of the linked transaction.'/>" +
		"<output name=txnnumber                desc='The transaction number.'/>" +
		"<output name=template                 desc='The template used by this transaction.'/>" +
		"<output name=templateid               desc='The template used by this transaction.'/>" +
		"<output name=istaxincluded            desc='Determines if tax is included in the transaction amount.'/>" +
		"<output name=suggesteddiscountamount  desc='A suggested discount amount for the Invoice.'/>" + 
		"<output name=suggesteddiscountdate    desc='A suggested discount date for the Invoice.'/>" +
		"<output name=exchangerate             desc='Currency exchange rate for this invoice.'/>" +
		"<output name=balanceinhomecurrency    desc='Balance remaining in units of the home currency.'/>" +
		"<output name=currencyname             desc='Name of the currency code used for this invoice.'/>" +
		"<output name=currencyid               desc='Id of the currency code used for this invoice.'/>" +
		"<output name=ponumber                 desc='The purchase order number.'/>" +
		"<output name=duedate                  desc='The date when payment is due.'/>" +
		"<output name=terms                    desc='The payment terms.'/>" +
		"<output name=appliedamount            desc='The total amount of applied credits and payments.'/>" +
		"<output name=balance                  desc='The unpaid amount for this sale.'/>" + 
		"<output name=customertaxcode          desc='The tax code specific to this customer.'/>" +
		"<output name=customertaxcodeid        desc='The tax code specific to this customer.'/>" +
		"<output name=istobeprinted            desc='Whether this invoice is to be printed.'/>" +
		"<output name=istobeemailed            desc='Whether this invoice is to be emailed.'/>" +
		"<output name=ispaid                   desc='Whether this invoice has been paid in full.'/>" +
		"<output name=ispending                desc='The transaction status (whether this transaction has been completed or it is still pending).'/>" +
		"<output name=isfinancecharge          desc='Whether this invoice includes a finance charge.'/>" +
		"<output name=timecreated              desc='The time the invoice was created.'/>" + 
		"<output name=timemodified             desc='The time the invoice was modified.'/>" + 
		"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" + 
		"<output name=other\t\t                 desc='Other data associated with the invoice. QBXMLVersion must be set to 6.0 or higher.'/>" + 
		customFieldOutputParams
		;	
}
