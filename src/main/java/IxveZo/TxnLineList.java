package IxveZo;

import org.w3c.dom.Element;

/**
 * The item lines of a transaction (TxnLine): plain lines and item-group lines in the order
 * QuickBooks keeps them, each sent under its own element (ItemLineAdd, ItemGroupLineMod, ...).
 */
class TxnLineList extends ChildListField {
	private final String groupName;

	TxnLineList(Object owner, boolean purchase, String line, String groupLine) {
		this(owner, line, groupLine, () -> new TxnLine(purchase, line, groupLine));
	}

	TxnLineList(Object owner, String line, String groupLine, java.util.function.Supplier<? extends TxnLine> factory) {
		super(owner, line, "", "", "", 1, 1, 2, factory);
		groupName = groupLine;
	}

	/** The line at that index. */
	TxnLine line(int index) {
		return (TxnLine) get(index);
	}

	@Override
	String toXml(int mode) throws DataException {
		StringBuilder b = new StringBuilder();
		for (Object item : getItems()) b.append(((TxnLine) item).toLineXml(mode));
		return b.toString();
	}

	@Override
	void read(Element parent) throws DataException {
		getItems().clear();
		for (Element e : QuickBooksObjectBase.children(parent, null)) {
			if (e.getTagName().equals(name + "Ret") || e.getTagName().equals(groupName + "Ret")) add().readFrom(e);
		}
		changed = false;
		readItems.clear();
		readItems.addAll(getItems());
	}
}
