/*
 * Updates a Check. execute builds a CheckData bean, sets its session and required id, fills the
 * request from the inputs and logs it. It then saves the full request when writetofile is given,
 * or else sends the update, fills the custom fields and writes the output.
 */
package IxveZo;

public class UpdateCheck extends CheckRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Check in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the Check to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ CheckSearch.OUTPUT_ITEM + checkInputFields() + itemInputFields() + expenseInputFields() + customFieldInputParams + CheckSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Check with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		CheckData data = new CheckData();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Check you want to update.");
		data.setId(p.get("id"));
		fillRequest(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			// Custom fields and output come after update, so a failing update throws before
			// either.
			data.update();
			fillCustomFields(p, data);
			writeOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
