// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): query filters and iterators.
package qbstub;

import static qbstub.Xml.kid;
import static qbstub.Xml.kids;
import static qbstub.Xml.text;
import static qbstub.Xml.texts;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** {@code <X>QueryRq} (and TransactionQueryRq, ListDeletedQueryRq, TxnDeletedQueryRq) over the store. */
final class Query {
	private final Store store;
	/** iteratorID to the IDs still to be returned. */
	private final Map<String, List<String>> iterators = new HashMap<>();

	Query(Store store) {
		this.store = store;
	}

	/** The Rets matching a query of {@code name} ("Bill", "Item", "Transaction" ...), one page of them when
	 *  MaxReturned or an iterator asks for it; iterator attributes are set on {@code rs}. */
	List<Element> run(String name, Element rq, Element rs) {
		String it = rq.getAttribute("iterator");
		List<String> ids;
		if (it.equals("Continue") || it.equals("Stop")) {
			ids = iterators.remove(rq.getAttribute("iteratorID"));
			if (ids == null)
				throw new Store.Fail(3000, "The given object ID \"" + rq.getAttribute("iteratorID") + "\" in the field \"iteratorID\" is invalid.");
			if (it.equals("Stop")) ids.clear();
		} else {
			ids = new ArrayList<>();
			for (Element s : candidates(name)) if (matches(rq, view(name, s))) ids.add(Store.id(s));
		}
		String max = text(rq, "MaxReturned");
		int n = max == null ? ids.size() : Math.min(ids.size(), Integer.parseInt(max));
		List<String> rest = new ArrayList<>(ids.subList(n, ids.size()));
		if (!it.isEmpty()) {
			String iid = it.equals("Start") ? "{" + UUID.randomUUID() + "}" : rq.getAttribute("iteratorID");
			if (!rest.isEmpty()) iterators.put(iid, rest);
			rs.setAttribute("iteratorRemainingCount", String.valueOf(rest.size()));
			rs.setAttribute("iteratorID", iid);
		}
		List<Element> out = new ArrayList<>();
		for (String id : ids.subList(0, n)) {
			Element s = store.objects.get(id);
			if (s != null) out.add(shape(rq, view(name, s), true));
		}
		return out;
	}

	private Element view(String name, Element s) {
		return name.equals("Transaction") ? summary(s) : store.render(s);
	}

	private List<Element> candidates(String name) {
		List<String> types = name.equals("Transaction") ? new ArrayList<>(Entities.TXNS) : Entities.members(name);
		List<Element> c = new ArrayList<>(store.objects.values());
		c.removeIf(o -> !types.contains(Store.type(o)));
		if (!types.isEmpty() && Entities.LISTS.contains(types.get(0)))
			c.sort(Comparator.comparing(o -> String.valueOf(store.fullName(o)), String.CASE_INSENSITIVE_ORDER));
		return c;
	}

	/** TransactionRet: one summary row per transaction. */
	private Element summary(Element s) {
		Element r = store.render(s), t = store.doc.createElement("TransactionRet");
		Xml.add(t, "TxnType", Store.type(s));
		for (String f : List.of("TxnID", "TimeCreated", "TimeModified")) Xml.add(t, f, text(s, f));
		Element entity = entity(r), account = first(r, "APAccountRef", "ARAccountRef", "BankAccountRef",
			"CreditCardAccountRef", "DepositToAccountRef", "AccountRef");
		if (entity != null) store.doc.renameNode(t.appendChild(entity.cloneNode(true)), null, "EntityRef");
		if (account != null) store.doc.renameNode(t.appendChild(account.cloneNode(true)), null, "AccountRef");
		for (String f : List.of("TxnDate", "RefNumber")) if (text(r, f) != null) Xml.add(t, f, text(r, f));
		Xml.add(t, "Amount", Xml.amount(store.gross(s)));
		if (text(r, "Memo") != null) Xml.add(t, "Memo", text(r, "Memo"));
		return t;
	}

	private static Element first(Element r, String... names) {
		for (String n : names) if (kid(r, n) != null) return kid(r, n);
		return null;
	}

	private static Element entity(Element r) {
		return first(r, "VendorRef", "CustomerRef", "PayeeEntityRef", "EntityRef");
	}

	/** Lines only with IncludeLineItems, LinkedTxn only with IncludeLinkedTxns, custom fields only for the asked
	 *  OwnerIDs, and only the IncludeRetElement elements when some are named. */
	static Element shape(Element rq, Element r, boolean query) {
		boolean txn = kid(r, "TxnID") != null;
		if (query && txn && !Xml.bool(text(rq, "IncludeLineItems")))
			for (Element k : kids(r)) if (Store.isLine(k.getTagName())) r.removeChild(k);
		if (query && !Xml.bool(text(rq, "IncludeLinkedTxns"))) Xml.removeAll(r, "LinkedTxn");
		List<String> owners = texts(kids(rq, "OwnerID"));
		NodeList de = r.getElementsByTagName("DataExtRet");
		for (int i = de.getLength() - 1; i >= 0; i--)
			if (!owners.contains(text((Element) de.item(i), "OwnerID"))) de.item(i).getParentNode().removeChild(de.item(i));
		List<String> inc = texts(kids(rq, "IncludeRetElement"));
		if (!inc.isEmpty()) for (Element k : kids(r)) if (!inc.contains(k.getTagName())) r.removeChild(k);
		return r;
	}

	// ---- filters ----

	private boolean matches(Element rq, Element r) {
		Map<String, List<Element>> f = new LinkedHashMap<>();
		for (Element k : kids(rq)) f.computeIfAbsent(k.getTagName(), x -> new ArrayList<>()).add(k);
		String name = text(r, "FullName") != null ? text(r, "FullName") : text(r, Entities.nameElement(Store.type(r)));
		if (Entities.LISTS.contains(Store.type(r)) && !f.containsKey("ActiveStatus") && !f.containsKey("ListID") && !f.containsKey("FullName")
				&& !Xml.bool(text(r, "IsActive")))
			return false; // ActiveOnly is the default
		for (Map.Entry<String, List<Element>> e : f.entrySet()) {
			Element x = e.getValue().get(0);
			List<String> vals = texts(e.getValue());
			String v = vals.get(0);
			boolean ok;
			switch (e.getKey()) {
				case "ListID": case "TxnID": case "AccountType": case "PaymentMethodType":
					ok = vals.contains(text(r, e.getKey())); break;
				case "FullName": ok = vals.stream().anyMatch(s -> s.equalsIgnoreCase(name)); break;
				case "RefNumber": ok = vals.stream().anyMatch(s -> s.equalsIgnoreCase(text(r, "RefNumber"))); break;
				case "RefNumberCaseSensitive": ok = vals.contains(text(r, "RefNumber")); break;
				case "ActiveStatus": ok = v.equals("All") || Xml.bool(text(r, "IsActive")) == v.equals("ActiveOnly"); break;
				case "FromModifiedDate": case "ToModifiedDate": ok = modified(f, r); break;
				case "ModifiedDateRangeFilter": case "TransactionModifiedDateRangeFilter": ok = modified(map(x), r); break;
				case "TxnDateRangeFilter": case "TransactionDateRangeFilter": ok = txnDate(x, text(r, "TxnDate")); break;
				case "NameFilter": ok = like(text(x, "MatchCriterion"), text(x, "Name"), name); break;
				case "RefNumberFilter": ok = like(text(x, "MatchCriterion"), text(x, "RefNumber"), text(r, "RefNumber")); break;
				case "NameRangeFilter": ok = between(text(x, "FromName"), text(x, "ToName"), name); break;
				case "RefNumberRangeFilter": ok = between(text(x, "FromRefNumber"), text(x, "ToRefNumber"), text(r, "RefNumber")); break;
				case "EntityFilter": case "TransactionEntityFilter": case "TimeTrackingEntityFilter":
					ok = refMatch(x, entity(r) != null ? List.of(entity(r)) : descendants(r, "EntityRef")); break;
				case "AccountFilter": case "TransactionAccountFilter": ok = refMatch(x, descendants(r, "AccountRef")); break;
				case "ItemFilter": case "TransactionItemFilter": ok = refMatch(x, descendants(r, "ItemRef")); break;
				case "ClassFilter": case "TransactionClassFilter": ok = refMatch(x, descendants(r, "ClassRef")); break;
				case "PaidStatus": ok = v.equals("All") || Xml.bool(text(r, "IsPaid")) == v.equals("PaidOnly"); break;
				case "TransactionTypeFilter":
					List<String> types = texts(kids(x, "TxnTypeFilter"));
					ok = types.contains("All") || types.contains(text(r, "TxnType")); break;
				case "TotalBalanceFilter":
					BigDecimal b = Xml.num(r, kid(r, "TotalBalance") != null ? "TotalBalance" : "Balance");
					ok = b != null && compare(text(x, "Operator"), b.compareTo(Xml.num0(x, "Amount"))); break;
				default: ok = true; // MaxReturned, Include*, OwnerID, CurrencyFilter ...
			}
			if (!ok) return false;
		}
		return true;
	}

	private static Map<String, List<Element>> map(Element x) {
		Map<String, List<Element>> m = new HashMap<>();
		for (Element k : kids(x)) m.computeIfAbsent(k.getTagName(), y -> new ArrayList<>()).add(k);
		return m;
	}

	private static boolean modified(Map<String, List<Element>> f, Element r) {
		var at = Xml.instant(text(r, "TimeModified"), "TimeModified", false);
		if (f.containsKey("DateMacro")) {
			LocalDate[] d = macro(f.get("DateMacro").get(0).getTextContent().trim(), LocalDate.now());
			LocalDate day = Xml.date(text(r, "TimeModified"), "TimeModified");
			return !day.isBefore(d[0]) && !day.isAfter(d[1]);
		}
		if (f.containsKey("FromModifiedDate")
			&& at.isBefore(Xml.instant(f.get("FromModifiedDate").get(0).getTextContent().trim(), "FromModifiedDate", false)))
			return false;
		return !f.containsKey("ToModifiedDate")
			|| !at.isAfter(Xml.instant(f.get("ToModifiedDate").get(0).getTextContent().trim(), "ToModifiedDate", true));
	}

	private static boolean txnDate(Element x, String have) {
		if (have == null) return false;
		LocalDate d = Xml.date(have, "TxnDate");
		LocalDate[] range = kid(x, "DateMacro") != null ? macro(text(x, "DateMacro"), LocalDate.now()) : new LocalDate[] {
			text(x, "FromTxnDate") == null ? LocalDate.MIN : Xml.date(text(x, "FromTxnDate"), "FromTxnDate"),
			text(x, "ToTxnDate") == null ? LocalDate.MAX : Xml.date(text(x, "ToTxnDate"), "ToTxnDate")};
		return !d.isBefore(range[0]) && !d.isAfter(range[1]);
	}

	private static boolean like(String how, String want, String have) {
		if (want == null || have == null) return false;
		String h = have.toLowerCase(), w = want.toLowerCase();
		return how == null || how.equals("Contains") ? h.contains(w) : how.equals("StartsWith") ? h.startsWith(w) : h.endsWith(w);
	}

	/** A name or reference-number range, compared as numbers when both sides are numbers. */
	private static boolean between(String from, String to, String have) {
		return have != null && (from == null || order(from, have) <= 0) && (to == null || order(have, to) <= 0);
	}

	private static int order(String a, String b) {
		if (a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?")) return new BigDecimal(a).compareTo(new BigDecimal(b));
		return a.compareToIgnoreCase(b);
	}

	private static boolean compare(String op, int c) {
		switch (op == null ? "" : op) {
			case "LessThan": return c < 0;
			case "LessThanEqual": return c <= 0;
			case "Equal": return c == 0;
			case "GreaterThan": return c > 0;
			default: return c >= 0; // GreaterThanEqual
		}
	}

	private static List<Element> descendants(Element r, String suffix) {
		List<Element> out = new ArrayList<>();
		NodeList all = r.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) if (all.item(i).getNodeName().endsWith(suffix)) out.add((Element) all.item(i));
		return out;
	}

	/** EntityFilter, AccountFilter ...: ListID or FullName, or the element with its children (FullName prefix). */
	boolean refMatch(Element x, List<Element> refs) {
		List<String> ids = texts(kids(x, "ListID")), names = texts(kids(x, "FullName"));
		String parent = text(x, "FullNameWithChildren");
		if (text(x, "ListIDWithChildren") != null) {
			Element o = store.objects.get(text(x, "ListIDWithChildren"));
			parent = o == null ? "\u0000" : store.fullName(o);
		}
		for (Element ref : refs) {
			String lid = text(ref, "ListID"), fn = String.valueOf(text(ref, "FullName"));
			if (ids.contains(lid) || names.stream().anyMatch(fn::equalsIgnoreCase)) return true;
			if (parent != null && (fn.equalsIgnoreCase(parent) || fn.toLowerCase().startsWith(parent.toLowerCase() + ":"))) return true;
		}
		return false;
	}

	/** A DateMacro (All, Today, ThisWeek, LastMonthToDate, NextFourWeeks, ThisFiscalYear ...) as a date range. */
	static LocalDate[] macro(String m, LocalDate today) {
		if (m.equals("All")) return new LocalDate[] {LocalDate.MIN, LocalDate.MAX};
		if (m.equals("Today")) return new LocalDate[] {today, today};
		if (m.equals("Yesterday")) return new LocalDate[] {today.minusDays(1), today.minusDays(1)};
		String s = m.replace("Calendar", "").replace("Fiscal", "");
		boolean toDate = s.endsWith("ToDate");
		if (toDate) s = s.substring(0, s.length() - 6);
		int offset = s.startsWith("Last") ? -1 : s.startsWith("Next") ? 1 : 0;
		LocalDate start;
		Period p;
		switch (s.substring(4)) {
			case "Week": start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)); p = Period.ofWeeks(1); break;
			case "FourWeeks": start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusWeeks(1); p = Period.ofWeeks(4); offset = 0; break;
			case "Month": start = today.withDayOfMonth(1); p = Period.ofMonths(1); break;
			case "Quarter": start = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1); p = Period.ofMonths(3); break;
			case "Year": start = today.withDayOfYear(1); p = Period.ofYears(1); break;
			default: throw new Xml.BadRequest("\"" + m + "\" is not a DateMacro.");
		}
		LocalDate from = start.plus(p.multipliedBy(offset));
		LocalDate to = toDate ? from.plusDays(ChronoUnit.DAYS.between(start, today)) : from.plus(p).minusDays(1);
		return new LocalDate[] {from, to};
	}

	/** ListDeletedQueryRq / TxnDeletedQueryRq: the deletions of the asked types, within DeletedDateRangeFilter. */
	List<Element> deleted(Element rq, boolean txn) {
		List<String> types = texts(kids(rq, txn ? "TxnDelType" : "ListDelType"));
		Element range = kid(rq, "DeletedDateRangeFilter");
		List<Element> out = new ArrayList<>();
		for (Element d : store.deleted) {
			if (!d.getTagName().equals(txn ? "TxnDeletedRet" : "ListDeletedRet") || !types.contains(text(d, txn ? "TxnDelType" : "ListDelType")))
				continue;
			var at = Xml.instant(text(d, "TimeDeleted"), "TimeDeleted", false);
			if (range != null && text(range, "FromDeletedDate") != null
				&& at.isBefore(Xml.instant(text(range, "FromDeletedDate"), "FromDeletedDate", false))) continue;
			if (range != null && text(range, "ToDeletedDate") != null
				&& at.isAfter(Xml.instant(text(range, "ToDeletedDate"), "ToDeletedDate", true))) continue;
			out.add(shape(rq, (Element) d.cloneNode(true), false));
		}
		return out;
	}
}
