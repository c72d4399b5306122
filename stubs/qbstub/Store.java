// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): the company it keeps in memory.
package qbstub;

import static qbstub.Xml.add;
import static qbstub.Xml.amount;
import static qbstub.Xml.kid;
import static qbstub.Xml.kids;
import static qbstub.Xml.num;
import static qbstub.Xml.num0;
import static qbstub.Xml.text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The lists and transactions of one company file, kept as their {@code <XRet>} aggregates. Adds and Mods are
 * stored as QuickBooks stores them (IDs, edit sequences, resolved refs, line IDs, line amounts); what depends on
 * other objects (ref names, totals, balances, payments, linked transactions) is computed when an object is read.
 */
final class Store {
	/** A QBXML status other than 0 for one request. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	final Document doc = Xml.newDocument();
	/** ListID or TxnID to the stored Ret, in the order they were added. */
	final Map<String, Element> objects = new LinkedHashMap<>();
	/** ListDeletedRet and TxnDeletedRet records of what was deleted. */
	final List<Element> deleted = new ArrayList<>();
	final List<Element> dataExtDefs = new ArrayList<>();
	final Element company;
	private final long epoch = System.currentTimeMillis() / 1000;
	private long serial = 0x10, txnNumber, editSequence = epoch;

	Store(String companyName) {
		company = doc.createElement("CompanyRet");
		add(company, "IsSampleCompany", "false");
		add(company, "CompanyName", companyName);
		add(company, "LegalCompanyName", companyName);
		// the sales tax codes every QuickBooks company with sales tax has
		create("SalesTaxCode", request("SalesTaxCodeAdd", "Name", "Tax", "IsTaxable", "true", "Desc", "Taxable Sales"));
		create("SalesTaxCode", request("SalesTaxCodeAdd", "Name", "Non", "IsTaxable", "false", "Desc", "Non-Taxable Sales"));
		// the standard terms a new company file holds (name, due days, discount days, discount percent)
		String[][] terms = { { "1% 10 Net 30", "30", "10", "1" }, { "2% 10 Net 30", "30", "10", "2" }, { "Consignment", "0", null, null },
			{ "Due on receipt", "0", null, null }, { "Net 15", "15", null, null }, { "Net 30", "30", null, null }, { "Net 60", "60", null, null } };
		for (String[] t : terms)
			create("StandardTerms", request("StandardTermsAdd", "Name", t[0], "StdDueDays", t[1], "StdDiscountDays", t[2], "DiscountPct", t[3]));
	}

	private Element request(String name, String... fields) {
		Element e = doc.createElement(name);
		for (int i = 0; i < fields.length; i += 2) if (fields[i + 1] != null) add(e, fields[i], fields[i + 1]);
		return e;
	}

	static String type(Element stored) {
		String n = stored.getTagName();
		return n.substring(0, n.length() - 3);
	}

	static String id(Element stored) {
		String t = text(stored, "TxnID");
		return t != null ? t : text(stored, "ListID");
	}

	static String refId(Element e, String ref) {
		return text(kid(e, ref), "ListID");
	}

	static Fail notFound(String id) {
		return new Fail(3120, "Object \"" + id + "\" specified in the request cannot be found.  QuickBooks error message: "
			+ "Invalid argument.  The specified record does not exist in the list.");
	}

	private String newId() {
		return String.format("%X-%d", serial++, epoch);
	}

	private Element el(String name, String text) {
		return Xml.element(doc, name, text);
	}

	// ---- names ----

	String fullName(Element o) {
		String name = text(o, Entities.nameElement(type(o)));
		if (name == null) return null;
		Element parent = objects.get(refId(o, "ParentRef"));
		return parent == null || parent == o ? name : fullName(parent) + ":" + name;
	}

	private int sublevel(Element o) {
		Element parent = objects.get(refId(o, "ParentRef"));
		return parent == null ? 0 : sublevel(parent) + 1;
	}

	/** The list element a {@code <XRef>} (or ListObjRef) names by ListID or FullName, among {@code types}. */
	Element find(Element ref, List<String> types) {
		String lid = text(ref, "ListID"), fn = text(ref, "FullName");
		for (Element o : objects.values())
			if (types.contains(type(o)) && (lid != null ? lid.equals(id(o)) : fn != null && fn.equalsIgnoreCase(fullName(o))))
				return o;
		return null;
	}

	private void unique(Element s) {
		String fn = fullName(s), family = Entities.family(type(s));
		for (Element o : objects.values())
			if (fn != null && !id(o).equals(id(s)) && Entities.family(type(o)).equals(family) && fn.equalsIgnoreCase(fullName(o)))
				throw new Fail(3100, "The name \"" + fn + "\" of the list element is already in use.");
	}

	// ---- Add, Mod, Del ----

	/** Stores an {@code <XAdd>} aggregate as a new object and returns the stored Ret. */
	Element create(String type, Element req) {
		boolean txn = Entities.TXNS.contains(type);
		String now = Xml.now();
		Element s = doc.createElement(type + "Ret");
		add(s, txn ? "TxnID" : "ListID", txn ? newId() : String.format("%X-%d", 0x80000000L + serial++, epoch));
		add(s, "TimeCreated", now);
		add(s, "TimeModified", now);
		add(s, "EditSequence", String.valueOf(++editSequence));
		if (txn) add(s, "TxnNumber", null);
		for (Element c : kids(req)) s.appendChild(copy(c, type));
		// Only a list Add has its name element checked; a transaction Add is stored without its
		// required fields being checked, unlike QuickBooks, which rejects, for example, a BillAdd
		// that has no VendorRef.
		if (txn) {
			if (kid(s, "TxnDate") == null) Xml.insertAfter(kid(s, "TxnNumber"), el("TxnDate", LocalDate.now().toString()));
			for (Element l : kids(s)) if (isLine(l.getTagName())) finishLine(l, type);
			if (type.equals("Charge")) lineAmount(s);
		} else {
			if (type.equals("Employee") && kid(s, "Name") == null) {
				String n = String.join(" ", Xml.texts(kids(s).stream().filter(k -> k.getTagName().matches("(First|Middle|Last)Name")).toList()));
				Xml.insertAfter(kid(s, "EditSequence"), el("Name", n));
			}
			Element name = kid(s, Entities.nameElement(type));
			if (name == null && !type.equals("ToDo")) throw new Xml.BadRequest(type + "Add needs " + Entities.nameElement(type) + ".");
			if (kid(s, "IsActive") == null) Xml.insertAfter(name != null ? name : kid(s, "EditSequence"), el("IsActive", "true"));
			unique(s);
		}
		if (txn) kid(s, "TxnNumber").setTextContent(String.valueOf(++txnNumber));
		objects.put(id(s), s);
		return s;
	}

	/** Applies an {@code <XMod>} aggregate: ID and EditSequence checked, fields and lines merged. */
	Element mod(String type, Element req) {
		boolean txn = Entities.TXNS.contains(type);
		String id = text(req, txn ? "TxnID" : "ListID"), seq = text(req, "EditSequence");
		if (id == null || seq == null)
			throw new Xml.BadRequest(req.getTagName() + " needs " + (txn ? "TxnID" : "ListID") + " and EditSequence.");
		Element s = objects.get(id);
		if (s == null || !type(s).equals(type)) throw notFound(id);
		if (!seq.equals(text(s, "EditSequence")))
			throw new Fail(3200, "The provided edit sequence \"" + seq + "\" is out-of-date. ");
		Element w = (Element) s.cloneNode(true);
		merge(w, req, type);
		if (type.equals("Charge") && kid(req, "Amount") == null && (kid(req, "Quantity") != null || kid(req, "Rate") != null)) {
			Xml.removeAll(w, "Amount");
			lineAmount(w);
		}
		if (!txn) unique(w);
		kid(w, "TimeModified").setTextContent(Xml.now());
		kid(w, "EditSequence").setTextContent(String.valueOf(++editSequence));
		objects.put(id, w);
		return w;
	}

	/** Deletes a list element or transaction (TxnDelRq, ListDelRq) and returns its deletion record. */
	Element delete(boolean txn, String delType, String id) {
		Element s = id == null ? null : objects.get(id);
		if (s == null || !type(s).equals(delType)) throw notFound(id);
		Element d = el(txn ? "TxnDeletedRet" : "ListDeletedRet", null);
		add(d, txn ? "TxnDelType" : "ListDelType", delType);
		add(d, txn ? "TxnID" : "ListID", id);
		add(d, "TimeCreated", text(s, "TimeCreated"));
		add(d, "TimeDeleted", Xml.now());
		if (!txn) add(d, "FullName", fullName(s));
		else if (text(s, "RefNumber") != null) add(d, "RefNumber", text(s, "RefNumber"));
		// The object is removed even when other stored objects still refer to it, whereas
		// QuickBooks refuses to delete a list element that is in use.
		objects.remove(id);
		deleted.add(d);
		return d;
	}

	/** ListMergeRq: every ref to MergeFrom is moved to MergeTo, then MergeFrom is deleted. */
	List<Element> listMerge(Element rq) {
		String type = text(rq, "ListMergeType");
		Element from = objects.get(text(kid(rq, "MergeFrom"), "ListID")), to = objects.get(text(kid(rq, "MergeTo"), "ListID"));
		for (Element[] p : new Element[][] {{from, kid(rq, "MergeFrom")}, {to, kid(rq, "MergeTo")}}) {
			if (p[0] == null || !type(p[0]).equals(type)) throw notFound(text(p[1], "ListID"));
			if (!text(p[0], "EditSequence").equals(text(p[1], "EditSequence")))
				throw new Fail(3200, "The provided edit sequence \"" + text(p[1], "EditSequence") + "\" is out-of-date. ");
		}
		if (from == to) throw new Fail(3000, "The given object ID \"" + id(to) + "\" in the field \"MergeFrom\" is invalid.");
		for (Element o : objects.values()) {
			NodeList ids = o.getElementsByTagName("ListID");
			for (int i = 0; i < ids.getLength(); i++)
				if (ids.item(i).getTextContent().equals(id(from)) && ids.item(i).getParentNode() != o) ids.item(i).setTextContent(id(to));
		}
		Element gone = delete(false, type, id(from));
		kid(to, "TimeModified").setTextContent(Xml.now());
		kid(to, "EditSequence").setTextContent(String.valueOf(++editSequence));
		Element mf = el("MergedFrom", null), mt = el("MergedTo", null);
		for (String f : List.of("ListID", "TimeDeleted", "FullName")) add(mf, f, text(gone, f));
		for (String f : List.of("ListID", "TimeCreated", "TimeModified", "EditSequence")) add(mt, f, text(to, f));
		add(mt, "FullName", fullName(to));
		return List.of(el("ListMergeType", type), mf, mt);
	}

	// ---- copying and merging request aggregates ----

	static boolean isLine(String n) {
		return n.endsWith("LineRet") || n.endsWith("LineGroupRet") || n.equals("AppliedToTxnRet")
			|| n.equals("JournalDebitLine") || n.equals("JournalCreditLine");
	}

	private static boolean isGroup(String n) {
		return n.endsWith("GroupLineRet") || n.endsWith("LineGroupRet");
	}

	/** Lines Mods replace all lines of their family: ItemLine with ItemGroupLine, debit with credit lines. */
	private static String family(String line) {
		return line.startsWith("Journal") ? "JournalLine" : line.replace("Group", "").replaceAll("Ret$", "");
	}

	private static String lineKey(Element l) {
		return text(l, l.getTagName().equals("AppliedToTxnRet") ? "TxnID" : "TxnLineID");
	}

	private static boolean isRef(Element e) {
		List<Element> k = kids(e);
		return e.getTagName().endsWith("Ref") && !k.isEmpty()
			&& k.stream().allMatch(c -> c.getTagName().equals("ListID") || c.getTagName().equals("FullName"));
	}

	/** Copies a request aggregate under its Ret name: refs resolved, new lines given a TxnLineID. */
	private Element copy(Element src, String owner) {
		String n = src.getTagName();
		if (isRef(src)) return ref(src, owner);
		String rn = n.endsWith("Add") ? n.substring(0, n.length() - 3) + "Ret" : n.equals("DataExt") ? "DataExtRet" : n;
		Element e = el(rn, null);
		if (isLine(rn) && !rn.equals("AppliedToTxnRet") || rn.equals("CashBackInfoRet")) add(e, "TxnLineID", newId());
		List<Element> k = kids(src);
		String t = src.getTextContent().trim();
		if (k.isEmpty() && !e.hasChildNodes()) e.setTextContent(rn.matches(".*(Amount|Balance)") && t.matches("-?\\d*\\.?\\d+") ? amount(new BigDecimal(t)) : src.getTextContent());
		for (Element c : k) if (!(c.getTagName().equals("TxnLineID") && kid(e, "TxnLineID") != null)) e.appendChild(copy(c, owner));
		if (rn.equals("AppliedToTxnRet")) applied(e);
		if (rn.equals("DataExtRet") && kid(e, "DataExtType") == null) Xml.insertAfter(kid(e, "DataExtName"), el("DataExtType", "STR255TYPE"));
		return e;
	}

	/** An AppliedToTxn aggregate: its transaction and credits must exist; PaymentAmount is answered as Amount. */
	private void applied(Element a) {
		String t = text(a, "TxnID");
		if (t == null || !objects.containsKey(t)) throw notFound(t);
		for (Element sc : kids(a, "SetCredit"))
			if (!objects.containsKey(text(sc, "CreditTxnID"))) throw notFound(text(sc, "CreditTxnID"));
		Element pa = kid(a, "PaymentAmount");
		if (pa != null) {
			Xml.removeAll(a, "Amount");
			doc.renameNode(pa, null, "Amount");
		}
	}

	/** Resolves a ref against the stored lists; both ListID and FullName are answered. */
	private Element ref(Element src, String owner) {
		String n = src.getTagName();
		List<String> types = Entities.refTargets(n, owner);
		Element e = el(n, null);
		if (types == null) {
			for (Element c : kids(src)) add(e, c.getTagName(), c.getTextContent().trim());
			return e;
		}
		Element target = find(src, types);
		if (target == null) {
			String what = text(src, "FullName") != null ? text(src, "FullName") : text(src, "ListID");
			String kind = types.size() == 1 ? types.get(0) : Entities.family(types.get(0));
			throw new Fail(3140, "There is an invalid reference to QuickBooks " + kind + " \"" + what + "\" in the " + owner
				+ ".  QuickBooks error message: Invalid argument.  The specified record does not exist in the list.");
		}
		add(e, "ListID", id(target));
		add(e, "FullName", fullName(target));
		return e;
	}

	/** Merges a Mod aggregate (or a line Mod) into a stored Ret, as QuickBooks does. */
	private void merge(Element w, Element mod, String type) {
		Map<String, Set<String>> kept = new HashMap<>();
		Set<String> replaced = new HashSet<>();
		for (Element c : kids(mod)) {
			String n = c.getTagName();
			if (n.matches("TxnID|ListID|EditSequence|TxnLineID|JournalLineType")) continue;
			if (n.matches("Clear\\w+Lines") && Xml.bool(c.getTextContent().trim())) {
				String fam = n.substring(5, n.length() - 1);
				for (Element l : kids(w)) if (isLine(l.getTagName()) && family(l.getTagName()).equals(fam)) w.removeChild(l);
			} else if (n.equals("ClearItemsInGroup")) {
				if (Xml.bool(c.getTextContent().trim())) Xml.removeAll(w, "ItemGroupLine");
			} else if (n.endsWith("LineMod") || n.endsWith("LineGroupMod") || n.equals("AppliedToTxnMod")) {
				String rn = n.equals("JournalLineMod") ? "Journal" + text(c, "JournalLineType") + "Line" : n.substring(0, n.length() - 3) + "Ret";
				String fam = family(rn), key = n.equals("AppliedToTxnMod") ? text(c, "TxnID") : text(c, "TxnLineID");
				Element line = null;
				for (Element l : kids(w)) if (isLine(l.getTagName()) && family(l.getTagName()).equals(fam) && key != null && key.equals(lineKey(l))) line = l;
				if (line == null && key != null && !key.equals("-1") && !rn.equals("AppliedToTxnRet"))
					throw new Fail(3000, "The given object ID \"" + key + "\" in the field \"TxnLineID\" is invalid.");
				if (line == null) {
					line = el(rn, null);
					Element last = null;
					for (Element l : kids(w)) if (isLine(l.getTagName()) && family(l.getTagName()).equals(fam)) last = l;
					w.insertBefore(line, last != null ? last.getNextSibling() : kid(w, "DataExtRet"));
					add(line, rn.equals("AppliedToTxnRet") ? "TxnID" : "TxnLineID", rn.equals("AppliedToTxnRet") ? key : newId());
				} else if (!line.getTagName().equals(rn)) line = (Element) doc.renameNode(line, null, rn);
				if (kid(c, "Amount") == null && (kid(c, "Quantity") != null || kid(c, "Rate") != null || kid(c, "Cost") != null))
					Xml.removeAll(line, "Amount");
				merge(line, c, type);
				if (rn.equals("AppliedToTxnRet")) applied(line);
				else finishLine(line, type);
				kept.computeIfAbsent(fam, f -> new HashSet<>()).add(lineKey(line));
			} else {
				Element e;
				if (n.endsWith("Mod")) { // a nested aggregate such as SalesOrPurchaseMod: merged into what is stored
					String rn = n.substring(0, n.length() - 3);
					e = kid(w, rn) != null ? kid(w, rn) : kid(w, rn + "Ret") != null ? kid(w, rn + "Ret") : copy(el(n.equals("CashBackInfoMod") ? "CashBackInfoAdd" : rn, null), type);
					merge(e, c, type);
				} else e = copy(c, type);
				boolean first = replaced.add(e.getTagName());
				List<Element> olds = kids(w, e.getTagName());
				if (olds.contains(e)) continue;
				if (first) for (int i = 1; i < olds.size(); i++) w.removeChild(olds.get(i));
				if (olds.isEmpty()) insertBody(w, e);
				else if (first) w.replaceChild(e, olds.get(0));
				else w.insertBefore(e, olds.get(olds.size() - 1).getNextSibling());
			}
		}
		for (Map.Entry<String, Set<String>> k : kept.entrySet())
			for (Element l : kids(w))
				if (isLine(l.getTagName()) && family(l.getTagName()).equals(k.getKey()) && !k.getValue().contains(lineKey(l)))
					w.removeChild(l);
	}

	/** Places a header element before the first line, linked transaction or custom field. */
	private static void insertBody(Element w, Element e) {
		for (Element k : kids(w))
			if (isLine(k.getTagName()) || k.getTagName().matches("LinkedTxn|DataExtRet|CashBackInfoRet")) {
				w.insertBefore(e, k);
				return;
			}
		w.appendChild(e);
	}

	/** Sets (or adds before the body) a computed header value. */
	private void set(Element r, String name, Object value) {
		String t = value instanceof BigDecimal ? amount((BigDecimal) value) : String.valueOf(value);
		if (kid(r, name) != null) kid(r, name).setTextContent(t);
		else insertBody(r, el(name, t));
	}

	// ---- line amounts, item groups, inventory adjustments ----

	private void finishLine(Element l, String type) {
		String n = l.getTagName();
		if (isGroup(n) && kids(l).stream().noneMatch(k -> isLine(k.getTagName()))) expand(l, type);
		else if (n.equals("InventoryAdjustmentLineRet")) adjust(l);
		else if (!isGroup(n)) lineAmount(l);
		else for (Element k : kids(l)) if (isLine(k.getTagName())) lineAmount(k);
	}

	/** A line's Amount, when not given: Quantity times Rate (or Cost). */
	private void lineAmount(Element l) {
		Element r = kid(l, "Rate") != null ? kid(l, "Rate") : kid(l, "Cost");
		if (kid(l, "Amount") != null || r == null) return;
		BigDecimal q = num(l, "Quantity"), rate = num(l, r.getTagName());
		Xml.insertAfter(r, el("Amount", amount(q == null ? rate : q.multiply(rate))));
	}

	/** A group line gets one line per item of its ItemGroup, priced from the item. */
	private void expand(Element g, String type) {
		Element group = objects.get(refId(g, "ItemGroupRef"));
		if (group == null) return;
		String sub = g.getTagName().replace("LineGroupRet", "LineRet").replace("GroupLineRet", "LineRet");
		boolean purchase = sub.equals("ItemLineRet") || type.equals("PurchaseOrder");
		BigDecimal gq = num(g, "Quantity") == null ? BigDecimal.ONE : num(g, "Quantity");
		for (Element gl : kids(group, "ItemGroupLine")) {
			Element l = add(g, sub, null);
			add(l, "TxnLineID", newId());
			l.appendChild(kid(gl, "ItemRef").cloneNode(true));
			BigDecimal q = (num(gl, "Quantity") == null ? BigDecimal.ONE : num(gl, "Quantity")).multiply(gq);
			add(l, "Quantity", Xml.plain(q));
			BigDecimal price = price(objects.get(refId(gl, "ItemRef")), purchase);
			if (price != null) {
				add(l, sub.equals("ItemLineRet") ? "Cost" : "Rate", Xml.plain(price));
				add(l, "Amount", amount(q.multiply(price)));
			}
		}
	}

	private static BigDecimal price(Element item, boolean purchase) {
		for (String n : purchase ? List.of("PurchaseCost", "Price") : List.of("SalesPrice", "Price")) {
			NodeList l = item == null ? null : item.getElementsByTagName(n);
			if (l != null && l.getLength() > 0) return new BigDecimal(l.item(0).getTextContent().trim());
		}
		return null;
	}

	/** An adjustment line stores the differences its new quantity or value makes. */
	private void adjust(Element l) {
		Element item = objects.get(refId(l, "ItemRef")), qa = kid(l, "QuantityAdjustment"), va = kid(l, "ValueAdjustment");
		Element a = qa != null ? qa : va;
		if (item == null || a == null) return;
		BigDecimal qd = num(a, "QuantityDifference"), vd = num(a, "ValueDifference");
		if (qd == null && num(a, "NewQuantity") != null) qd = num(a, "NewQuantity").subtract(onHand(item, "QuantityOnHand", "QuantityDifference"));
		if (vd == null && num(a, "NewValue") != null) vd = num(a, "NewValue").subtract(onHand(item, "TotalValue", "ValueDifference"));
		l.removeChild(a);
		if (qd != null) add(l, "QuantityDifference", Xml.plain(qd));
		if (vd != null) add(l, "ValueDifference", amount(vd));
	}

	/** An inventory item's quantity (or value) on hand: what it was added with, plus every adjustment. */
	private BigDecimal onHand(Element item, String base, String diff) {
		BigDecimal q = num0(item, base);
		for (Element o : objects.values())
			for (Element l : kids(o, "InventoryAdjustmentLineRet"))
				if (id(item).equals(refId(l, "ItemRef"))) q = q.add(num0(l, diff));
		return q;
	}

	// ---- totals ----

	/** The lines that carry amounts: plain lines and the lines inside groups. */
	static List<Element> amountLines(Element s) {
		List<Element> out = new ArrayList<>();
		for (Element l : kids(s)) {
			String n = l.getTagName();
			if (isGroup(n)) for (Element k : kids(l)) { if (isLine(k.getTagName())) out.add(k); }
			else if (isLine(n) && !n.equals("AppliedToTxnRet") && !n.startsWith("Journal")) out.add(l);
		}
		return out;
	}

	private static BigDecimal sum(List<Element> es, String field) {
		BigDecimal t = BigDecimal.ZERO;
		for (Element e : es) t = t.add(num0(e, field));
		return t;
	}

	private BigDecimal taxRate(Element s) {
		Element item = objects.get(refId(s, "ItemSalesTaxRef"));
		if (item == null) return BigDecimal.ZERO;
		if (type(item).equals("ItemSalesTax")) return num0(item, "TaxRate");
		BigDecimal r = BigDecimal.ZERO;
		for (Element k : kids(item, "ItemSalesTaxRef")) r = r.add(num0(objects.get(text(k, "ListID")), "TaxRate"));
		return r;
	}

	private BigDecimal tax(Element s) {
		if (!Entities.SALES.contains(type(s))) return BigDecimal.ZERO;
		BigDecimal taxable = BigDecimal.ZERO;
		for (Element l : amountLines(s)) {
			Element code = objects.get(refId(l, "SalesTaxCodeRef"));
			if (code != null && Xml.bool(text(code, "IsTaxable"))) taxable = taxable.add(num0(l, "Amount"));
		}
		return taxable.multiply(taxRate(s)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}

	/** What a transaction amounts to before any payment: the number its Ret's total shows. */
	BigDecimal gross(Element s) {
		switch (type(s)) {
			case "BillPaymentCheck": case "BillPaymentCreditCard": return sum(kids(s, "AppliedToTxnRet"), "Amount");
			case "ReceivePayment": return num(s, "TotalAmount") != null ? num(s, "TotalAmount") : sum(kids(s, "AppliedToTxnRet"), "Amount");
			case "Charge": case "Transfer": return num0(s, "Amount");
			case "JournalEntry": return sum(kids(s, "JournalDebitLine"), "Amount");
			case "Deposit": return sum(amountLines(s), "Amount").subtract(num0(kid(s, "CashBackInfoRet"), "Amount"));
			default: return sum(amountLines(s), "Amount").add(tax(s));
		}
	}

	/** Payments, discounts and credits applied to a transaction. */
	private BigDecimal paid(Element target) {
		BigDecimal t = BigDecimal.ZERO;
		for (Element o : objects.values())
			for (Element a : kids(o, "AppliedToTxnRet"))
				if (id(target).equals(text(a, "TxnID")))
					t = t.add(num0(a, "Amount")).add(num0(a, "DiscountAmount")).add(sum(kids(a, "SetCredit"), "AppliedAmount"));
		return t;
	}

	/** How much of a credit (credit memo, vendor credit) has been applied. */
	private BigDecimal used(Element credit) {
		BigDecimal t = BigDecimal.ZERO;
		for (Element o : objects.values())
			for (Element a : kids(o, "AppliedToTxnRet"))
				for (Element sc : kids(a, "SetCredit"))
					if (id(credit).equals(text(sc, "CreditTxnID"))) t = t.add(num0(sc, "AppliedAmount"));
		return t;
	}

	/** An account's opening balance; a customer's or vendor's open balance, from its opening balance and open transactions. */
	private BigDecimal balance(Element s) {
		BigDecimal b = num0(s, "OpenBalance");
		String t = type(s);
		for (Element o : objects.values()) {
			String ot = type(o);
			if (t.equals("Customer") && id(s).equals(refId(o, "CustomerRef"))) {
				if (ot.equals("Invoice") || ot.equals("Charge")) b = b.add(gross(o).subtract(paid(o)));
				if (ot.equals("CreditMemo")) b = b.subtract(gross(o).subtract(used(o)));
				if (ot.equals("ReceivePayment")) b = b.subtract(gross(o).subtract(sum(kids(o, "AppliedToTxnRet"), "Amount")));
			} else if (t.equals("Vendor") && id(s).equals(refId(o, "VendorRef"))) {
				if (ot.equals("Bill")) b = b.add(gross(o).subtract(paid(o)));
				if (ot.equals("VendorCredit")) b = b.subtract(gross(o).subtract(used(o)));
			}
		}
		return b;
	}

	private BigDecimal totalBalance(Element s) {
		BigDecimal b = balance(s);
		for (Element o : objects.values()) if (o != s && id(s).equals(refId(o, "ParentRef"))) b = b.add(totalBalance(o));
		return b;
	}

	// ---- reading ----

	/** The Ret QuickBooks answers for a stored object now: ref names current, totals, balances and links computed. */
	Element render(Element s) {
		Element r = (Element) s.cloneNode(true);
		NodeList all = r.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			Element o = isRef(e) ? objects.get(text(e, "ListID")) : null;
			if (o != null && kid(e, "FullName") != null) kid(e, "FullName").setTextContent(fullName(o));
		}
		String type = type(s);
		if (!Entities.TXNS.contains(type)) {
			if (Entities.HIERARCHICAL.contains(type)) {
				Xml.insertAfter(kid(r, "Name"), el("FullName", fullName(s)));
				Element at = kid(r, "ParentRef") != null ? kid(r, "ParentRef") : kid(r, "IsActive");
				Xml.insertAfter(at, el("Sublevel", String.valueOf(sublevel(s))));
			}
			// For an Account, balance counts no transactions and answers only the OpenBalance the
			// account was added with, whereas QuickBooks reports an account's balance as its
			// posted transactions leave it.
			if (type.matches("Customer|Vendor|Account")) set(r, "Balance", balance(s));
			if (type.matches("Customer|Account")) set(r, "TotalBalance", totalBalance(s));
			if (type.startsWith("ItemInventory")) set(r, "QuantityOnHand", Xml.plain(onHand(s, "QuantityOnHand", "QuantityDifference")));
			for (String f : List.of("OpenBalance", "OpenBalanceDate", "TotalValue", "InventoryDate")) Xml.removeAll(r, f);
			return r;
		}
		for (Element g : kids(r))
			if (isGroup(g.getTagName())) {
				Element first = kids(g).stream().filter(k -> isLine(k.getTagName())).findFirst().orElse(null);
				g.insertBefore(el("TotalAmount", amount(sum(kids(g).stream().filter(k -> isLine(k.getTagName())).toList(), "Amount"))), first);
			}
		BigDecimal g = gross(s), paid = paid(s), used = used(s);
		switch (type) {
			case "Bill": set(r, "AmountDue", g); set(r, "IsPaid", g.compareTo(paid) <= 0); set(r, "OpenAmount", g.subtract(paid)); break;
			case "Invoice":
				sales(r, s);
				set(r, "AppliedAmount", paid.negate());
				set(r, "BalanceRemaining", g.subtract(paid));
				set(r, "IsPaid", g.compareTo(paid) <= 0);
				break;
			case "Charge": set(r, "BalanceRemaining", g.subtract(paid)); set(r, "IsPaid", g.compareTo(paid) <= 0); break;
			case "CreditMemo": sales(r, s); set(r, "TotalAmount", g); set(r, "CreditRemaining", g.subtract(used)); break;
			case "Estimate": case "SalesOrder": case "SalesReceipt": sales(r, s); set(r, "TotalAmount", g); break;
			case "VendorCredit": set(r, "CreditAmount", g); set(r, "OpenAmount", g.subtract(used)); break;
			case "ItemReceipt": case "PurchaseOrder": set(r, "TotalAmount", g); break;
			case "Check": case "CreditCardCharge": case "CreditCardCredit": case "BillPaymentCheck": case "BillPaymentCreditCard":
			case "SalesTaxPaymentCheck": set(r, "Amount", g); break;
			case "ReceivePayment":
				set(r, "TotalAmount", g);
				set(r, "UnusedPayment", g.subtract(sum(kids(s, "AppliedToTxnRet"), "Amount")));
				set(r, "UnusedCredits", BigDecimal.ZERO);
				break;
			case "Deposit": set(r, "DepositTotal", g); break;
			default:
		}
		for (Element a : kids(r, "AppliedToTxnRet")) appliedTo(a);
		links(r, s);
		NodeList ln = r.getElementsByTagName("*");
		for (int i = ln.getLength() - 1; i >= 0; i--)
			if (ln.item(i).getNodeName().matches("LinkToTxnID|LinkToTxn")) ln.item(i).getParentNode().removeChild(ln.item(i));
		return r;
	}

	private void sales(Element r, Element s) {
		set(r, "Subtotal", sum(amountLines(s), "Amount"));
		set(r, "SalesTaxPercentage", Xml.plain(taxRate(s)));
		set(r, "SalesTaxTotal", tax(s));
	}

	/** An applied-to aggregate names the transaction it pays, as it stands now. */
	private void appliedTo(Element a) {
		Element t = objects.get(text(a, "TxnID"));
		if (t == null) return;
		Node after = kid(a, "TxnID").getNextSibling();
		a.insertBefore(el("TxnType", type(t)), after);
		a.insertBefore(el("TxnDate", text(t, "TxnDate")), after);
		if (text(t, "RefNumber") != null) a.insertBefore(el("RefNumber", text(t, "RefNumber")), after);
		a.insertBefore(el("BalanceRemaining", amount(gross(t).subtract(paid(t)))), after);
		for (Element sc : kids(a, "SetCredit")) {
			Element c = objects.get(text(sc, "CreditTxnID"));
			if (c != null) a.replaceChild(link(c, "AMTTYPE", num0(sc, "AppliedAmount").negate()), sc);
		}
	}

	private Element link(Element o, String linkType, BigDecimal amount) {
		Element l = el("LinkedTxn", null);
		add(l, "TxnID", id(o));
		add(l, "TxnType", type(o));
		add(l, "TxnDate", text(o, "TxnDate"));
		if (text(o, "RefNumber") != null) add(l, "RefNumber", text(o, "RefNumber"));
		add(l, "LinkType", linkType);
		add(l, "Amount", amount(amount));
		return l;
	}

	/** The transactions a transaction was linked to on purpose (LinkToTxnID, LinkToTxn in lines). */
	private static Set<String> linkTargets(Element s) {
		Set<String> out = new LinkedHashSet<>(Xml.texts(kids(s, "LinkToTxnID")));
		NodeList l = s.getElementsByTagName("LinkToTxn");
		for (int i = 0; i < l.getLength(); i++) out.add(text((Element) l.item(i), "TxnID"));
		return out;
	}

	/** LinkedTxn: the payments and credits applied to a transaction, and links made either way. */
	private void links(Element r, Element s) {
		List<Element> out = new ArrayList<>();
		for (Element o : objects.values()) {
			if (o == s) continue;
			for (Element a : kids(o, "AppliedToTxnRet")) {
				boolean paid = id(s).equals(text(a, "TxnID"));
				if (paid) out.add(link(o, "AMTTYPE", num0(a, "Amount").add(num0(a, "DiscountAmount")).negate()));
				for (Element sc : kids(a, "SetCredit")) // a credit applied to s, or s applied as a credit
					if (paid || id(s).equals(text(sc, "CreditTxnID")))
						out.add(link(objects.get(text(paid ? sc : a, paid ? "CreditTxnID" : "TxnID")), "AMTTYPE", num0(sc, "AppliedAmount").negate()));
			}
			if (linkTargets(o).contains(id(s))) out.add(link(o, "QUANTYPE", gross(o)));
		}
		for (String t : linkTargets(s)) if (objects.containsKey(t)) out.add(link(objects.get(t), "QUANTYPE", gross(objects.get(t))));
		Element before = kids(r).stream().filter(k -> isLine(k.getTagName()) || k.getTagName().equals("DataExtRet")).findFirst().orElse(null);
		for (Element l : out) r.insertBefore(l, before);
	}

	// ---- custom fields ----

	/** DataExtAdd, DataExtMod (set a custom field's value) and DataExtDel (remove it). */
	Element dataExt(Element de, boolean delete) {
		String owner = text(de, "OwnerID"), name = text(de, "DataExtName");
		if (owner == null || name == null) throw new Xml.BadRequest(de.getTagName() + " needs OwnerID and DataExtName.");
		Element target = dataExtTarget(de), ret = null;
		for (Element d : kids(target, "DataExtRet"))
			if (owner.equals(text(d, "OwnerID")) && name.equalsIgnoreCase(text(d, "DataExtName"))) ret = d;
		if (delete) {
			if (ret == null) throw notFound(name);
			target.removeChild(ret);
			Element out = (Element) de.cloneNode(true);
			Xml.removeAll(out, "DataExtValue");
			doc.adoptNode(out);
			doc.renameNode(out, null, "DataExtDelRet");
			add(out, "TimeDeleted", Xml.now());
			return out;
		}
		if (ret == null) {
			// A value for a custom field with no DataExtDef is stored here as a STR255TYPE field,
			// whereas QuickBooks rejects a DataExt for a field that has not been defined.
			String dataType = "STR255TYPE";
			for (Element def : dataExtDefs)
				if (owner.equals(text(def, "OwnerID")) && name.equalsIgnoreCase(text(def, "DataExtName"))) dataType = text(def, "DataExtType");
			ret = el("DataExtRet", null);
			add(ret, "OwnerID", owner);
			add(ret, "DataExtName", name);
			add(ret, "DataExtType", dataType);
			add(ret, "DataExtValue", "");
			target.appendChild(ret);
		}
		kid(ret, "DataExtValue").setTextContent(text(de, "DataExtValue"));
		return ret;
	}

	private Element dataExtTarget(Element de) {
		String lt = text(de, "ListDataExtType"), tt = text(de, "TxnDataExtType");
		if (lt != null) {
			Element ref = kid(de, "ListObjRef"), o = ref == null ? null : find(ref, Entities.members(lt));
			if (o == null) throw notFound(ref == null ? null : text(ref, text(ref, "ListID") != null ? "ListID" : "FullName"));
			return o;
		}
		if (tt != null) {
			Element o = objects.get(text(de, "TxnID"));
			if (o == null || !type(o).equals(tt)) throw notFound(text(de, "TxnID"));
			String line = text(de, "TxnLineID");
			if (line == null) return o;
			NodeList ids = o.getElementsByTagName("TxnLineID");
			for (int i = 0; i < ids.getLength(); i++)
				if (ids.item(i).getTextContent().equals(line)) return (Element) ids.item(i).getParentNode();
			throw notFound(line);
		}
		if ("Company".equals(text(de, "OtherDataExtType"))) return company;
		throw new Xml.BadRequest(de.getTagName() + " needs ListDataExtType, TxnDataExtType or OtherDataExtType.");
	}

	/** DataExtDefAdd: a custom field definition, with its DataExtID. */
	Element dataExtDef(Element add) {
		Element def = copy(add, "DataExtDef");
		Xml.insertAfter(kid(def, "OwnerID"), el("DataExtID", String.valueOf(dataExtDefs.size() + 1)));
		for (Element d : dataExtDefs)
			if (text(d, "OwnerID").equals(text(def, "OwnerID")) && text(d, "DataExtName").equalsIgnoreCase(text(def, "DataExtName")))
				throw new Fail(3100, "The name \"" + text(def, "DataExtName") + "\" of the list element is already in use.");
		dataExtDefs.add(def);
		return def;
	}
}
