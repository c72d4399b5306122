package IxveZo;

import java.util.Map;
import java.util.Vector;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * A repeated line aggregate of an entity (lines, applied-to transactions, linked transactions):
 * sent as &lt;NameAdd&gt; or &lt;NameMod&gt; items, read from &lt;NameRet&gt; items. In a Mod the
 * whole list is sent when it changed. Its text is the number of items.
 */
class ChildListField extends Column implements LineCollection {
	/** The class of the items of the lines that the 8-argument form names. */
	private static final Map<String, Supplier<BaseElement>> ITEM_TYPES = Map.of("InventoryAdjustmentLine", AdjustmentLine::new);

	private final Vector items = new Vector();
	/** The items as they were read, to see items added or removed through the Vector itself. */
	protected final Vector readItems = new Vector();
	private final String addName;
	private final String retName;
	private final String modName;
	private final Supplier<? extends BaseElement> factory;

	ChildListField(Object owner, String name, String addName, String retName, String modName, int addMode, int modMode, int retMode) {
		this(owner, name, addName, retName, modName, addMode, modMode, retMode, ITEM_TYPES.get(name));
	}

	ChildListField(Object owner, String name, String addName, String retName, String modName, int addMode, int modMode, int retMode,
			Supplier<? extends BaseElement> factory) {
		super(owner, name, name, addMode, modMode, retMode);
		this.addName = StringUtil.isEmpty(addName) ? name + "Add" : addName;
		this.retName = StringUtil.isEmpty(retName) ? name + "Ret" : retName;
		this.modName = StringUtil.isEmpty(modName) ? name + "Mod" : modName;
		this.factory = factory;
	}

	Vector getItems() {
		return items;
	}

	public Vector toVector() {
		return items;
	}

	public LineAggregate getAggregate(int index) {
		return index >= 0 && index < items.size() ? (LineAggregate) items.get(index) : null;
	}

	BaseElement get(int index) {
		if (index < 0 || index >= items.size()) throw new EntityException(302, "Invalid " + name + " index: " + index);
		return (BaseElement) items.get(index);
	}

	int size() {
		return items.size();
	}

	/** Appends a new, empty item and returns it. */
	BaseElement add() {
		BaseElement item = factory.get();
		item.setOwner(this);
		items.add(item);
		changed = true;
		return item;
	}

	void remove(int index) {
		get(index);
		items.remove(index);
		changed = true;
	}

	void clear() {
		items.clear();
		changed = true;
	}

	@Override
	void setText(String text) throws DataException {
		int n = StringUtil.toInt(text, 0);
		while (items.size() > n) items.remove(items.size() - 1);
		while (items.size() < n) add();
	}

	@Override
	String getText() {
		return String.valueOf(items.size());
	}

	@Override
	boolean isModified() {
		return !items.isEmpty();
	}

	@Override
	boolean isChanged() {
		if (changed || !items.equals(readItems)) return true;
		for (Object item : items) if (((BaseElement) item).isChanged()) return true;
		return false;
	}

	@Override
	String toXml(int mode) throws DataException {
		String tag = mode == MOD ? modName : addName;
		StringBuilder b = new StringBuilder();
		for (Object item : items) b.append('<').append(tag).append('>').append(((BaseElement) item).inner(mode)).append("</").append(tag).append('>');
		return b.toString();
	}

	@Override
	void read(Element parent) throws DataException {
		items.clear();
		for (Element e : QuickBooksObjectBase.children(parent, retName)) add().readFrom(e);
		changed = false;
		readItems.clear();
		readItems.addAll(items);
	}
}
