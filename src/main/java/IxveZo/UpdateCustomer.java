/*
 * Updates a Customer through a CustomerRecord. execute sets its session and required id, then
 * applies the plain inputs, the addresses, the additional notes and the ship-to addresses in that
 * order, and logs the request. It then either saves the full request when writetofile is given, or
 * sends the update, applies the custom fields and writes the output.
 */
package IxveZo;

public class UpdateCustomer extends CustomerXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Customer in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the Customer to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ CustomerSearch.OUTPUT_ITEM + "<input name=name desc='The name of the customer (a job: its name under its parent).'/><input name=note# desc='An additional note.'/><input name=noteid# desc='The id of an additional note to update.'/>" + buildInputXml() + customFieldInputParams + CustomerSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Customer with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		CustomerRecord data = new CustomerRecord();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Customer you want to update.");
		data.setId(p.get("id"));
		applyInputFields(p, data);
		// Addresses come from a static helper of CustomerSearch, which is given this operation
		// along with the same inputs and record.
		CustomerSearch.addresses(this, p, data);
		applyAdditionalNotes(p, data);
		applyShipToAddresses(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			applyCustomFields(p, data);
			writeOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
