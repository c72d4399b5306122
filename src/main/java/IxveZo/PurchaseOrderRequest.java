/*
 * Builds purchase order add and update requests and turns the results into output rows. The input
 * and output parameter specs are the strings in outputSpec and buildInputXml. Parameters are
 * copied into a PurchaseOrderData by applyHeaderParams, applyShipTo, applyLineItems and
 * applyCustomFields. writeResponseBody then reads the populated object back out through
 * writeHeader, writeLineItemRows and writeLinkedTxns. getValueMode() drives most of the branching:
 * logRequest reports mode 1 as an update and mode 0 as an add, and those same two values gate the
 * update-only inputs and the two line-item strategies.
 */
package IxveZo;

import java.util.Vector;

public class PurchaseOrderRequest extends QbRequestBase
{
	/**
	 * Static spec of every output this request can produce, built once when the class loads. Names
	 * ending in # are per-line outputs and must match the keys that writeLineItemRows passes to
	 * setOutput. The vendor and shipping address blocks are generated with the same prefixes that
	 * writeHeader passes to parseAddressFields. Renaming an entry here without renaming its
	 * setOutput key leaves the two out of step.
	 */
	public static String outputSpec =
	"<output name=referencenumber            desc='Purchase Order number.'/><output name=id                       desc='Transaction ID.'/><output name=date                     desc='Transaction date.'/><output name=duedate                  desc='Date when payment is due.'/><output name=shipmethod                  desc='Shipping method.'/><output name=shipmethodid                desc='Shipping method.'/><output name=shiptoentityname         desc='Reference to entity to whom shipment is to be made.'/><output name=shiptoentityid           desc='Reference to entity to whom shipment is to be made.'/><output name=includelinkedtxns        desc='If you set IncludeLinkedTxns to true, then the returned object will include a list of all the transactions linked to the queried object.' /><output name=expecteddate             desc='Date when the shipment is expected.'/><output name=memo                     desc='Memo regarding this transaction.'/><output name=fob                      desc='Freight on board.'/><output name=istobeemailed            desc='Indicates whether the transaction is to be emailed.'/><output name=istaxincluded            desc='Indicates whether the dollar amounts in the line items include tax or not.'/><output name=salestaxcodename         desc='The type of sales tax that will be charged for this Purchase Order.'/><output name=salestaxcodeid           desc='The type of sales tax that will be charged for this Purchase Order.'/><output name=currencyname             desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/><output name=currencyid               desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/><output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/><output name=other1                   desc='Pre-defined QuickBooks Custom Field.'/><output name=other2                   desc='Pre-defined QuickBooks Custom Field.'/><output name=terms                    desc='Payment terms.'/><output name=termsid                  desc='Payment terms.'/><output name=totalamount              desc='Total amount for this Purchase Order.'/><output name=message                  desc='Message to the vendor.'/><output name=class                    desc='A reference to the class of transaction.'/><output name=classid                  desc='A reference to the class of transaction.'/><output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed.'/><output name=isfullyreceived          desc='Indicates whether all of the items in the purchase order have been received.'/><output name=ismanuallyclosed         desc='Whether the purchase order is manually closed.' /><output name=vendorname               desc='Vendor name this Purchase Order is issued to.'/><output name=vendorid                 desc='Id of the vendor this Purchase Order is issued to.'/><output name=vendormessage            desc='Message to appear to vendor.'/>"+
	buildOutputAddressXml("vendor","PurchaseOrder", "vendor ")+
	buildOutputAddressXml("shipping","PurchaseOrder", "shipping ")+
	"<output name=itemcount               desc='The count of line items.'/>"+
	"<output name=itemid#                 desc='Item ID.'/>"+
	"<output name=itemname#               desc='Item name.'/>"+
	"<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>"+
	"<output name=itemgroup#              desc='Item group name.'/>"+
	"<output name=itemgroupid#            desc='Item group id.'/>"+
	"<output name=itemdescription#        desc='Item description.'/>"+
	"<output name=itemquantity#           desc='Item quantity.'/>"+
	"<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>"+
	"<output name=itemclass#              desc='Reference to the class of the item.'/>"+
	"<output name=itemclassid#            desc='Reference to the class of the item.'/>"+
	"<output name=itemoverrideaccount#    desc='An account which will override the default account for the line item.'/>"+
	"<output name=itemoverrideaccountid#  desc='An account which will override the default account for the line item.'/>"+
	"<output name=itempartnumber#         desc='The part number used by the manufacturer of the item.'/>"+
	"<output name=itemreceivedquantity#   desc='The quantity that has been received against this purchase order.'/>"+
	"<output name=itemrate#               desc='Item rate.'/>"+
	"<output name=itemamount#             desc='Total amount for this item.'/>"+
	"<output name=itemservicedate#        desc='Item date of service.'/>"+
	"<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>"+
	"<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>"+
	"<output name=itemmanuallyclosed#     desc='Manually Closed.'/>"+
	"<output name=itemcustomer#           desc='The name of the customer who ordered the item.'/>"+
	"<output name=itemcustomerid#         desc='The id of the customer who ordered the item.'/>"+
	itemCustomFieldParams+
	"<output name=txnnumber               desc='The transaction number.'/>"+
	"<output name=template                desc='Template used by this transaction.'/>"+
	"<output name=templateid              desc='Template used by this transaction.'/>"+
	"<output name=editsequence            desc='An identifier for this copy of the object, used for versioning.'/>"+
	"<output name=timecreated             desc='The time the Purchase Order was created.'/>"+
	"<output name=timemodified            desc='The time the Purchase Order was modified.'/>"+
	linkedTxnOutputParams+
	customFieldOutputParams;

	/**
	 * Built on each call rather than held in a static field, because the spec depends on
	 * getValueMode(). In mode 1 it adds ismanuallyclosed, itemmanuallyclosed#, itemlineid# and
	 * item_behavior#, which applyLineItems needs for updates. In mode 0 only, terms carries a
	 * default of 'Net 30'. In any other mode, neither the update-only inputs nor the default
	 * appear.
	 */
	protected String buildInputXml() {
		return
	"<input name=date                 desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/><input name=duedate                   desc='Date when payment is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/><input name=expecteddate              desc='Date when the shipment is expected (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/><input name=shipmethod                desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/><input name=shipmethodid              desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/><input name=shiptoentityname          desc='Reference to entity to whom shipment is to be made.'/><input name=shiptoentityid            desc='Reference to entity to whom shipment is to be made.'/><input name=includelinkedtxns         desc='If you set IncludeLinkedTxns to true, then the returned object will include a list of all the transactions linked to the queried object.' /><input name=istobeprinted             desc='Boolean indicating whether or not the transaction is to be printed.' />"+
	(getValueMode() == 1 ? "<input name=ismanuallyclosed            desc='Whether the purchase order is manually closed.' />" : "")+
	"<input name=vendorname                desc='Vendor name this Purchase Order is to be issued to. Vendor must exist in QuickBooks (in Vendor list). Either vendorname or vendorid must be specified.'/>"+
	"<input name=vendorid                  desc='Vendor id this Purchase Order is to be issued to. Vendor must exist in QuickBooks (in Vendor list). Either vendorname or vendorid must be specified.'/>"+
	"<input name=vendormessage             desc='Message to appear to vendor.'/>"+
	buildInputAddressXml("vendor","PurchaseOrder", "vendor ")+
	buildInputAddressXml("shipping","PurchaseOrder", "shipping ")+
	"<input name=memo                      desc='Memo regarding this Purchase Order.'/>"+
	"<input name=fob                       desc='Freight on board.'/>"+
	"<input name=istobeemailed             desc='Indicates whether the transaction is to be emailed.'/>"+
	"<input name=istaxincluded             desc='Indicates whether the dollar amounts in the line items include tax or not.'/>"+
	"<input name=salestaxcodename          desc='The type of sales tax that will be charged for this Purchase Order.'/>"+
	"<input name=salestaxcodeid            desc='The type of sales tax that will be charged for this Purchase Order.'/>"+
	"<input name=currencyname              desc='Name of the currency code used for this purchaseorder. Requires QBXML Version 8.0 or higher.'/>"+
	"<input name=currencyid                desc='Id of the currency code used for this purchaseorder. Requires QBXML Version 8.0 or higher.'/>"+
	"<input name=exchangerate              desc='Indicates the exchange rate for the transaction.'/>"+
	"<input name=other1                    desc='Pre-defined QuickBooks Custom Field. Requires QBXML Version 6.0 or higher.'/>"+
	"<input name=other2                    desc='Pre-defined QuickBooks Custom Field. Requires QBXML Version 6.0 or higher.'/>"+
	"<input name=terms                     desc='Terms of payment, predefined within QuickBooks (in Terms List).'" + (getValueMode() == 0 ? " default='Net 30'" : "") + "/>"+
	"<input name=termsid                   desc='Terms of payment, predefined within QuickBooks (in Terms List).' />"+
	"<input name=message                   desc='Message to the vendor to appear in the Purchase Order.'/>"+
	"<input name=class                     desc='A reference to the class of transaction.'/>"+
	"<input name=classid                   desc='A reference to the class of transaction.'/>"+
	"<input name=template                  desc='Template used by this transaction.'/>"+
	"<input name=templateid                desc='Template used by this transaction.'/>"+
	"<input name=itemname#                 desc='The name of the item. The item must exist in QuickBooks (in Item list).'/>"+
	"<input name=itemid#                   desc='The id of the item. The item must exist in QuickBooks (in Item list).'/>"+
	"<input name=itemgroup#                desc='Item group name. Reference to a group of line items this item is part of.'/>"+
	"<input name=itemgroupid#              desc='Item group id. Reference to a group of line items this item is part of.'/>"+
	"<input name=itemdescription#          desc='Item description.'/>"+
	"<input name=itemrate#                 desc='Item rate. Enter in the form of dollars and cents (i.e. 1.00).'/>"+
	"<input name=itemamount#               desc='Item amount. Enter in the form of dollars and cents (i.e. 1.00).'/>"+
	"<input name=itemquantity#             desc='The quanity of items or item groups.'/>"+
	"<input name=itemother1#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>"+
	"<input name=itemother2#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>"+
	(getValueMode() == 1 ? "<input name=itemmanuallyclosed#      desc='Manually Closed.' />" : "")+
	"<input name=itemunitofmeasure#        desc='Unit of measure describing the Quantity. Requires QuickBooks 2008 or higher.'/>"+
	"<input name=itemclass#                desc='Reference to the class of the item.'/>"+
	"<input name=itemclassid#              desc='Reference to the class of the item.'/>"+
	"<input name=itemoverrideaccount#      desc='An account which will override the default account for the line item.'/>"+
	"<input name=itemoverrideaccountid#    desc='An account which will override the default account for the line item.'/>"+
	"<input name=itempartnumber#          desc='The part number used by the manufacturer of the item.'/>"+
	"<input name=itemservicedate#          desc='Item date of service (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>"+
	(getValueMode() == 1 ? "<input name=itemlineid#        desc='The line id of the item. This lineId used to update this item.' />" : "")+
	(getValueMode() == 1 ? "<input name=item_behavior#      desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "")+
	"<input name=itemcustomer#             desc='The name of the customer who ordered the item. This customer must exist in QuickBooks.'/>"+
	"<input name=itemcustomerid#           desc='The id of the customer who ordered the item. This customer must exist in QuickBooks.'/>";
	}
	
	/**
	 * Returns an address XML whose first line is the given entity name, merged with any
	 * shipping-prefixed address parameters. Any failure while parsing or building the address is
	 * rethrown as a ValidationException.
	 */
	protected String buildShipToAddress(RequestParams params, String name, String address) throws QbException {
		AddressParser parser;
		try {
			parser = new AddressParser();
			parser.parse(address);
			// Put the entity name in the first address line, shifting the other lines down
			if (!parser.getLine1().toLowerCase().equals(name.toLowerCase())) {
				if (parser.getLine4().equals("")) parser.setLine4(parser.getLine3());
				else parser.setLine4(parser.getLine3() + ", " + parser.getLine4());
				parser.setLine3(parser.getLine2());
				parser.setLine2(parser.getLine1());
				parser.setLine1(name);
				address = parser.toXml();
			}
			// The same parser is re-parsed with the address after buildAddressXml has applied the
			// shipping parameters, so the returned XML includes the caller's overrides on top of
			// the looked-up address.
			parser.parse(buildAddressXml(params, "shipping", address));
			return parser.toXml();
		} catch (Exception e) {
			throw new ValidationException(e);
		}
	}

	/**
	 * Decides the purchase order's ship-to address from the shiptoname parameter. When it is
	 * absent, the result depends on shiptoentityname and mode: for "add" the company address is
	 * used, otherwise the existing address is kept, and if shiptoentityname is set the address is
	 * cleared. When it is non-empty, the named entity is looked up. When it is an empty string,
	 * nothing is changed.
	 */
	protected void applyShipTo(RequestParams params, PurchaseOrderData m, String mode)
	throws QbException
	{
		// The session is configured with the request's qbxmlversion before any branch runs, so
		// every search below uses the same version.
		QbSession qbSession = new QbSession();
		qbSession.config("EnforceMaxLength=False");
		String qbxml = params.getValue("qbxmlversion");
		qbSession.setQBXMLVersion(qbxml);

		try
		{
			if(params.getValue("shiptoname") == null)		// null means not given by user, an empty string leaves the ship-to address untouched
			{
				if (StringUtil.isNullOrEmpty(params.getValue("shiptoentityname")))
				{
					// The mode argument is compared to the exact lowercase string "add". Any other
					// value, including "Add", takes the branch that keeps the existing ship
					// address.
					if(mode.equals("add"))
					{
						// Ship to was not specified, so default to the company address, for use on the new Purchase Order
						ConnectionConfig connection = new ConnectionConfig();
						// A connection string is applied only when conn is non-empty. Otherwise
						// ConnectionConfig is used with whatever it defaults to.
						if(!StringUtil.isNullOrEmpty(params.getValue("conn")))
							connection.setConnection(params.getValue("conn"));
						connection.config("AuthFlags=15");
						connection.config("EnforceMaxLength=False");
						// retrieve() must run before getCompanyName and getAddress are read on the
						// next line.
						connection.retrieve();
						
						// buildShipToAddress puts the company name first in the address, so the
						// ship-to block starts with the company name.
						m.setShipAddress(buildShipToAddress(params, connection.getCompanyName(), connection.getAddress()));
					}
					else
						m.setShipAddress(buildAddressXml(params, "shipping", m.getShipAddress()));
				}
				else
					m.setShipAddress("");
			}
			else if(!params.getValue("shiptoname").equals(""))
			{
				// Search the Customer, Vendor, Employee and Other Name lists for the specified entity.
				if(!StringUtil.isNullOrEmpty(params.getValue("conn")))
					qbSession.setConnection(params.getValue("conn"));
				qbSession.setQBXMLVersion(qbxml);
				configureSessionNoWrite(params, qbSession);

				// Both the full name and the name filter are set to shiptoname, so each of the
				// searches below looks for that same name.
				qbSession.setFullName(params.getValue("shiptoname"));
				qbSession.setNameFilter(params.getValue("shiptoname"));
				
				CustomerQuery customerQuery = new CustomerQuery();
				customerQuery.config("EnforceMaxLength=False");
				
				// Query types 12, 1, 2 and 101 are tried in that order. The first type with a
				// non-zero result count wins, and result 0 is loaded into the reader that matches
				// that branch.
				qbSession.setQueryType(12);
				qbSession.search();
				if (qbSession.getResultCount() == 0)
				{
					VendorQuery vendorQuery = new VendorQuery();
					vendorQuery.config("EnforceMaxLength=False");
					
					qbSession.setQueryType(1);
					qbSession.search();
					if (qbSession.getResultCount() == 0)
					{
						OtherNameQuery otherNameQuery = new OtherNameQuery();
						otherNameQuery.config("EnforceMaxLength=False");
						if(!StringUtil.isNullOrEmpty(params.getValue("conn")))
							qbSession.setConnection(params.getValue("conn"));
						qbSession.setQBXMLVersion(qbxml);
						qbSession.config("IgnoreQBOEWarnings=True");

						qbSession.setQueryType(2);
						qbSession.search();
						if (qbSession.getResultCount() == 0)
						{
							qbSession.setQueryType(101);
							qbSession.setQueryName("OtherName");
							qbSession.search();
							// Every lookup has come back empty, so the request is rejected rather
							// than sent with no address.
							if (qbSession.getResultCount() == 0)
								throw new ValidationException("Ship to name must already exist in QuickBooks (under either Customer list, Vendor list, Employee list or Other list).");
							else
							{
								// The last query type is read generically with a NameValueList,
								// taking the OtherNameAddress element by name instead of through a
								// typed reader.
								NameValueList nvl = new NameValueList();
								nvl.config("EnforceMaxLength=False");
								nvl.load(qbSession.getResult(0));
								m.setShipAddress(buildAddressXml(params, "shipping", nvl.getValue("OtherNameAddress")));
							}
						}
						else
						{
							otherNameQuery.load(qbSession.getResult(0));
							// Only this branch goes through buildShipToAddress, which places the
							// entity name at the top of the address. The customer and vendor
							// branches pass their stored address straight to buildAddressXml.
							m.setShipAddress(buildShipToAddress(params, otherNameQuery.getName(), otherNameQuery.getAddress()));
						}
					}
					else
					{
						vendorQuery.load(qbSession.getResult(0));
						m.setShipAddress(buildAddressXml(params, "shipping", vendorQuery.getVendorAddress()));
					}
				}
				else
				{
					customerQuery.load(qbSession.getResult(0));
					m.setShipAddress(buildAddressXml(params, "shipping", customerQuery.getShipAddress()));
				}
			}
		}
		catch (Exception e)
		{
			// Every failure is rewrapped here, including the not-found ValidationException thrown
			// above.
			throw new ValidationException(e);
		}
	}

	/**
	 * Copies header parameters onto the purchase order. Fields checked with != null are applied
	 * whenever the parameter is present, so an empty string is written through and can blank the
	 * field. The boolean, manually-closed and currency fields use isNullOrEmpty, so an empty value
	 * leaves them untouched. Any parsing failure becomes a ValidationException.
	 */
	protected void applyHeaderParams(RequestParams params, PurchaseOrderData m) throws QbException
	{
		try
		{
			if(params.getValue("referencenumber") != null) m.setReferenceNumber(params.getValue("referencenumber"));
			if(params.getValue("vendorname") != null) m.setVendorName(params.getValue("vendorname"));
			if(params.getValue("vendorid") != null) m.setVendorId(params.getValue("vendorid"));
			if(params.getValue("vendormessage") != null) m.setVendorMessage(params.getValue("vendormessage"));
			// The three date parameters pass through formatDate, which handles the several date
			// formats listed in the input spec.
			if(params.getValue("date") != null) m.setTxnDate(formatDate(params.getValue("date")));
			if(params.getValue("duedate") != null) m.setDueDate(formatDate(params.getValue("duedate")));
			if(params.getValue("expecteddate") != null) m.setExpectedDate(formatDate(params.getValue("expecteddate")));
			if(params.getValue("shipmethod") != null) m.setShipMethodName(params.getValue("shipmethod"));
			if(params.getValue("shipmethodid") != null) m.setShipMethodId(params.getValue("shipmethodid"));
			if(params.getValue("terms") != null) m.setTermsName(params.getValue("terms"));
			if(params.getValue("termsid") != null) m.setTermsId(params.getValue("termsid"));
			if(params.getValue("memo") != null) m.setMemo(params.getValue("memo"));
			// These fields have no typed setter in use here and are set through "Name=value"
			// config strings. The raw parameter value is placed directly after the equals sign.
			if(params.getValue("fob") != null) m.config("FOB=" + params.getValue("fob"));
			if(params.getValue("istobeemailed") != null) m.config("IsToBeEmailed=" + params.getValue("istobeemailed"));
			if(params.getValue("istaxincluded") != null) m.config("IsTaxIncluded=" + params.getValue("istaxincluded"));
			if(params.getValue("salestaxcodename") != null) m.config("SalesTaxCodeName=" + params.getValue("salestaxcodename"));
			if(params.getValue("salestaxcodeid") != null) m.config("SalesTaxCodeId=" + params.getValue("salestaxcodeid"));
			if(params.getValue("exchangerate") != null) m.config("ExchangeRate=" + params.getValue("exchangerate"));
			if(params.getValue("message") != null) m.setVendorMessage(params.getValue("message"));
			if(params.getValue("template") != null) m.config("TemplateName=" + params.getValue("template"));
			if(params.getValue("templateid") != null) m.config("TemplateId=" + params.getValue("templateid"));
			if(params.getValue("class") != null) m.config("ClassName=" + params.getValue("class"));
			if(params.getValue("classid") != null) m.config("ClassId=" + params.getValue("classid"));
			if(params.getValue("shiptoentityname") != null) m.setShipToEntityName(params.getValue("shiptoentityname"));
			if(params.getValue("shiptoentityid") != null) m.setShipToEntityId(params.getValue("shiptoentityid"));
			if(params.getValue("other1") != null) m.setOther1(params.getValue("other1"));
			if(params.getValue("other2") != null) m.setOther2(params.getValue("other2"));
			if (!StringUtil.isNullOrEmpty(params.getValue("istobeprinted"))) m.setIsToBePrinted(BoolParser.parse(params.getValue("istobeprinted")));
			if (!StringUtil.isNullOrEmpty(params.getValue("includelinkedtxns"))) m.setIncludeLinkedTxns(BoolParser.parse(params.getValue("includelinkedtxns")));
			// The flag is stored as a number: 1 for true and 2 for false. writeHeader reads 0 back
			// as "NotSet", which is the value left when this parameter is omitted.
			if (!StringUtil.isNullOrEmpty(params.getValue("ismanuallyclosed")))
			{
				if (BoolParser.parse(params.getValue("ismanuallyclosed"))) m.setIsManuallyClosed(1);
				else m.setIsManuallyClosed(2);
			}

			if (!StringUtil.isNullOrEmpty(params.getValue("currencyname"))) m.config("CurrencyName=" + params.getValue("currencyname"));
			if (!StringUtil.isNullOrEmpty(params.getValue("currencyid"))) m.config("CurrencyId=" + params.getValue("currencyid"));
		}
		catch(Exception e)
		{
			throw new ValidationException(e);
		}
	}

	/**
	 * Applies the line-item parameters. In mode 0 it rebuilds every line from the item* arrays. In
	 * mode 1 it edits existing lines according to each item_behavior value: ADD, DELETE or UPDATE.
	 * Lines that carry an item group are handled through itemsWithEi and applyLineItem and written
	 * back as whole XML at the end. In mode 1, a purchase order left with no lines is rejected.
	 */
	protected void applyLineItems(RequestParams params, PurchaseOrderData m)
	throws QbException
	{
		String[] oldLineIds = null;
		Vector itemsWithEi = new Vector();
		int count = 0;
		
		if (getValueMode() == 1)
		{
			// Snapshot of the line IDs before any edit. The deleteabsentlines pass at the end uses
			// it to find the original lines this request did not mention.
			oldLineIds = new String[m.getLineCount()];
			for (int i = 0; i < m.getLineCount(); i ++)
			{
				oldLineIds[i] = m.getLineId(i);
				// Lines that belong to an item group are parsed as type-4 LineItemData so that
				// applyLineItem can edit them and their XML can be written back after the main
				// loop.
				if (!StringUtil.isNullOrEmpty(m.getItemGroupId(i)))
				{
					LineItemData ld = new LineItemData();
					ld.setType(4);
					ld.setVersion(m.getVersion());
					ld.load(m.getLineXml(i));
					itemsWithEi.add(ld);
				}
			}
			// In update mode the number of item_behavior values sets how many line entries are
			// processed. Item parameters beyond that count are ignored.
			count = params.getCount("item_behavior");
		}
		else if (getValueMode() == 0)
		{
			ParamMap p = params.getParamMap();
			// In add mode the line count is the longest array among all item-prefixed parameters.
			// For example, three itemname values and two itemrate values give three lines, and the
			// missing rate at index 2 is simply not set.
			String[] keys = p.findKeys("item*");
			for (int j = 0; j < keys.length; j++)
			{
				if (p.getArraySize(keys[j]) > count) count = p.getArraySize(keys[j]);
			}
			// Existing lines are cleared so that the add builds the line list only from the
			// parameters.
			m.clearLineItems();
		}
		
		Vector v = new Vector();
		String deleteids = "";
			
		for(int i = 0; i < count; i ++)
		{
			String name = params.getValueAt("itemname", i);
			String id = params.getValueAt("itemid", i);
			String lineId = params.getValueAt("itemlineid", i);
			String groupName = params.getValueAt("itemgroup", i);
			String groupId = params.getValueAt("itemgroupid", i);
			String desc = params.getValueAt("itemdescription", i);
			String qty = params.getValueAt("itemquantity",  i);
			String uom = params.getValueAt("itemunitofmeasure",  i);
			String className = params.getValueAt("itemclass",  i);
			String classId = params.getValueAt("itemclassid",  i);
			String overrideAccountName = params.getValueAt("itemoverrideaccount",  i);
			String overrideAccountId = params.getValueAt("itemoverrideaccountid",  i);
			String partNumber = params.getValueAt("itempartnumber",  i);
			String price = params.getValueAt("itemrate",  i);
			// A trailing percent sign is removed, so "10%" is stored as rate "10".
			// writeLineItemRows removes it the same way on output.
			if (!StringUtil.isNullOrEmpty(price) && price.endsWith("%"))
				price = price.substring(0, price.length() - 1);
			String amount = params.getValueAt("itemamount",  i);
			String srvcDate = params.getValueAt("itemservicedate",  i);
			String other1 = params.getValueAt("itemother1",  i);
			String other2 = params.getValueAt("itemother2",  i);
			String ismanuallyclosed = params.getValueAt("itemmanuallyclosed",  i);
			String customerName = params.getValueAt("itemcustomer",  i);
			String customerId = params.getValueAt("itemcustomerid",  i);
			String behavior = params.getValueAt("item_behavior", i);
			
			// Collects every line ID mentioned, including null when none was given. The group pass
			// after the loop uses it to decide which stored group lines to write back.
			if (!v.contains(lineId)) v.add(lineId);

			int index = i;
			if (getValueMode() == 1)
			{
				if (StringUtil.isNullOrEmpty(behavior))
					throw new ValidationException("The item_behavior must be specified for Update items.");
				
				boolean isCreated = false;
				// Group entries, and any entry with a line ID, are first offered to applyLineItem.
				// When it reports the line as handled, the rest of this iteration is skipped.
				if (!StringUtil.isNullOrEmpty(groupName) || !StringUtil.isNullOrEmpty(groupId) || !StringUtil.isNullOrEmpty(lineId))
					isCreated = applyLineItem(itemsWithEi, 4, params, i);
				if (isCreated)
					continue;
				
				if (!behavior.toUpperCase().equals("ADD"))
				{
					if (StringUtil.isNullOrEmpty(lineId))
						throw new ValidationException("The itemlineid must be specified for update or delete line items.");
					int j;
					// deleteids is a comma-terminated list of every line ID that was updated or
					// deleted. The absent-line cleanup below treats the lines in it as mentioned
					// and keeps them.
					deleteids = deleteids + lineId + ",";
					for (j = 0; j < m.getLineCount(); j ++)
					{
						if (lineId.equals(m.getLineId(j)))
						{
							index = j;
							break;
						}
					}
					// j equals the line count only when the search ran to the end without a break,
					// which means no stored line has this ID.
					if (j == m.getLineCount())
						throw new ValidationException("The line item of lineid " + lineId + " can not be found.");
				}
				else
				{
					// A new line gets the ID "-1" and the index just past the current end. It is
					// then appended.
					lineId = "-1";
					index = m.getLineCount();
					m.addLineItem();
				}
				
				if (behavior.toUpperCase().equals("DELETE"))
				{
					// Removing a line shifts later indices. Later iterations still work because
					// they look lines up again by ID rather than reusing indices.
					m.removeLineItem(index);
					continue;
				}
				else if (behavior.toUpperCase().equals("UPDATE"))
				{
					// Only null falls back to the stored value. An explicitly empty parameter
					// stays empty and is skipped by the setters below, so an update without a name
					// keeps the existing item.
					if (groupName == null) groupName = m.getItemGroup(index);
					if (groupId == null) groupId = m.getItemGroupId(index);
					if (name == null) name = m.getItemName(index);
					if (id == null) id = m.getItemId(index);
				}
				
				m.setLineId(index, lineId);
			}
			else if (getValueMode() == 0)
				m.addLineItem();
			
			boolean isGroup = false;
			// Group fields take precedence: when both group and item identifiers are given, only
			// the group name and ID are set and the item-specific fields are ignored.
			if(!StringUtil.isNullOrEmpty(groupName) || !StringUtil.isNullOrEmpty(groupId))
			{
				isGroup = true;
			}
			else if(!StringUtil.isNullOrEmpty(name) || !StringUtil.isNullOrEmpty(id))
			{
				isGroup = false;
			}
			
			if (!StringUtil.isNullOrEmpty(qty)) m.setItemQuantity(index, qty);
			if (hasValue(uom)) m.setItemUnitOfMeasure(index, uom);
			if(isGroup)
			{
				if (!StringUtil.isNullOrEmpty(groupName)) m.setItemGroup(index, groupName);
				if (!StringUtil.isNullOrEmpty(groupId)) m.setItemGroupId(index, groupId);
			}
			else
			{
				if (!StringUtil.isNullOrEmpty(name)) m.setItemName(index, name);
				if (!StringUtil.isNullOrEmpty(id)) m.setItemId(index, id);
				if (hasValue(desc)) m.setItemDescription(index, desc);
				if (hasValue(className)) m.setItemClass(index, className);
				if (hasValue(classId)) m.setItemClassId(index, classId);
				if (hasValue(overrideAccountName)) m.setItemOverrideAccount(index, overrideAccountName);
				if (hasValue(overrideAccountId)) m.setItemOverrideAccountId(index, overrideAccountId);
				if (hasValue(partNumber)) m.setItemPartNumber(index, partNumber);
				if (!StringUtil.isNullOrEmpty(price)) m.setItemRate(index, price);
				if (!StringUtil.isNullOrEmpty(amount)) m.setItemAmount(index, amount);
				if (hasValue(srvcDate)) m.setItemServiceDate(index, formatDate(srvcDate));
				if (hasValue(other1)) m.setItemOther1(index, other1);
				if (hasValue(other2)) m.setItemOther2(index, other2);
				if (hasValue(ismanuallyclosed))
				{
					if (BoolParser.parse(ismanuallyclosed)) m.setItemManuallyClosed(index, 1);
					else m.setItemManuallyClosed(index, 2);
				}
				if (hasValue(customerName)) m.setItemCustomer(index, customerName);
				if (hasValue(customerId)) m.setItemCustomerId(index, customerId);
			}
			
			// Recompute the amount of an updated line when no amount was given
			if (getValueMode() == 1 && behavior.toUpperCase().equals("UPDATE") && StringUtil.isNullOrEmpty(amount))
			{
				double q = 0.0;
				double t_a = 0.0;
				q = parseAmount(m.getItemRate(index));
				t_a = parseAmount(m.getItemQuantity(index));
				if (q >= 0 && t_a >= 0) m.setItemAmount(index, formatAmount(q * t_a));
			}
		}
		
		if (getValueMode() == 1)
		{
			for (int i = 0; i < itemsWithEi.size(); i ++)
			{
				// The size is read before addLineItem, so it is the index of the line being
				// appended.
				int size = m.getLineCount();
				LineItemData ld = (LineItemData)itemsWithEi.get(i);
				String id = ld.getLineId();
				// An ID of "-1" marks a group line added by applyLineItem. Its whole XML becomes a
				// new line on the purchase order.
				if (id.equals("-1"))
				{
					m.addLineItem();
					m.setLineXml(size, ld.toXml());
				}
				else if (v.contains(id))
				{
					// A group line is counted as mentioned for the deleteabsentlines pass only if
					// its ID appeared among this request's itemlineid values.
					deleteids = deleteids + id + ",";
					for (int j = 0; j < size; j ++)
					{
						if (id.equals(m.getLineId(j)))
						{
							m.setLineXml(j, ld.toXml());
							break;
						}
					}
				}
			}
			
			// The check is case-insensitive. Any deleteabsentlines value containing
			// "purchaseorderlineitems" removes every original line whose ID is missing from
			// deleteids.
			if (getValueMode() == 1 && !StringUtil.isNullOrEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("purchaseorderlineitems"))
			{
				for (int i = 0; i < oldLineIds.length; i ++)
				{
					String oid = oldLineIds[i];
					// A comma is added on both sides so that only whole IDs match. For example,
					// with deleteids "12-A,34-B,", the string searched is ",12-A,34-B,". The ID
					// "4-B" does not match it, but "34-B" does.
					if (("," + deleteids).indexOf("," + oid + ",") == -1)
					{
						for (int j = 0; j < m.getLineCount(); j ++)
						{
							if (oid.equals(m.getLineId(j)))
							{
								m.removeLineItem(j);
								break;
							}
						}
					}
				}
			}
			
			// Deletes and absent-line cleanup could leave the order empty, so this check runs
			// last, after every removal.
			if (m.getLineCount() == 0)
				throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
		}
	}
	
	/**
	 * Applies paired customfield_name and customfield_value entries to the purchase order. Entries
	 * with an empty name are skipped, and a missing value is stored as an empty string. When at
	 * least one customfield_name is present, TxnId is set to its own current value before the loop
	 * and again after any field has been set.
	 */
	protected void applyCustomFields(RequestParams params, PurchaseOrderData invoiceData)
	throws QbException
	{
		int count;
		count = params.getCount("customfield_name");
		boolean isChanged = false;
		if(count > 0) invoiceData.setTxnId(invoiceData.getTxnId());
		for(int i = 0; i < count; i ++)
		{
			String name = params.getValueAt("customfield_name", i);
			if (!StringUtil.isNullOrEmpty(name))
			{
				String value = params.getValueAt("customfield_value", i);
				if (value == null) value = "";
				invoiceData.setCustomField(name, value);
				isChanged = true;
			}
		}
		if (isChanged) invoiceData.setTxnId(invoiceData.getTxnId());
	}

	/**
	 * The empty next marker is written into rows@next on each row produced.
	 */
	protected void writeResponse(RequestParams params, PurchaseOrderData data)
	throws QbException
	{
		writeResponseBody(params, data, "");
	}

	/**
	 * Logs the response first, then shapes the output according to outputitem, which is compared
	 * case-sensitively. "lineitem" gives one row per line and per group sub-line. "linkedtxn"
	 * gives one row per linked transaction. Any other value gives one row holding the header plus
	 * all the per-line and linked outputs. Failures are rethrown as ValidationException.
	 */
	protected void writeResponseBody(RequestParams params, PurchaseOrderData data, String next)
	throws QbException
	{
		try
		{
			logResponse(params, data);
			String li = params.getValue("outputitem");
			if (!StringUtil.isNullOrEmpty(li) && li.equals("lineitem"))
				writeLineItemRows(params, data, true, next);
			else if (!StringUtil.isNullOrEmpty(li) && li.equals("linkedtxn"))
				writeLinkedTxns(params, data, true, next);
			else
			{
				writeHeader(params, data); 
				// With isRow false, the line and linked-transaction outputs are set without adding
				// rows, and the single addRow below produces the row.
				writeLineItemRows(params, data, false, next);
				writeLinkedTxns(params, data, false, next);
				params.setOutput("rows@next", next);
				params.addRow();
			}
		}
		catch(Exception e)
		{
			throw new ValidationException(e);
		}
	}
	
	/**
	 * Writes the header-level outputs from the purchase order and its raw response XML. Row modes
	 * call it again for every row, so each row carries the full header.
	 */
	private void writeHeader(RequestParams params, PurchaseOrderData data) throws QbException
	{
		params.setOutput("id", data.getTxnId());
		params.setOutput("referencenumber", data.getReferenceNumber());
		params.setOutput("vendorname", data.getVendorName());
		params.setOutput("vendorid", data.getVendorId());
		params.setOutput("vendormessage", data.getVendorMessage());
		// Dates and creation or modification times are written only when present. Other fields are
		// written even when empty.
		if (!StringUtil.isNullOrEmpty(data.getTxnDate())) params.setOutput("date", data.getTxnDate());
		if (!StringUtil.isNullOrEmpty(data.getDueDate())) params.setOutput("duedate", data.getDueDate());
		if (!StringUtil.isNullOrEmpty(data.getExpectedDate())) params.setOutput("expecteddate", data.getExpectedDate());
		params.setOutput("shipmethod", data.getShipMethodName());
		params.setOutput("shipmethodid", data.getShipMethodId());
		params.setOutput("shiptoentityname", data.getShipToEntityName());
		params.setOutput("shiptoentityid", data.getShipToEntityId());
		params.setOutput("terms", data.getTermsName());
		params.setOutput("termsid", data.getTermsId());
		params.setOutput("memo", data.getMemo());
		params.setOutput("shipmethod", data.getShipMethodName());
		params.setOutput("shipmethodid", data.getShipMethodId());
		params.setOutput("message", data.getVendorMessage());
		params.setOutput("class", data.config("ClassName"));
		params.setOutput("classid", data.config("ClassId"));
		params.setOutput("itemcount", "" + data.getLineCount());
		params.setOutput("totalamount", data.getTotalAmount());
		params.setOutput("template", data.config("TemplateName"));
		params.setOutput("templateid", data.config("TemplateId"));
		params.setOutput("istobeprinted", "" + data.getIsToBePrinted());
		params.setOutput("includelinkedtxns", "" + data.getIncludeLinkedTxns());
		params.setOutput("isfullyreceived", "" + data.getIsFullyReceived());
		params.setOutput("fob", data.config("FOB"));
		params.setOutput("istobeemailed", data.config("IsToBeEmailed"));
		params.setOutput("istaxincluded", data.config("IsTaxIncluded"));
		params.setOutput("salestaxcodename", data.config("SalesTaxCodeName"));
		params.setOutput("salestaxcodeid", data.config("SalesTaxCodeId"));
		params.setOutput("currencyname", data.config("CurrencyName"));
		params.setOutput("currencyid", data.config("CurrencyId"));
		params.setOutput("exchangerate", data.config("ExchangeRate"));
		params.setOutput("other1", data.getOther1());
		params.setOutput("other2", data.getOther2());
		int isMC = data.getIsManuallyClosed();
		// Converts the stored tri-state to text: 0 becomes NotSet, 1 becomes True and 2 becomes
		// False. Any other number is written as it is.
		if (isMC == 0) params.setOutput("ismanuallyclosed", "NotSet");
		else if (isMC == 1) params.setOutput("ismanuallyclosed", "True");
		else if (isMC == 2) params.setOutput("ismanuallyclosed", "False");
		else params.setOutput("ismanuallyclosed", "" + isMC);
		NameValueList nvl = new NameValueList();
		nvl.config("EnforceMaxLength=False");
		nvl.load(data.getResponseXml());
		params.setOutput("istobeemailed", nvl.getValue("IsToBeEmailed"));
		// Address outputs are written with the same vendor and shipping prefixes that outputSpec
		// generates.
		parseAddressFields(params, "vendor" , data.getVendorAddress());
		parseAddressFields(params, "shipping" , data.getShipAddress());
		
		params.setOutput("editsequence", data.config("EditSequence"));
		params.setOutput("txnnumber", data.config("TransactionNumber"));
		if (!StringUtil.isNullOrEmpty(data.config("TimeCreated"))) params.setOutput("timecreated", data.config("TimeCreated"));
		if (!StringUtil.isNullOrEmpty(data.config("TimeModified"))) params.setOutput("timemodified", data.config("TimeModified"));
	
		int count = data.getLineCount();
		params.setOutput("itemcount", "" + count);
		int tcount = data.getLinkedTxnCount();
		params.setOutput("transactioncount", ""+tcount);
		readCustomFields(params, data.getResponseXml());	
	}

	/**
	 * Writes the linked-transaction outputs for each entry. When isRow is true, the header is
	 * written again and a row is added after each entry. When isRow is false, the values are only
	 * set and the caller adds the row.
	 */
	private void writeLinkedTxns(RequestParams params, PurchaseOrderData data, boolean isRow, String next) throws QbException
	{
		for (int i = 0; i < data.getLinkedTxnCount(); i ++)
		{
			params.setOutput("transactionid#", data.getLinkedTxnId(i));
			if (!StringUtil.isNullOrEmpty(data.getLinkedTxnDate(i))) params.setOutput("transactiondate#", data.getLinkedTxnDate(i));
			params.setOutput("transactionlinktype#", data.getLinkedTxnLinkType(i));
			params.setOutput("transactionreferencenumber#", data.getLinkedTxnReferenceNumber(i));
			params.setOutput("transactiontype#", data.getLinkedTxnType(i));
			params.setOutput("transactionamount#", data.getLinkedTxnAmount(i));
			if (isRow)
			{
				writeHeader(params, data);
				params.setOutput("rows@next", next);
				params.addRow();
			}
		}
	}
	
	/**
	 * Writes line-item outputs. A line counts as a group when its item group name is non-empty.
	 * Its group ID is not checked. In lineitem row mode, a group with two sub-lines produces three
	 * rows: one for the group line and one for each sub-line.
	 */
	private void writeLineItemRows(RequestParams params, PurchaseOrderData data, boolean isRow, String next) throws QbException
	{
		for(int i = 0; i < data.getLineCount(); i++)
		{
			params.setOutput("itemid#", data.getItemId(i));
			params.setOutput("itemlineid#", data.getLineId(i));				
			params.setOutput("itemname#", data.getItemName(i));
			params.setOutput("itemgroup#", data.getItemGroup(i));
			params.setOutput("itemgroupid#", data.getItemGroupId(i));
			params.setOutput("itemquantity#", data.getItemQuantity(i));
			String rate = data.getItemRate(i);
			if (!StringUtil.isNullOrEmpty(rate) && rate.endsWith("%"))
				rate = rate.substring(0, rate.length() - 1);
			params.setOutput("itemrate#", rate);
			params.setOutput("itemunitofmeasure#", data.getItemUnitOfMeasure(i));				
			params.setOutput("itemclass#", data.getItemClass(i));
			params.setOutput("itemclassid#", data.getItemClassId(i));
			params.setOutput("itemoverrideaccount#", data.getItemOverrideAccount(i));
			params.setOutput("itemoverrideaccountid#", data.getItemOverrideAccountId(i));
			params.setOutput("itempartnumber#", data.getItemPartNumber(i));
			params.setOutput("itemreceivedquantity#", data.getItemReceivedQuantity(i));
			params.setOutput("itemdescription#", data.getItemDescription(i));
			params.setOutput("itemservicedate#", data.getItemServiceDate(i));
			params.setOutput("itemcustomer#", data.getItemCustomer(i));
			params.setOutput("itemcustomerid#", data.getItemCustomerId(i));
			params.setOutput("itemother1#", data.getItemOther1(i));
			params.setOutput("itemother2#", data.getItemOther2(i));
			int isMC = data.getItemManuallyClosed(i);
			if (isMC == 0) params.setOutput("itemmanuallyclosed#", "NotSet");
			else if (isMC == 1) params.setOutput("itemmanuallyclosed#", "True");
			else if (isMC == 2) params.setOutput("itemmanuallyclosed#", "False");
			else params.setOutput("itemmanuallyclosed#", "" + isMC);
			boolean isGroup;
			if(StringUtil.isNullOrEmpty(data.getItemGroup(i)))
				isGroup = false;
			else
				isGroup = true;
			if (!isGroup)
			{
				// For plain lines, the custom fields and the amount come straight from the stored
				// line.
				params.setOutput("itemcustomfields#", extractDataExtRet(params, data.getLineXml(i)));
				params.setOutput("itemamount#", data.getItemAmount(i));
				if (isRow)
				{
					writeHeader(params, data);
					params.setOutput("rows@next", next);
					params.addRow();
				}
			}
			else
			{
				// A group line is parsed into a type-4 LineItemData, the same way applyLineItems
				// parses one, to reach its total amount and sub-lines.
				LineItemData ld = new LineItemData();
				ld.setType(4);
				ld.setVersion(data.getVersion());
				ld.load(data.getLineXml(i));
				params.setOutput("itemamount#", ld.getAmount());
				params.setOutput("itemcustomfields#", extractDataExtRet(params, data.getLineXml(i), true));
				if (isRow)
				{
					writeHeader(params, data);
					params.setOutput("rows@next", next);
					params.addRow();
				}
				for (int has = 0; has < ld.getSubLineCount(); has ++)
				{
					params.setOutput("itemamount#", ld.getSubAmount(has));
					params.setOutput("itemid#", ld.getSubItemId(has));
					params.setOutput("itemlineid#", ld.getSubLineId(has));				
					params.setOutput("itemname#", ld.getSubItemName(has));
					// Each sub-line repeats its parent's group name and ID. Part number and
					// received quantity are blanked so that the parent's values do not carry over
					// into the sub-line rows.
					params.setOutput("itemgroup#", ld.getGroupName());
					params.setOutput("itemgroupid#", ld.getGroupId());
					params.setOutput("itemquantity#", ld.getSubQuantity(has));
					String sub_rate = ld.getSubRate(has);
					if (!StringUtil.isNullOrEmpty(sub_rate) && sub_rate.endsWith("%"))
						sub_rate = sub_rate.substring(0, sub_rate.length() - 1);
					params.setOutput("itemrate#", sub_rate);
					params.setOutput("itemunitofmeasure#", ld.getSubUnitOfMeasure(has));				
					params.setOutput("itemclass#", ld.getSubClass(has));
					params.setOutput("itemclassid#", ld.getSubClassId(has));
					params.setOutput("itemoverrideaccount#", ld.getSubOverrideAccount(has));
					params.setOutput("itemoverrideaccountid#", ld.getSubOverrideAccountId(has));
					params.setOutput("itempartnumber#", "");
					params.setOutput("itemreceivedquantity#", "");
					params.setOutput("itemdescription#", ld.getSubDescription(has));
					params.setOutput("itemservicedate#", ld.getSubServiceDate(has));
					params.setOutput("itemcustomer#", ld.getSubCustomer(has));
					params.setOutput("itemcustomerid#", ld.getSubCustomerId(has));
					params.setOutput("itemother1#", ld.getSubOther1(has));
					params.setOutput("itemother2#", ld.getSubOther2(has));
					isMC = ld.getSubManuallyClosed(has);
					if (isMC == 0) params.setOutput("itemmanuallyclosed#", "NotSet");
					else if (isMC == 1) params.setOutput("itemmanuallyclosed#", "True");
					else if (isMC == 2) params.setOutput("itemmanuallyclosed#", "False");
					else params.setOutput("itemmanuallyclosed#", "" + isMC);
					params.setOutput("itemcustomfields#", extractDataExtRet(params, ld.getSubXml(has)));
					if (isRow)
					{
						writeHeader(params, data);
						params.setOutput("rows@next", next);
						params.addRow();
					}
				}
			}
		}
	}

	/**
	 * Writes the request XML to the log file, but only when a logfile parameter is given. Mode 1
	 * is labelled as an update and mode 0 as an add. Any other mode logs only the short class
	 * name. Entries are logged at level 2.
	 */
	protected void logRequest(RequestParams params, PurchaseOrderData data)
	throws QbException
	{
		String logfile = params.getValue("logfile");
		if(!StringUtil.isNullOrEmpty(logfile))
		{
			String s = "";
			if (getValueMode() == 1)
				s += "Update request:\r\n" + data.getRequestXml() + "\r\n";
			else if (getValueMode() == 0)
				s += "Add request:\r\n" + data.getRequestXml() + "\r\n";
			else
				s += StringUtil.getShortClassName(this) + " request sent\r\n";
			LogManager lm = LogManager.forFile(logfile);
			lm.log(2, "\r\n" + s);
		}
	}	
	
	/**
	 * Logs the raw response XML at level 2 when a logfile is given. writeResponseBody calls this
	 * before building any output.
	 */
	protected void logResponse(RequestParams params, PurchaseOrderData data)
	throws QbException
	{
		String logfile = params.getValue("logfile");
		if(!StringUtil.isNullOrEmpty(logfile))
		{
			LogManager lm = LogManager.forFile(logfile);
			lm.log(2, "\r\nResponse:\r\n" + data.getResponseXml());
		}
	}
	
	/**
	 * When recordtofile is given, the value is passed to the purchase order wrapped in double
	 * quotes inside a RecordToFile config string. When it is empty, nothing is configured.
	 */
	@Override
	protected void addRecordToFile(RequestParams params, PurchaseOrderData data) throws QbException
	{
		String s = params.getValue("recordtofile");
		if (!StringUtil.isNullOrEmpty(s)) data.config("RecordToFile=\"" + s + "\"");
	}
}
