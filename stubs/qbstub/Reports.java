// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): reports from the stored transactions.
package qbstub;

import static qbstub.Xml.kid;
import static qbstub.Xml.kids;
import static qbstub.Xml.text;
import static qbstub.Xml.texts;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GeneralDetailReportQueryRq: a ReportRet computed from the stored transactions. Each transaction posts amounts to
 * accounts (debits positive): a bill or check debits the accounts of its lines and credits Accounts Payable or its bank
 * account, an invoice credits its items' income accounts and debits Accounts Receivable, payments move the amount between
 * their two accounts, a journal entry posts its lines, and estimates, sales orders and purchase orders post to their
 * non-posting accounts. The rows are those postings (one per transaction for the transaction lists) within the report
 * period or date macro and the account, name, item, class, transaction type, modified date and posting status filters,
 * grouped by SummarizeRowsBy (or the report's own grouping) into TextRow, DataRow and SubtotalRow, with a TotalRow, as
 * far as the detail level asks; the columns are the IncludeColumns, or the report's own.
 */
final class Reports {
	/** IncludeColumn name: its title and data type; other names are answered as empty string columns. */
	private static final Map<String, String[]> COLUMNS = new HashMap<>();
	static {
		for (String c : ("TxnType=Type=STRTYPE,Date=Date=DATETYPE,RefNumber=Num=STRTYPE,Name=Name=STRTYPE,Memo=Memo=STRTYPE,"
			+ "Account=Account=STRTYPE,SplitAccount=Split=STRTYPE,Amount=Amount=AMTTYPE,Debit=Debit=AMTTYPE,Credit=Credit=AMTTYPE,"
			+ "RunningBalance=Balance=AMTTYPE,Class=Class=STRTYPE,Item=Item=STRTYPE,ItemDesc=Item Description=STRTYPE,"
			+ "Quantity=Qty=QUANTYPE,UnitPrice=Sales Price=PRICETYPE,DueDate=Due Date=DATETYPE,TxnID=Txn ID=IDTYPE,"
			+ "TxnNumber=Trans #=INTTYPE,ModifiedTime=Modified=DATETIMETYPE,OpenBalance=Open Balance=AMTTYPE,PaidStatus=Paid=STRTYPE").split(",")) {
			String[] p = c.split("=");
			COLUMNS.put(p[0], new String[] {p[1], p[2]});
		}
	}
	private static final List<String> DEFAULT_COLUMNS = List.of("TxnType", "Date", "RefNumber", "Name", "Memo", "Account", "SplitAccount", "Amount");
	/** Transactions with lines: the element of the account their lines are balanced in, its default, the sign of the
	 *  lines (1: debits) and whether their items post to expense (p) or income (s) accounts. */
	private static final Map<String, String[]> LINED = table("Bill=APAccountRef:Accounts Payable:1:p,ItemReceipt=APAccountRef:Accounts Payable:1:p,"
		+ "VendorCredit=APAccountRef:Accounts Payable:-1:p,Check=AccountRef::1:p,CreditCardCharge=AccountRef::1:p,CreditCardCredit=AccountRef::-1:p,"
		+ "Invoice=ARAccountRef:Accounts Receivable:-1:s,Charge=ARAccountRef:Accounts Receivable:-1:s,CreditMemo=ARAccountRef:Accounts Receivable:1:s,"
		+ "SalesReceipt=DepositToAccountRef:Undeposited Funds:-1:s,Deposit=DepositToAccountRef::-1:p", ":");
	/** Transactions between two accounts: the debited account's element and default, then the credited one's. */
	private static final Map<String, String[]> TRANSFERS = table("ReceivePayment=DepositToAccountRef:Undeposited Funds:ARAccountRef:Accounts Receivable,"
		+ "BillPaymentCheck=APAccountRef:Accounts Payable:BankAccountRef:,BillPaymentCreditCard=APAccountRef:Accounts Payable:CreditCardAccountRef:,"
		+ "SalesTaxPaymentCheck=:Sales Tax Payable:BankAccountRef:,Transfer=TransferToAccountRef::TransferFromAccountRef:", ":");
	private static final Map<String, String> NON_POSTING = Map.of("Estimate", "Estimates", "SalesOrder", "Sales Orders", "PurchaseOrder", "Purchase Orders");
	/** The account types of the AccountTypeFilter values that name several. */
	private static final Map<String, String[]> ACCOUNT_TYPES = table("Asset=Bank AccountsReceivable OtherCurrentAsset FixedAsset OtherAsset,"
		+ "CurrentAsset=Bank AccountsReceivable OtherCurrentAsset,Liability=AccountsPayable CreditCard OtherCurrentLiability LongTermLiability,"
		+ "CurrentLiability=AccountsPayable CreditCard OtherCurrentLiability,BalanceSheet=Asset Liability Equity,LiabilityAndEquity=Liability Equity,"
		+ "IncomeAndExpense=Income CostOfGoodsSold Expense OtherIncome OtherExpense,EquityAndIncomeAndExpense=Equity IncomeAndExpense,"
		+ "ExpenseAndOtherExpense=Expense OtherExpense,IncomeAndOtherIncome=Income OtherIncome,OtherIncomeOrExpense=OtherIncome OtherExpense,"
		+ "OrdinaryIncome=Income,OrdinaryExpense=Expense,CostOfSales=CostOfGoodsSold,OrdinaryIncomeAndCOGS=Income CostOfGoodsSold,"
		+ "OrdinaryIncomeAndExpense=Income CostOfGoodsSold Expense,ARAndAP=AccountsReceivable AccountsPayable,"
		+ "APAndSalesTax=AccountsPayable OtherCurrentLiability,APOrCreditCard=AccountsPayable CreditCard,BankAndUF=Bank OtherCurrentAsset,"
		+ "BankAndARAndAPAndUF=Bank AccountsReceivable AccountsPayable OtherCurrentAsset,CurrentAssetAndExpense=CurrentAsset Expense,"
		+ "AllowedFor1099=Expense OtherExpense CostOfGoodsSold", " ");
	private static final List<String> REPORTS = List.of("1099Detail", "AuditTrail", "BalanceSheetDetail", "CheckDetail", "CustomerBalanceDetail",
		"DepositDetail", "EstimatesByJob", "ExpenseByVendorDetail", "GeneralLedger", "IncomeByCustomerDetail", "IncomeTaxDetail",
		"InventoryValuationDetail", "JobProgressInvoicesVsEstimates", "Journal", "MissingChecks", "OpenInvoices", "OpenPOs", "OpenPOsByJob",
		"OpenSalesOrderByCustomer", "OpenSalesOrderByItem", "PendingSales", "ProfitAndLossDetail", "PurchaseByItemDetail",
		"PurchaseByVendorDetail", "SalesByCustomerDetail", "SalesByItemDetail", "SalesByRepDetail", "TxnDetailByAccount", "TxnListByCustomer",
		"TxnListByDate", "TxnListByVendor", "UnbilledCostsByJob", "UnpaidBillsDetail", "VendorBalanceDetail");

	/** One amount posted to an account by a transaction (or one of its lines). */
	private static final class Posting {
		Element txn, line, account, entity, item, klass;
		String type, split = "";
		BigDecimal amount;
		boolean posting = true;
	}

	private final Store store;
	private final Query query;

	Reports(Store store, Query query) {
		this.store = store;
		this.query = query;
	}

	/** "key=a:b,key2=c:d" (or with another separator of the values). */
	private static Map<String, String[]> table(String text, String separator) {
		Map<String, String[]> m = new LinkedHashMap<>();
		for (String e : text.split(",")) m.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1).split(separator, -1));
		return m;
	}

	Element detail(Element rq) {
		String report = text(rq, "GeneralDetailReportType");
		if (report == null || !REPORTS.contains(report))
			throw new Xml.BadRequest("\"" + report + "\" is not a GeneralDetailReportType.");
		boolean perTxn = report.startsWith("TxnList") || report.endsWith("BalanceDetail") || report.equals("OpenInvoices") || report.equals("UnpaidBillsDetail");
		String only = report.equals("ProfitAndLossDetail") ? "IncomeAndExpense" : report.equals("BalanceSheetDetail") ? "BalanceSheet" : null;
		LocalDate[] period = range(rq, "ReportPeriod", "FromReportDate", "ToReportDate", "ReportDateMacro");
		LocalDate[] modified = range(rq, "ReportModifiedDateRangeFilter", "FromReportModifiedDate", "ToReportModifiedDate", "ReportModifiedDateRangeMacro");
		String status = text(rq, "ReportPostingStatusFilter");
		List<String> txnTypes = texts(kids(kid(rq, "ReportTxnTypeFilter"), "TxnTypeFilter"));
		List<Posting> rows = new ArrayList<>();
		for (Element s : store.objects.values()) {
			String type = Store.type(s);
			if (!Entities.TXNS.contains(type) || !txnTypes.isEmpty() && !txnTypes.contains("All") && !txnTypes.contains(type)) continue;
			if (!within(text(s, "TxnDate"), period) || !within(text(s, "TimeModified"), modified)) continue;
			List<Posting> ps = postings(s);
			for (Posting p : perTxn && !ps.isEmpty() ? ps.subList(0, 1) : ps) {
				if ("Posting".equals(status) && !p.posting || "NonPosting".equals(status) && p.posting) continue;
				if (only != null && !accountTypeIn(accountType(p.account), only)) continue;
				if (matches(kid(rq, "ReportAccountFilter"), p.account, "AccountTypeFilter", accountType(p.account))
					&& matches(kid(rq, "ReportEntityFilter"), p.entity, "EntityTypeFilter", listType(p.entity))
					&& matches(kid(rq, "ReportItemFilter"), p.item, "ItemTypeFilter", listType(p.item).replaceFirst("^Item", "").replace("InventoryAssembly", "Assembly"))
					&& matches(kid(rq, "ReportClassFilter"), p.klass, null, null))
					rows.add(p);
			}
		}
		List<String> columns = texts(kids(rq, "IncludeColumn"));
		if (columns.isEmpty()) columns = DEFAULT_COLUMNS;
		String by = text(rq, "SummarizeRowsBy") != null ? text(rq, "SummarizeRowsBy") : report.matches("GeneralLedger|TxnDetailByAccount|ProfitAndLossDetail|BalanceSheetDetail")
			? "Account" : report.matches(".*Customer.*|OpenInvoices") ? "Customer" : report.matches(".*Vendor.*|UnpaidBillsDetail") ? "Vendor"
			: report.matches(".*ByItem.*") ? "ItemDetail" : "TotalOnly";
		rows.sort(Comparator.comparing((Posting p) -> group(p, by)).thenComparing(p -> String.valueOf(text(p.txn, "TxnDate"))));

		Element r = store.doc.createElement("ReportRet");
		Xml.add(r, "ReportTitle", report.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " "));
		Xml.add(r, "ReportSubtitle", period == null ? "All Transactions" : (period[0].equals(LocalDate.MIN) ? "" : period[0] + " ") + "through"
			+ (period[1].equals(LocalDate.MAX) ? "" : " " + period[1]));
		Xml.add(r, "ReportBasis", text(rq, "ReportBasis") == null || text(rq, "ReportBasis").equals("None") ? "Accrual" : text(rq, "ReportBasis"));
		Element numRows = Xml.add(r, "NumRows", null);
		Xml.add(r, "NumColumns", String.valueOf(columns.size() + 1));
		Xml.add(r, "NumColTitleRows", "1");
		List<String> all = new ArrayList<>(List.of("Blank"));
		all.addAll(columns);
		for (int i = 0; i < all.size(); i++) {
			String[] c = COLUMNS.getOrDefault(all.get(i), new String[] {all.get(i), "STRTYPE"});
			Element d = Xml.add(r, "ColDesc", null);
			d.setAttribute("colID", String.valueOf(i + 1));
			d.setAttribute("dataType", i == 0 ? "STRTYPE" : c[1]);
			Element t = Xml.add(d, "ColTitle", null);
			t.setAttribute("titleRow", "1");
			if (i > 0) t.setAttribute("value", c[0]);
			Xml.add(d, "ColType", all.get(i));
		}
		String level = text(rq, "ReportDetailLevelFilter") == null ? "All" : text(rq, "ReportDetailLevelFilter");
		boolean detail = !level.equals("SummaryOnly"), summary = !level.equals("AllExceptSummary"), grouped = !by.equals("TotalOnly");
		Element data = Xml.add(r, "ReportData", null);
		BigDecimal[] total = new BigDecimal[all.size()];
		for (int i = 0; i < rows.size(); ) {
			String key = group(rows.get(i), by);
			if (grouped && summary) row(data, "TextRow", by, key);
			BigDecimal[] sub = new BigDecimal[all.size()];
			BigDecimal balance = BigDecimal.ZERO;
			for (; i < rows.size() && (!grouped || group(rows.get(i), by).equals(key)); i++) {
				Posting p = rows.get(i);
				balance = balance.add(p.amount);
				Element dr = detail ? row(data, "DataRow", by, key) : null;
				for (int c = 1; c < all.size(); c++) {
					String v = all.get(c).equals("RunningBalance") ? Xml.amount(balance) : value(p, all.get(c));
					if (dr != null && v != null && !v.isEmpty()) colData(dr, c, v);
					if (v != null && !v.isEmpty() && COLUMNS.getOrDefault(all.get(c), new String[2])[1].matches("AMTTYPE|QUANTYPE"))
						sub[c] = (sub[c] == null ? BigDecimal.ZERO : sub[c]).add(new BigDecimal(v));
				}
			}
			if (all.contains("RunningBalance")) sub[all.indexOf("RunningBalance")] = balance;
			if (grouped && summary) totals(row(data, "SubtotalRow", by, key), "Total " + key, sub, all);
			for (int c = 0; c < all.size(); c++) if (sub[c] != null) total[c] = (total[c] == null ? BigDecimal.ZERO : total[c]).add(sub[c]);
		}
		if (summary) totals(row(data, "TotalRow", by, null), "TOTAL", total, all);
		numRows.setTextContent(String.valueOf(kids(data).size()));
		return r;
	}

	/** A row of the report; a DataRow or SubtotalRow of a group names it in its RowData. */
	private static Element row(Element data, String kind, String by, String label) {
		Element row = Xml.add(data, kind, null);
		row.setAttribute("rowNumber", String.valueOf(kids(data).size()));
		if (kind.equals("TextRow")) row.setAttribute("value", label);
		else if (!by.equals("TotalOnly") && !kind.equals("TotalRow")) {
			Element rd = Xml.add(row, "RowData", null);
			rd.setAttribute("rowType", by.toLowerCase());
			rd.setAttribute("value", label);
		}
		return row;
	}

	private static void colData(Element row, int index, String value) {
		Element c = Xml.add(row, "ColData", null);
		c.setAttribute("colID", String.valueOf(index + 1));
		c.setAttribute("value", value);
	}

	private static void totals(Element row, String label, BigDecimal[] sums, List<String> columns) {
		colData(row, 0, label);
		for (int c = 1; c < sums.length; c++) if (sums[c] != null) colData(row, c, columns.get(c).equals("Quantity") ? Xml.plain(sums[c]) : Xml.amount(sums[c]));
	}

	/** A date range of the request: From/To elements, or a date macro; null when neither is given. */
	private static LocalDate[] range(Element rq, String name, String from, String to, String macro) {
		if (text(rq, macro) != null) return Query.macro(text(rq, macro), LocalDate.now());
		Element e = kid(rq, name);
		if (e == null) return null;
		return new LocalDate[] {text(e, from) == null ? LocalDate.MIN : Xml.date(text(e, from), from),
			text(e, to) == null ? LocalDate.MAX : Xml.date(text(e, to), to)};
	}

	private static boolean within(String date, LocalDate[] range) {
		if (range == null) return true;
		if (date == null) return false;
		LocalDate d = Xml.date(date, "TxnDate");
		return !d.isBefore(range[0]) && !d.isAfter(range[1]);
	}

	/** A list filter: its kind (an account type ...) or its ListIDs and FullNames, with or without children. */
	private boolean matches(Element filter, Element ref, String kindElement, String kind) {
		if (filter == null) return true;
		if (ref == null) return false;
		String want = kindElement == null ? null : text(filter, kindElement);
		if (want != null) return kindElement.equals("AccountTypeFilter") ? accountTypeIn(kind, want) : want.equals(kind)
			|| want.equals("AllExceptFixedAsset") && !kind.equals("FixedAsset") || want.equals("InventoryAndAssembly") && kind.matches("Inventory|Assembly");
		return query.refMatch(filter, List.of(ref));
	}

	private static boolean accountTypeIn(String type, String filter) {
		if (filter.equals(type)) return true;
		for (String t : ACCOUNT_TYPES.getOrDefault(filter, new String[0])) if (accountTypeIn(type, t)) return true;
		return false;
	}

	/** The AccountType of the account a ref names; the accounts QuickBooks makes itself have theirs. */
	private String accountType(Element ref) {
		Element a = store.objects.get(text(ref, "ListID"));
		if (a != null) return text(a, "AccountType");
		switch (String.valueOf(text(ref, "FullName"))) {
			case "Accounts Payable": return "AccountsPayable";
			case "Accounts Receivable": return "AccountsReceivable";
			case "Undeposited Funds": return "OtherCurrentAsset";
			case "Sales Tax Payable": return "OtherCurrentLiability";
			case "Uncategorized Income": return "Income";
			case "Uncategorized Expenses": return "Expense";
			default: return "NonPosting";
		}
	}

	/** The list type (Customer, Vendor, ItemService ...) of the element a ref names. */
	private String listType(Element ref) {
		Element o = ref == null ? null : store.objects.get(text(ref, "ListID"));
		return o == null ? "" : Store.type(o);
	}

	/** A ref to an account of the company by name (made by QuickBooks when first used). */
	private Element account(String name) {
		Element ref = store.doc.createElement("AccountRef");
		for (Element a : store.objects.values())
			if (Store.type(a).equals("Account") && name.equalsIgnoreCase(store.fullName(a))) Xml.add(ref, "ListID", Store.id(a));
		Xml.add(ref, "FullName", name);
		return ref;
	}

	private Element accountOf(Element r, String element, String fallback) {
		return !element.isEmpty() && kid(r, element) != null ? kid(r, element) : account(fallback);
	}

	/** The account a line posts to: its own, or that of its item (an expense or an income account). */
	private Element lineAccount(Element l, boolean purchase) {
		if (kid(l, "AccountRef") != null) return kid(l, "AccountRef");
		Element item = store.objects.get(Store.refId(l, "ItemRef"));
		for (String n : purchase ? List.of("ExpenseAccountRef", "AssetAccountRef", "COGSAccountRef", "AccountRef") : List.of("IncomeAccountRef", "AccountRef")) {
			NodeList found = item == null ? null : item.getElementsByTagName(n);
			if (found != null && found.getLength() > 0) return (Element) found.item(0);
		}
		return account(purchase ? "Uncategorized Expenses" : "Uncategorized Income");
	}

	private Posting posting(Element r, Element line, Element account, BigDecimal amount) {
		Posting p = new Posting();
		p.txn = r;
		p.line = line;
		p.type = Store.type(r);
		p.account = account;
		p.amount = amount;
		Element at = line == null ? r : line;
		p.entity = kid(at, "EntityRef") != null ? kid(at, "EntityRef") : kid(at, "CustomerRef") != null ? kid(at, "CustomerRef")
			: kid(r, "VendorRef") != null ? kid(r, "VendorRef") : kid(r, "CustomerRef") != null ? kid(r, "CustomerRef") : kid(r, "PayeeEntityRef");
		p.item = line == null ? null : kid(line, "ItemRef");
		p.klass = kid(at, "ClassRef") != null ? kid(at, "ClassRef") : kid(r, "ClassRef");
		return p;
	}

	/** What a transaction posts, the account it is balanced in first. */
	private List<Posting> postings(Element s) {
		Element r = store.render(s);
		String type = Store.type(s);
		BigDecimal gross = store.gross(s);
		List<Posting> out = new ArrayList<>();
		if (LINED.containsKey(type)) {
			String[] how = LINED.get(type);
			BigDecimal sign = new BigDecimal(how[2]), lines = BigDecimal.ZERO;
			out.add(posting(r, null, accountOf(r, how[0], how[1]), gross.multiply(sign).negate()));
			for (Element l : type.equals("Charge") ? List.of(r) : Store.amountLines(r)) {
				BigDecimal a = Xml.num0(l, "Amount");
				lines = lines.add(a);
				out.add(posting(r, l == r ? null : l, lineAccount(l, how[3].equals("p")), a.multiply(sign)));
			}
			if (gross.compareTo(lines) != 0 && !type.equals("Deposit")) out.add(posting(r, null, account("Sales Tax Payable"), gross.subtract(lines).multiply(sign)));
		} else if (TRANSFERS.containsKey(type)) {
			String[] how = TRANSFERS.get(type);
			out.add(posting(r, null, accountOf(r, how[2], how[3]), gross.negate()));
			out.add(posting(r, null, accountOf(r, how[0], how[1]), gross));
		} else if (type.equals("JournalEntry")) {
			for (Element l : kids(r)) {
				if (l.getTagName().matches("JournalDebitLine|JournalCreditLine"))
					out.add(posting(r, l, kid(l, "AccountRef"), l.getTagName().equals("JournalDebitLine") ? Xml.num0(l, "Amount") : Xml.num0(l, "Amount").negate()));
			}
		} else if (NON_POSTING.containsKey(type)) {
			Posting p = posting(r, null, account(NON_POSTING.get(type)), gross);
			p.posting = false;
			out.add(p);
		}
		for (Posting p : out) { // a line is balanced by the first posting; that one by the others, or -SPLIT-
			List<String> others = new ArrayList<>();
			for (Posting o : out) if (o != p && !others.contains(name(o.account))) others.add(name(o.account));
			p.split = LINED.containsKey(type) && p != out.get(0) ? name(out.get(0).account) : others.size() == 1 ? others.get(0) : others.isEmpty() ? "" : "-SPLIT-";
		}
		return out;
	}

	private static String name(Element ref) {
		return ref == null ? null : text(ref, "FullName");
	}

	/** The group of SummarizeRowsBy a posting falls in, by its label. */
	private static String group(Posting p, String by) {
		String date = String.valueOf(text(p.txn, "TxnDate"));
		switch (by) {
			case "Account": return name(p.account);
			case "Class": return p.klass == null ? "No class" : name(p.klass);
			case "Customer": case "Vendor": case "Employee": case "Payee": return p.entity == null ? "No name" : name(p.entity);
			case "ItemDetail": return p.item == null ? "No item" : name(p.item);
			case "Day": return date;
			case "Month": return date.substring(0, Math.min(7, date.length()));
			case "Quarter": return date.length() < 7 ? date : date.substring(0, 4) + " Q" + ((Integer.parseInt(date.substring(5, 7)) + 2) / 3);
			case "Year": return date.substring(0, Math.min(4, date.length()));
			default: return "";
		}
	}

	/** The value of an IncludeColumn for a posting; null when it has none. */
	private static String value(Posting p, String column) {
		Element line = p.line == null ? p.txn : p.line;
		switch (column) {
			case "TxnType": return p.type;
			case "Date": return text(p.txn, "TxnDate");
			case "RefNumber": return text(p.txn, "RefNumber");
			case "Name": return name(p.entity);
			case "Memo": return text(line, "Memo") != null ? text(line, "Memo") : text(line, "Desc") != null ? text(line, "Desc") : text(p.txn, "Memo");
			case "Account": return name(p.account);
			case "SplitAccount": return p.split;
			case "Amount": return Xml.amount(p.amount);
			case "Debit": return p.amount.signum() > 0 ? Xml.amount(p.amount) : null;
			case "Credit": return p.amount.signum() < 0 ? Xml.amount(p.amount.negate()) : null;
			case "Class": return name(p.klass);
			case "Item": return name(p.item);
			case "ItemDesc": return p.line == null ? null : text(p.line, "Desc");
			case "Quantity": return p.line == null ? null : text(p.line, "Quantity");
			case "UnitPrice": return p.line == null ? null : text(p.line, kid(p.line, "Rate") != null ? "Rate" : "Cost");
			case "DueDate": return text(p.txn, "DueDate");
			case "TxnID": return text(p.txn, "TxnID");
			case "TxnNumber": return text(p.txn, "TxnNumber");
			case "ModifiedTime": return text(p.txn, "TimeModified");
			case "OpenBalance": return text(p.txn, kid(p.txn, "BalanceRemaining") != null ? "BalanceRemaining" : "OpenAmount");
			case "PaidStatus": return text(p.txn, "IsPaid") == null ? null : Xml.bool(text(p.txn, "IsPaid")) ? "Paid" : "Unpaid";
			default: return null;
		}
	}
}
