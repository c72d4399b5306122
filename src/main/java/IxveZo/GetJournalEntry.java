/*
 * Looks up one JournalEntry by id: after configureSession on a new JournalEntryData, an empty id
 * raises a ValidationException, otherwise the id is set and parseResponse receives the data.
 */
package IxveZo;

public class GetJournalEntry extends JournalEntryHandler implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the JournalEntry with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		JournalEntryData d = new JournalEntryData();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the JournalEntry you want to get.");
		d.setId(p.get("id"));
		parseResponse(p, d);
	}

	public String describe() {
		// outputitem offers only transaction and lineitem, defaulting to transaction; no
		// includelinkedtxns input is described or read.
		return "<rsb:info desc='Gets a JournalEntry from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the JournalEntry.' required=true/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem'/>" + outputSpec + "</rsb:info>";
	}
}
