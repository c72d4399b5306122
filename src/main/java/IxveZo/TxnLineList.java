package IxveZo;

import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * The lines of a transaction of one kind (TxnLine), in the order QuickBooks keeps them: read from
 * the XRet and XGroupRet elements (JournalDebitLine and JournalCreditLine for journal lines), each
 * sent under its own element (ItemLineAdd, ItemGroupLineMod, ...).
 */
class TxnLineList extends ChildListField {
	private final String lineName, groupName;

	TxnLineList(Object owner, String name, String lineName, String groupName, Supplier<? extends TxnLine> factory) {
		super(owner, name, "", "", "", 1, 1, 2, factory);
		this.lineName = lineName;
		this.groupName = groupName;
	}

	/** Lines of the given kind (TxnLine.SALES, ITEM, ...), the list named after its lines. */
	TxnLineList(Object owner, String lineName, String groupName, String order) {
		this(owner, lineName, lineName, groupName, () -> new TxnLine(lineName, order));
	}

	/** The line at that index. */
	TxnLine line(int index) {
		return (TxnLine) get(index);
	}

	@Override
	String toXml(int mode) throws DataException {
		StringBuilder b = new StringBuilder();
		for (Object l : getItems()) b.append(((TxnLine) l).toXml(mode, lineName, groupName));
		return b.toString();
	}

	@Override
	void read(Element parent) throws DataException {
		getItems().clear();
		for (Element e : QuickBooksObjectBase.children(parent, null)) {
			String n = e.getNodeName();
			if (n.equals(lineName + "Ret") || n.equals(groupName + "Ret") || lineName.equals("JournalLine") && n.matches("Journal(Debit|Credit)Line")) {
				add().readFrom(e);
			}
		}
		changed = false;
		readItems.clear();
		readItems.addAll(getItems());
	}
}
