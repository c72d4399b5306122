/*
 * Maps request parameters onto a Deposit request and maps its results back into output rows,
 * covering header fields, per-line deposit items and custom fields. applyInputs copies the header
 * fields and then calls applyLineItems, whose behavior depends on getValueMode: mode 0 rebuilds
 * the line list, and mode 1 edits existing lines by itemlineid according to item_behavior.
 * fillOutput writes one row per deposit, or one row per line item when outputitem is lineitem,
 * with the header fields repeated on each row. logRequest and logResponse write the request or
 * response text only when a logfile parameter is set.
 */
package IxveZo;

public class DepositTransaction extends QbRequestBase {

	/**
	 * Descriptors for the header outputs written by fillTransactionOutput, with
	 * customFieldOutputParams appended at the end.
	 */
	public static final String OUTPUT_FIELDS = "<output name=id           \t                 desc='ID of the Deposit.'/>" +
		"<output name=cashbackaccount           \t   desc='Account reference to the bank or credit card company.'/>" +
		"<output name=cashbackaccountid          \t   desc='Account reference to the bank or credit card company.'/>" +
		"<output name=cashbackamount           \t     desc='Cash Back Amount.'/>" +
		"<output name=cashbackid           \t         desc='Id of the cash back transaction.'/>" +
		"<output name=cashbackmemo           \t       desc='Additional info for the cash back transaction'/>" +
		"<output name=deposittoaccount           \t   desc='Account to deposit funds to'/>" +
		"<output name=deposittoaccountid          \t desc='Account to deposit funds to'/>" +
		"<output name=memo           \t               desc='Memo to appear on internal reports only.'/>" +
		"<output name=totaldeposit           \t       desc='The total of the deposit.'/>" +
		"<output name=date           \t               desc='Date of transaction.'/>" +
		"<output name=txnnumber                      desc='The transaction number.'/>" +
		"<output name=currencyname                   desc='The name of the type of currency being used.'/>" +
		"<output name=currencyid                     desc='The unique id of the type of currency being used.'/>" +
		"<output name=exchangerate                   desc='Indicates the exchange rate for the transaction.' />" +
		"<output name=timecreated                    desc='The time the vendor was created.'/>" +
		"<output name=timemodified                   desc='The time the vendor was modified.'/>" + customFieldOutputParams;



	/**
	 * Descriptors for the line outputs; names ending in # are the ones fillLineItemOutput sets
	 * once per line, while itemcount comes from fillTransactionOutput.
	 */
	public static final String ITEM_OUTPUT_FIELDS = "<output name=itemcount                     desc='The count of line items.'/>" +
		"<output name=itemaccount#                  desc='A reference to the account funds are being deposited to.'/>" +
		"<output name=itemaccountid#                desc='A reference to the account funds are being deposited to.'/>" +
		"<output name=itemamount#                   desc='The total amount of this deposit line item. This should be a positive number.'/>" +
		"<output name=itemchecknumber#              desc='The check number for this deposit line item.'/>" +
		"<output name=itemclass#                    desc='Specifies the class of the deposit line item.'/>" +
		"<output name=itemclassid#                  desc='Specifies the class of the deposit line item.'/>" +
		"<output name=itementityname#               desc='An entity name for this deposit line item.'/>" +
		"<output name=itementityid#                 desc='An entity name for this deposit line item.'/>" +
		"<output name=itemmemo#                     desc='A memo for this deposit line.'/>" +
		"<output name=itempaymentid#                desc='The PaymentTxnId for this deposit line item.'/>" +
		"<output name=itempaymentlineid#            desc='The PaymentTxnLineId for this deposit line item.'/>" +
		"<output name=itempaymentmethod#            desc='The payment method (funding source) for this deposit line item. For example: \"cash\", \"check\", or \"Master Card\".'/>" +
		"<output name=itempaymentmethodid#          desc='The payment method (funding source) for this deposit line item.'/>" +
		"<output name=itemlineid#                   desc='The line id of the item. This lineId can be used to update this item.'/>" +
		"<output name=itemrefid#                    desc='Identification number of the transaction associated with this deposit line.'/>" +
		"<output name=itemtxntype#                  desc='Type of a linked transaction.'/>";


	/**
	 * Descriptors for the header inputs that applyInputs reads; currencyname, currencyid and
	 * exchangerate reach the request through config strings rather than setters.
	 */
	protected String getInputFields() {
		return "<input name=cashbackaccount           \t  desc='Account reference to the bank or credit card company.'/>" +
			"<input name=cashbackaccountid           \t   desc='Account reference to the bank or credit card company.'/>" +
			"<input name=cashbackamount           \t     desc='Cash Back Amount.'/>" +
			"<input name=cashbackmemo           \t       desc='Additional info for the cash back transaction'/>" +
			"<input name=deposittoaccount           \t   desc='Account to deposit funds to'/>" +
			"<input name=deposittoaccountid          \t   desc='Account to deposit funds to'/>" +
			"<input name=memo           \t               desc='Memo to appear on internal reports only.'/>" +
			"<input name=date                  \t         desc='Date of transaction.'/>" +
			"<input name=currencyname                    desc='The name of the type of currency being used.'/>" +
			"<input name=currencyid                      desc='The unique id of the type of currency being used.'/>" +
			"<input name=exchangerate                    desc='Indicates the exchange rate for the transaction.' />";

	}

	/**
	 * Descriptors for the line inputs; item_behavior and itemlineid are listed only in value mode
	 * 1, where applyLineItems needs them to find and edit existing lines.
	 */
	protected String getItemInputFields() {
		return "<input name=itemaccount#     \t\t\t desc='A reference to the account funds are being deposited to.' />" +
			"<input name=itemaccountid#     \t\t\t\t  desc='A reference to the account funds are being deposited to.' />" +
			"<input name=itemamount#     \t\t\t\t      desc='The total amount of this deposit line item. This should be a positive number.' />" +
			"<input name=itemchecknumber#     \t\t\t\tdesc='The check number for this deposit line item.' />" +
			"<input name=itemclass#     \t\t\t\t      desc='Specifies the class of the deposit line item.' />" +
			"<input name=itemclassid#     \t\t\t\t    desc='Specifies the class of the deposit line item.' />" +
			"<input name=itementityname#     \t\t\t  \tdesc='An entity name for this deposit line item.' />" +
			"<input name=itementityid#     \t\t\t\t    desc='An entity name for this deposit line item.' />" +
			"<input name=itemmemo#     \t\t\t\t        desc='A memo for this deposit line.' />" +
			"<input name=itempaymentid#     \t\t\t\t  desc='The PaymentTxnId for this deposit line item.' />" +
			"<input name=itempaymentlineid#     \t\t\tdesc='The PaymentTxnLineId for this deposit line item.' />" +
			"<input name=itempaymentmethod#         \tdesc='The payment method (funding source) for this deposit line item. For example: \"cash\", \"check\", or \"Master Card\".' />" +
			"<input name=itempaymentmethodid#     \t\tdesc='The payment method (funding source) for this deposit line item.' />" +
			(getValueMode() == 1 ? "<input name=item_behavior#    desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
			(getValueMode() == 1 ? "<input name=itemlineid#      desc='The line id of the item. This lineId used to update this item.' />" : "");
	}

	/**
	 * Each header parameter is applied only when hasValue accepts it, so an absent input leaves
	 * the request's current value untouched; line items are applied after the header.
	 */
	protected void applyInputs(RequestParams params, Deposit request) throws QbException {
		String tmp = params.getValue("cashbackaccount");
		if (hasValue(tmp)) request.setCashBackAccount(tmp);
		tmp = params.getValue("cashbackaccountid");
		if (hasValue(tmp)) request.setCashBackAccountId(tmp);
		tmp = params.getValue("cashbackamount");
		if (hasValue(tmp)) request.setCashBackAmount(tmp);
		tmp = params.getValue("cashbackmemo");
		if (hasValue(tmp)) request.setCashBackMemo(tmp);
		tmp = params.getValue("deposittoaccount");
		if (hasValue(tmp)) request.setDepositToAccount(tmp);
		tmp = params.getValue("deposittoaccountid");
		if (hasValue(tmp)) request.setDepositToAccountId(tmp);
		tmp = params.getValue("memo");
		if (hasValue(tmp)) request.setMemo(tmp);
		tmp = params.getValue("date");
		// The date is passed through formatDate before it is set, unlike the other header fields.
		if (hasValue(tmp)) request.setTxnDate(formatDate(tmp));
		tmp = params.getValue("currencyname");
		// Currency settings are passed as Name=value config strings, for example CurrencyName=USD.
		if (hasValue(tmp)) request.config("CurrencyName=" + tmp);
		tmp = params.getValue("currencyid");
		if (hasValue(tmp)) request.config("CurrencyId=" + tmp);
		tmp = params.getValue("exchangerate");
		if (hasValue(tmp)) request.config("ExchangeRate=" + tmp);

		applyLineItems(params, request);
	}

	/**
	 * Applies indexed item parameters to the request's lines. In mode 0 the loop count is the
	 * largest value count among keys matching item*, so if itemamount has 3 values and itemmemo
	 * has 2, three lines are built. In mode 1 the count is the number of item_behavior values.
	 */
	private void applyLineItems(RequestParams params, Deposit request) throws QbException {
		String[] s = null;
		int count = 0;
		if (getValueMode() == 1) {
			// The original line ids are captured before any edit, because the deleteabsentlines
			// step later compares them with the ids named in this call.
			s = new String[request.getItemCount()];
			for (int i = 0; i < request.getItemCount(); i++) {
				s[i] = request.getItemLineId(i);
			}
			// Only positions that have an item_behavior value are visited, so extra values of
			// other item parameters beyond that count are ignored.
			count = params.getCount("item_behavior");
		} else if (getValueMode() == 0) {
			ParamMap m = params.getParams();
			String[] res = m.findKeys("item*");
			count = 0;
			for (int i = 0; i < res.length; i++) {
				if (m.getValueCount(res[i]) > count) {
					count = m.getValueCount(res[i]);
				}
			}
			// Existing lines are cleared, so the lines the loop appends start at index 0 and match
			// the loop index i.
			request.clearItems();
		}

		// ids collects comma-terminated ids of the lines updated or deleted, for example "12,15,",
		// for the absent-line check after the loop.
		String ids = "";

		for (int i = 0; i < count; i++) {
			String tmp1 = params.getIndexedValue("itemaccount", i);
			String tmp2 = params.getIndexedValue("itemaccountid", i);
			String tmp3 = params.getIndexedValue("itemamount", i);
			String tmp4 = params.getIndexedValue("itemchecknumber", i);
			String tmp5 = params.getIndexedValue("itemclass", i);
			String tmp6 = params.getIndexedValue("itemclassid", i);
			String tmp7 = params.getIndexedValue("itementityname", i);
			String tmp8 = params.getIndexedValue("itementityid", i);
			String tmp9 = params.getIndexedValue("itemmemo", i);
			String tmp10 = params.getIndexedValue("itempaymentid", i);
			String tmp11 = params.getIndexedValue("itempaymentlineid", i);
			String tmp12 = params.getIndexedValue("itempaymentmethod", i);
			String tmp13 = params.getIndexedValue("itempaymentmethodid", i);
			String tmp14 = params.getIndexedValue("itemlineid", i);
			String tmp15 = params.getIndexedValue("item_behavior", i);

			// index is the line that receives the values; it starts as the parameter position, and
			// in mode 1 it is redirected to the matched or newly added line.
			int index = i;
			if (getValueMode() == 1) {
				if (!Utils.isNullOrEmpty(tmp15)) {
					// Any behavior other than ADD, compared in upper case, so UPDATE or any
					// unrecognized value, must name an existing line through itemlineid.
					if (!tmp15.toUpperCase().equals("ADD")) {
						if (!Utils.isNullOrEmpty(tmp14)) {
							ids += tmp14 + ",";
							boolean found = false;
							// Linear search of the current lines for that id; the first match
							// wins, and a miss raises a ValidationException.
							for (int j = 0; j < request.getItemCount(); j++) {
								if (tmp14.equals(request.getItemLineId(j))) {
									found = true;
									index = j;
									break;
								}
							}
							if (found == false) {
								throw new ValidationException("The line item of lineid " + tmp14 + " can not be found.");
							}
						} else {
							throw new ValidationException("The itemlineid must be specified for update or delete line items.");
						}
					} else {
						// A new line is appended at the end with line id -1, and index is taken
						// before addItem so it points at the added line.
						tmp14 = "-1";
						index = request.getItemCount();
						request.addItem();
					}

					// DELETE removes the matched line and skips the field setters; later searches
					// scan the list as it stands after the removal.
					if (tmp15.toUpperCase().equals("DELETE")) {
						request.deleteItem(index);
						continue;
					} else {
						request.setItemLineId(index, tmp14);
					}

				} else {
					// In mode 1 every visited position must carry a behavior value.
					throw new ValidationException("The item_behavior must be specified for Update items.");
				}
			} else if (getValueMode() == 0) {
				// Mode 0 appends one line per position, so index i addresses the line just added.
				request.addItem();
			}

			// Each line field is set only when supplied, so the line keeps its existing values for
			// the fields that are left out.
			if (!Utils.isNullOrEmpty(tmp1)) {
				request.setItemAccount(index, tmp1);
			}

			if (!Utils.isNullOrEmpty(tmp2)) {
				request.setItemAccountId(index, tmp2);
			}

			if (!Utils.isNullOrEmpty(tmp3)) {
				request.setItemAmount(index, tmp3);
			}

			if (!Utils.isNullOrEmpty(tmp7)) {
				request.setItemEntityName(index, tmp7);
			}

			if (!Utils.isNullOrEmpty(tmp8)) {
				request.setItemEntityId(index, tmp8);
			}

			if (hasValue(tmp4)) {
				request.setItemCheckNumber(index, tmp4);
			}
			if (hasValue(tmp5)) {
				request.setItemClass(index, tmp5);
			}
			if (hasValue(tmp6)) {
				request.setItemClassId(index, tmp6);
			}
			if (hasValue(tmp9)) {
				request.setItemMemo(index, tmp9);
			}
			if (hasValue(tmp10)) {
				request.setItemPaymentId(index, tmp10);
			}
			if (hasValue(tmp11)) {
				request.setItemPaymentLineId(index, tmp11);
			}
			if (hasValue(tmp12)) {
				request.setItemPaymentMethod(index, tmp12);
			}
			if (hasValue(tmp13)) {
				request.setItemPaymentMethodId(index, tmp13);
			}
		}

		// When deleteabsentlines contains depositlineitems, each original line whose id was not
		// named in this call is deleted.
		if (getValueMode() == 1) {
			if (!Utils.isNullOrEmpty(params.getValue("deleteabsentlines"))) {
				if (params.getValue("deleteabsentlines").toLowerCase().contains("depositlineitems")) {
					for (int j = 0; j < s.length; j++) {
						String val = s[j];
						if (("," + ids).indexOf("," + val + ",") == -1) {
							for (int k = 0; k < request.getItemCount(); k++) {
								if (val.equals(request.getItemLineId(k))) {
									request.deleteItem(k);
									break;
								}

							}
						}
					}
				}
			}
		}
		// Mode 1 must leave at least one line; an edit that removes every line raises a validation
		// error.
		if (getValueMode() == 1) {
			if (request.getItemCount() == 0) {
				throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}
	}

	/**
	 * Writes the result with an empty aggregate value for rows@next.
	 */
	protected void fillOutput(RequestParams params, Deposit request) throws QbException {
		fillOutputWithRows(params, request, "");
	}

	/**
	 * Logs the response first, then writes the rows. rows@next receives agg before every nextRow
	 * call.
	 */
	protected void fillOutputWithRows(RequestParams params, Deposit request, String agg) throws QbException {
		logResponse(params, request);

		String tmp = params.getValue("outputitem");
		// When outputitem is exactly lineitem, each line becomes its own row with the header
		// repeated, and a deposit with no lines yields no rows. Otherwise a single row holds the
		// header and all line values.
		if (!Utils.isNullOrEmpty(tmp) && tmp.equals("lineitem")) {
			this.fillLineItemOutput(params, request, true, agg);
		} else {
			fillTransactionOutput(params, request);
			fillLineItemOutput(params, request, false, agg);
			params.setOutput("rows@next", agg);
			params.nextRow();
		}
	}

	/**
	 * Writes the header fields into the current row. date and the two timestamps are written only
	 * when non-empty, while the other fields are set even when empty.
	 */
	private void fillTransactionOutput(RequestParams params, Deposit request) throws QbException {
		params.setOutput("id", request.getId());

		params.setOutput("cashbackaccount", request.getCashBackAccount());
		params.setOutput("cashbackaccountid", request.getCashBackAccountId());
		params.setOutput("cashbackamount", request.getCashBackAmount());
		params.setOutput("cashbackid", request.getCashBackId());
		params.setOutput("cashbackmemo", request.getCashBackMemo());
		params.setOutput("deposittoaccount", request.getDepositToAccount());
		params.setOutput("deposittoaccountid", request.getDepositToAccountId());
		params.setOutput("memo", request.getMemo());
		params.setOutput("totaldeposit", request.getTotalDeposit());
		if (!Utils.isNullOrEmpty(request.getTxnDate())) {
			params.setOutput("date", request.getTxnDate());
		}

		params.setOutput("txnnumber", request.config("TransactionNumber"));

		if (!Utils.isNullOrEmpty(request.config("TimeCreated"))) {
			params.setOutput("timecreated", request.config("TimeCreated"));
		}
		if (!Utils.isNullOrEmpty(request.config("TimeModified"))) {
			params.setOutput("timemodified", request.config("TimeModified"));
		}
		params.setOutput("itemcount", "" + request.getItemCount());
		params.setOutput("currencyname", request.config("CurrencyName"));
		params.setOutput("currencyid", request.config("CurrencyId"));
		params.setOutput("exchangerate", "" + request.config("ExchangeRate"));

		// Custom fields are read from the raw response text after the typed fields are written.
		readCustomFields(params, request.getResponse());
	}


	/**
	 * Writes each line's values under the # names. With one2Many, each line closes its own row
	 * after the header fields are added; otherwise all lines go into the current row, and the
	 * caller closes it.
	 */
	private void fillLineItemOutput(RequestParams params, Deposit request, boolean one2Many, String agg) throws QbException {
		for (int i = 0; i < request.getItemCount(); i++) {
			params.setOutput("itemaccount#", request.getItemAccount(i));
			params.setOutput("itemaccountid#", request.getItemAccountId(i));
			params.setOutput("itemlineid#", request.getItemLineId(i));
			params.setOutput("itemamount#", request.getItemAmount(i));
			params.setOutput("itemchecknumber#", request.getItemCheckNumber(i));
			params.setOutput("itemclass#", request.getItemClass(i));
			params.setOutput("itemclassid#", request.getItemClassId(i));
			params.setOutput("itementityname#", request.getItemEntityName(i));
			params.setOutput("itementityid#", request.getItemEntityId(i));
			params.setOutput("itemmemo#", request.getItemMemo(i));
			params.setOutput("itempaymentid#", request.getItemPaymentId(i));
			params.setOutput("itempaymentlineid#", request.getItemPaymentLineId(i));
			params.setOutput("itempaymentmethod#", request.getItemPaymentMethod(i));
			params.setOutput("itempaymentmethodid#", request.getItemPaymentMethodId(i));
			params.setOutput("itemrefid#", request.getItemRefId(i));
			// The linked transaction type is read per line from an indexed config key, for example
			// TxnType[0] for the first line.
			params.setOutput("itemtxntype#", request.config("TxnType[" + i + "]"));
			
			if (one2Many) {
				fillTransactionOutput(params, request);
				params.setOutput("rows@next", agg);
				params.nextRow();
			}
		}
	}

	/**
	 * Applies custom fields from customfield_name and customfield_value pairs at matching
	 * positions; a pair with an empty name is skipped, and a missing value becomes an empty
	 * string.
	 */
	protected void applyCustomFields(RequestParams params, Deposit request) throws QbException {
		int count = params.getCount("customfield_name");
		boolean changed = false;
		// updateCustomFields runs once before the loop when any names are given, and again
		// afterwards when at least one field was set.
		if (count > 0)
			request.updateCustomFields(request.getId());
		for (int i = 0; i < count; i++) {
			String fname = params.getIndexedValue("customfield_name", i);
			if (!Utils.isNullOrEmpty(fname)) {
				String fvalue = params.getIndexedValue("customfield_value", i);
				request.setCustomField(fname, fvalue == null ? "" : fvalue);
				changed = true;
			}
		}
		if (changed)
			request.updateCustomFields(request.getId());
	}

/**
 * Writes the request text to the named log at level 2, labelled Update for mode 1 and Add for mode
 * 0; any other mode logs only the class name.
 */
protected void logRequest(RequestParams params, Deposit request) throws QbException {
String logfile = params.getValue("logfile");
if (!Utils.isNullOrEmpty(logfile)) {
String alldata = "";

if (getValueMode() == 1) {
alldata += "Update request:\r\n" + request.getRequest() + "\r\n" ;
} else if (getValueMode() == 0) {
alldata += "Add request:\r\n" + request.getRequest() + "\r\n" ;
} else {
alldata += Utils.nameOf(this) + " request sent\r\n";
}

LogManager.getLog(logfile).write(2, "\r\n" + alldata);
}
}

/**
 * Appends the raw response to the named log at verbosity 2 when a logfile parameter is present.
 */
protected void logResponse(RequestParams params, Deposit request) throws QbException {
String logfile = params.getValue("logfile");
if (!Utils.isNullOrEmpty(logfile)) {
int verbosity = Utils.isNullOrEmpty(params.getValue("verbosity")) ? 2 
: 2;
String alldata = "\r\nResponse:\r\n" + request.getResponse();

LogManager.getLog(logfile).write(verbosity, alldata);
}
}
}
