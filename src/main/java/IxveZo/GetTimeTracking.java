/*
 * Looks up one TimeTracking entry by id: a new TimeEntry is configured, an empty id is rejected
 * with a ValidationException, and the entry with its id goes to applyOutputs; describe offers no
 * outputitem choice.
 */
package IxveZo;

public class GetTimeTracking extends TimeEntryFormatter implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the TimeTracking entry with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		TimeEntry d = new TimeEntry();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the TimeTracking entry you want to get.");
		d.setId(p.get("id"));
		applyOutputs(p, d);
	}

	public String describe() {
		return "<rsb:info desc='Gets a TimeTracking entry from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the entry.' required=true/>" + outputSchema + "</rsb:info>";
	}
}
