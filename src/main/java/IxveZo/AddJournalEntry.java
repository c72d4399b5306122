/*
 * Adds a JournalEntry to QuickBooks, or only saves its request to a file. getValueMode, fixed at 0
 * here, chooses between add and an update by id in both process and describe, so a subclass
 * returning 1 turns this class into the update operation. Header fields go on first, then the
 * debit and credit lines, then the request is logged.
 */
package IxveZo;

public class AddJournalEntry extends JournalEntryHandler implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a JournalEntry with its debit and credit lines (or, as UpdateJournalEntry, changes the
	 * JournalEntry of the id), or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		JournalEntryData d = new JournalEntryData();
		configureSession(p, d);
		// An update without an id fails here, before any field is built or anything is sent.
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the JournalEntry you want to update.");
			d.setId(p.get("id"));
		}
		buildRequest(p, d);
		buildLines(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestText());
			return;
		}
		if (getValueMode() == 1) d.update();
		else d.add();
		// Custom fields and response parsing run only after add or update returns, and never on
		// the file path.
		buildCustomFields(p, d);
		parseResponse(p, d);
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " a JournalEntry in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		if (getValueMode() == 1) s.append("<input name=id desc='The id of the JournalEntry to update.' required=true/>");
		s.append("<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem'/>");
		s.append(getInputSpec());
		s.append(customFieldInputParams);
		s.append(outputSpec);
		s.append("</rsb:info>");
		return s.toString();
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
