/*
 * Adds a Customer to QuickBooks, or only saves its request to a file. execute fills one
 * CustomerRecord with the main inputs, the addresses through CustomerSearch, additional notes and
 * ship-to addresses. It then logs the record and either saves the request or adds the customer and
 * writes its outputs.
 */
package IxveZo;

public class AddCustomer extends CustomerXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Customer in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + CustomerSearch.OUTPUT_ITEM + "<input name=name desc='The name of the customer (a job: its name under its parent).'/><input name=note# desc='An additional note.'/><input name=noteid# desc='The id of an additional note to update.'/>" + buildInputXml()
				+ customFieldInputParams + CustomerSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Customer, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		CustomerRecord data = new CustomerRecord();
		configureSession(p, data);
		applyInputFields(p, data);
		CustomerSearch.addresses(this, p, data);
		applyAdditionalNotes(p, data);
		applyShipToAddresses(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			// Custom fields follow add(), so they are left out of a request saved with
			// writetofile.
			data.add();
			applyCustomFields(p, data);
			writeOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
