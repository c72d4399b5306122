/*
 * Adds a TimeTracking entry to QuickBooks, or only saves its request to a file. process fills one
 * TimeEntry through applyInputs and logs it. It then either saves the request text or adds the
 * entry (in mode 1, updates it) and writes custom fields and outputs; describe declares the
 * matching inputs.
 */
package IxveZo;

public class AddTimeTracking extends TimeEntryFormatter implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a TimeTracking entry (or, as UpdateTimeTracking, changes the one of the id), or only
	 * writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		TimeEntry d = new TimeEntry();
		configureSession(p, d);
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the TimeTracking entry you want to update.");
			d.setId(p.get("id"));
		}
		applyInputs(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestText());
			return;
		}
		// getValueMode returns 0 below, so this class always adds; the update call is reached only
		// through a subclass that overrides it.
		if (getValueMode() == 1) d.update();
		else d.add();
		applyCustomFields(p, d);
		applyOutputs(p, d);
	}

	public String describe() {
		return "<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " a TimeTracking entry in QuickBooks.'>" + namespaceDecl + commonParams
				+ writeToFileParam + (getValueMode() == 1 ? "<input name=id desc='The id of the entry to update.' required=true/>" : "")
				+ "<input name=date desc='The date of the work.'/><input name=duration desc='The time worked, in hours and minutes (2:30).'/>" + inputSchema
				+ customFieldInputParams + outputSchema + "</rsb:info>";
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
