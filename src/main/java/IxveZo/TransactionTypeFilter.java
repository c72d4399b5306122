package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The transaction types a report covers (QBXML ReportTxnTypeFilter).
 */
class TransactionTypeFilter extends XmlElement {
	private final List<TransactionType> types = new ArrayList<TransactionType>();

	TransactionTypeFilter() {
		super("ReportTxnTypeFilter");
	}

	/** Adds a type to the filter. */
	public void setTransactionType(TransactionType type) {
		if (!types.contains(type)) types.add(type);
	}

	@Override
	protected void appendContent(StringBuffer buf) {
		for (TransactionType t : types) t.writeXml(buf);
	}
}
