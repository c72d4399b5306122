/*
 * Implements the add-vendor-credit procedure: execute runs process, and getInfo returns describe.
 * process creates a gateway, applies session settings, copies request fields onto it and logs the
 * request. It then takes one of two paths, decided by the writetofile parameter: save the full
 * request text to a file, or call add and then apply custom fields and build the output. describe
 * joins shared definition fragments and inline output declarations into one rsb:info string.
 */
package IxveZo;

public class AddVendorCredit extends VendorCreditRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Process the action.
	 * 
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		// A new gateway is created on every call, so nothing set for one request carries into the
		// next.
		QuickbooksGateway gateway = new QuickbooksGateway();

		// These three steps run before the branch, so the saved request and the sent request are
		// built from the same populated gateway.
		configureSession(p, gateway);
		setFieldsFromRequest(p, gateway);
		logRequest(p, gateway);

		// With writetofile set, the full request is only saved instead of being sent
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			// FullRequest=True is set only on this path, before getRequestData is read. add is
			// never called here, so no custom fields or output are produced.
			gateway.config("FullRequest=True");
			saveRequestToFile(p, gateway.getRequestData());
		} else {
			// Custom fields and output are handled only after add returns. If add throws a
			// QbException, both are skipped and the exception reaches the caller.
			gateway.add();
			applyCustomFields(p, gateway);
			buildOutput(p, gateway);

		}
	}

	/**
	 *  Describe the procedure. Called to get the definition for the procedure.
	 * 
	 *  @return  The procedure definition
	 */
	public String describe() {
		// Fragments are appended in a fixed order: the header, the namespace, the common and
		// writetofile parameters, every input group, and then the outputs, closed by </rsb:info>.
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info                   " + "desc='Adds a VendorCredit in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		
		s.append(writeToFileParam);
		s.append(getInputSpec());
		s.append(customFieldInputParams);
		s.append(getExpenseInputSpec());
		s.append(getItemInputSpec());
		
		s.append(outputFields);
		// The count outputs report how many expense or item lines exist, and the names ending in #
		// are the matching per-line outputs.
		s.append("<output name=expenseitemcount     " + "\t            desc='The count of expense lines.'/>");

		s.append("<output name=expensememo#                      desc='A memo for this expense line.'/> "
				+ "<output name=expenseaccount#                   desc='The account that this expense is being charged to.'/> "
				+ "<output name=expenseaccountid#                 desc='The account that this expense is being charged to.'/> "
				+ "<output name=expenseamount#                    desc='The total amount of this expense line.'/> "
				+ "<output name=expensebillablestatus#            desc='The billing status of this expense line.'/> "
				+ "<output name=expensecustomer#              desc='The customer associated with this expense line.'/> "
				+ "<output name=expensecustomerid#                desc='The customer associated with this expense line.'/> "
				+ "<output name=expenseclass#                 desc='The class name of this expense.'/> "
				+ "<output name=expenseclassid#                   desc='The class id of this expense.'/> "
				+ "<output name=expensetaxcode#               desc='Sales tax information for this item.'/> "
				+ "<output name=expensetaxcodeid#                 desc='Sales tax information for this item.'/> "
				+ "<output name=expenselineid#                    desc='The line id of this item. The lineId can be used to update this item.'/> ");
		
		// Item line outputs follow the same pattern as the expense ones: a count, then one
		// declaration per line field, including override account and billable status.
		s.append("<output name=itemcount                        desc='The count of line items.'/>" 
				+ "<output name=itemname#                        desc='The item name.'/>" 
				+ "<output name=itemid#                          desc='The item id.'/>" 
				+ "<output name=itemgroup#                   desc='Item group name. Reference to a group of line items this item is part of.'/>" 
				+ "<output name=itemgroupid#                     desc='Item group id. Reference to a group of line items this item is part of.'/>" 
				+ "<output name=itemdescription#                        desc='A description of the item.'/>" 
				+ "<output name=itemquantity#                         desc='The quantity of items or item group.'/>" 
				+ "<output name=itemtaxcode#                 desc='Sales tax information for this item.'/>" 
				+ "<output name=itemtaxcodeid#                   desc='Sales tax information for this item.'/>" 
				+ "<output name=itemamount#                      desc='Total amount for this item.'/>"
				+ "<output name=itemunitofmeasure#               desc='Unit of measure describing the Quantity.'/>"
				+ "<output name=itemoverrideaccount#     \t\t\t\tdesc='An account which will override the default account for the line item.' />"
				+ "<output name=itemoverrideaccountid#     \t\t\tdesc='An account which will override the default account for the line item.' />"
				+ "<output name=itemcost#                        desc='Unit cost for item.'/>" 
				+ "<output name=itemcustomer#                desc='The name of the customer who ordered the item.'/>" 
				+ "<output name=itemcustomerid#                  desc='The id of the customer who ordered the item.'/>" 
				+ "<output name=itemclass#                   desc='The class name of the item.'/>" 
				+ "<output name=itemclassid#                     desc='The class id of the item.'/>" 
				+ "<output name=itemlineid#                      desc='The line id of the item. This lineId can be used to update this item.'/>" 
				+ "<output name=itembillablestatus#              desc='Billing status of this item.'/>"
				);
		
		// The linked-transaction outputs have no count declaration, unlike the expense and item
		// groups above.
		s.append("<output name=transactionid#                   desc='ID of a linked transaction.'/>"
				+ "<output name=transactiontype#                 desc='Type of a linked transaction.'/>"
				+ "<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>"
				+ "<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>"
				+ "<output name=transactionamount#               desc='Amount of a linked transaction.'/>"
				+ "<output name=transactiondate#                 desc='Date of a linked transaction.'/>");

		s.append("</rsb:info>");

		return s.toString();
	}

	/**
	 * Overrides the inherited value mode with 0, the same value the add procedures here return;
	 * UpdateEmployee returns 1.
	 */
	@Override
	protected int getValueMode() {
		return 0;
	}

}
