/*
 * Calls the bill payment and receive payment operations through RequestParams.run, which takes
 * name/value parameters plus a connection string and returns result rows as ParamMaps. A
 * QuickBooksStandIn server, started once in company() and stopped in stop(), holds a shared
 * company of two vendors, three bills and one invoice. It also records every request it receives,
 * so tests can check both the returned rows and the exact XML sent. send and first talk to that
 * server directly, setting up data and confirming results without going through the connection
 * layer.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import qbstub.QuickBooksStandIn;

/** The QuickBooks connection layer through the bill payment and receive payment operations, against the stand-in. */
class QbConnectionTest {
	/**
	 * Server started in company(). Tests read its getRequests log to see what the operations sent.
	 */
	static QuickBooksStandIn qb;
	/**
	 * The connection string aimed at the server's port, and the TxnIDs of the bills and invoice
	 * made in company().
	 */
	static String conn, bill1, bill2, bill3, invoice;

	static String send(String rq) {
		// Wraps one or more request elements in a qbXML 6.0 envelope with stopOnError and passes
		// it straight to the server's process method.
		return qb.process("<?xml version=\"1.0\" ?><?qbxml version=\"6.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + rq + "</QBXMLMsgsRq></QBXML>");
	}

	static String first(String xml, String tag) {
		// The pattern matches only elements whose content has no child tags. The method returns
		// the first such value, or null when the tag is absent.
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * nameValues alternates names and values, so an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name. conn is always put first.
	 */
	static List<ParamMap> run(String op, String... nameValues) throws QbException {
		ParamMap in = ParamMap.create();
		in.put("conn", conn);
		for (int i = 0; i < nameValues.length; i += 2) in.put(nameValues[i], nameValues[i + 1]);
		return RequestParams.run(op, in, null, null);
	}

	@BeforeAll
	static void company() throws Exception {
		qb = new QuickBooksStandIn(0);
		qb.start();
		// The URL value is quoted and an ApplicationName follows, so the connection string must be
		// parsed with both.
		conn = "URL=\"http://127.0.0.1:" + qb.getPort() + "\";ApplicationName=Tests";
		send("<VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq><VendorAddRq><VendorAdd><Name>Birch</Name></VendorAdd></VendorAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Utilities</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Sales</Name><AccountType>Income</AccountType></AccountAdd></AccountAddRq>"
				+ "<CustomerAddRq><CustomerAdd><Name>Jones</Name></CustomerAdd></CustomerAddRq>"
				+ "<ItemServiceAddRq><ItemServiceAdd><Name>Consulting</Name><SalesOrPurchase><AccountRef><FullName>Sales</FullName></AccountRef></SalesOrPurchase></ItemServiceAdd></ItemServiceAddRq>");
		// One expense line per bill: bill1 is 100.00 from Acme, bill2 is 80.00 from Birch, and
		// bill3 is 90.00 from Acme.
		String bill = "<BillAddRq><BillAdd><VendorRef><FullName>%s</FullName></VendorRef><ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>%s</Amount></ExpenseLineAdd></BillAdd></BillAddRq>";
		bill1 = first(send(String.format(bill, "Acme", "100.00")), "TxnID");
		bill2 = first(send(String.format(bill, "Birch", "80.00")), "TxnID");
		bill3 = first(send(String.format(bill, "Acme", "90.00")), "TxnID");
		invoice = first(send("<InvoiceAddRq><InvoiceAdd><CustomerRef><FullName>Jones</FullName></CustomerRef><InvoiceLineAdd><ItemRef><FullName>Consulting</FullName></ItemRef>"
				+ "<Amount>300.00</Amount></InvoiceLineAdd></InvoiceAdd></InvoiceAddRq>"), "TxnID");
	}

	@AfterAll
	static void stop() {
		qb.stop();
	}

	static String payBill(String payee, String bill, String amount) throws QbException {
		// Pays one bill by check from Checking, with the #-suffixed names carrying the applied-to
		// line. Returns the new payment's id from the first returned row.
		return run("qbAddBillPaymentCheck", "payeename", payee, "bankaccountname", "Checking", "appliedtorefid#", bill, "appliedtoamount#", amount).get(0).get("id");
	}

	@Test
	void addBillPaymentReadsBackItsAppliedToLinesAndCustomFields() throws Exception {
		// Pays 40 of bill1's 100.00 and sets one custom field. Each returned row carries header
		// values together with an applied-to line, and one line gives one row.
		List<ParamMap> rows = run("qbAddBillPaymentCheck", "payeename", "Acme", "bankaccountname", "Checking", "date", "2024-03-05", "memo", "March",
				"appliedtorefid#", bill1, "appliedtoamount#", "40", "customfield_name#", "Approver", "customfield_value#", "Kim");
		ParamMap r = rows.get(0);
		assertEquals(1, rows.size());
		assertEquals(bill1, r.get("appliedtorefid"));
		assertEquals("40.00", r.get("appliedtoamount"));
		// 100.00 - 40.00 = 60.00. The other uses of bill1 in this class either fail or are only
		// written to a file, so this balance holds whatever order the tests run in.
		assertEquals("60.00", r.get("appliedtobalanceremaining"));
		assertEquals("Bill", r.get("appliedtotxntype"));
		assertEquals("2024-03-05", r.get("date"));
		assertEquals("Kim", r.get("customfield_value"));
		String stored = send("<BillPaymentCheckQueryRq><TxnID>" + r.get("id") + "</TxnID><IncludeLineItems>true</IncludeLineItems></BillPaymentCheckQueryRq>");
		assertEquals("40.00", first(stored, "Amount"));
		// The search for FullName starts at PayeeEntityRef, because earlier FullName elements in
		// the response name other references.
		assertEquals("Acme", first(stored.substring(stored.indexOf("<PayeeEntityRef>")), "FullName"));
	}

	@Test
	void searchSendsItsFilterToQuickBooksAndNoMatchIsNoError() throws Exception {
		// One payment per vendor, so the filter can be shown to keep Birch's payment and drop
		// Acme's.
		String acme = payBill("Acme", bill3, "5"), birch = payBill("Birch", bill2, "7");
		int before = qb.getRequests().size();
		List<ParamMap> rows = run("qbSearchBillPaymentCheck", "payeename", "Birch");
		// The request at index before is the first one this search sent.
		String query = qb.getRequests().get(before);
		assertTrue(query.contains("<EntityFilter><FullName>Birch</FullName></EntityFilter>"), query);
		List<String> ids = new ArrayList<String>();
		for (ParamMap r : rows) ids.add(r.get("id"));
		assertTrue(ids.contains(birch) && !ids.contains(acme), ids.toString());
		// A payee with no payments gives an empty list, not an error.
		assertEquals(0, run("qbSearchBillPaymentCheck", "payeename", "Nobody").size());
	}

	@Test
	void searchPagesAcrossCallsWithTheConnectionGuid() throws Exception {
		// Three more payments on the invoice. total below counts every receive payment held,
		// including ones added by other tests.
		for (String amount : new String[] { "10", "20", "30" }) run("qbAddReceivePayment", "customername", "Jones", "appliedtorefid#", invoice, "appliedtopaymentamount#", amount);
		// Splitting on the opening tag gives one more piece than there are payments.
		int total = send("<ReceivePaymentQueryRq></ReceivePaymentQueryRq>").split("<ReceivePaymentRet>").length - 1;
		List<String> ids = new ArrayList<String>();
		// An empty next marks the first call. Each page's last row carries rows@next, the token
		// for the following page, and an empty token ends the loop. The same connectionguid is
		// sent on every call.
		String next = "";
		int calls = 0;
		do {
			List<ParamMap> page = next.isEmpty() ? run("qbSearchReceivePayment", "pagesize", "2", "connectionguid", "g1")
					: run("qbSearchReceivePayment", "pagesize", "2", "connectionguid", "g1", "rows@next", next);
			assertTrue(page.size() <= 2);
			for (ParamMap r : page) ids.add(r.get("id"));
			next = page.get(page.size() - 1).get("rows@next");
			calls++;
		} while (!next.isEmpty());
		assertEquals(total, ids.size());
		assertEquals(total, ids.stream().distinct().count());
		// At two rows per call, the number of calls is total / 2 rounded up: with 5 payments, (5 +
		// 1) / 2 = 3.
		assertEquals((total + 1) / 2, calls);
		assertTrue(qb.getRequests().stream().anyMatch(q -> q.contains("iterator=\"Continue\"")));
	}

	@Test
	void getAndUpdateAndDeleteAReceivePayment() throws Exception {
		String id = run("qbAddReceivePayment", "customername", "Jones", "memo", "first", "appliedtorefid#", invoice, "appliedtopaymentamount#", "25").get(0).get("id");
		ParamMap got = run("qbGetReceivePayment", "id", id).get(0);
		assertEquals("first", got.get("memo"));
		assertEquals("25.00", got.get("appliedtoamount"));
		// The update names the same invoice with a new amount and behavior UPDATE, and the
		// returned row must show 30.00 where 25.00 was.
		ParamMap updated = run("qbUpdateReceivePayment", "id", id, "memo", "second", "appliedtorefid#", invoice, "appliedtopaymentamount#", "30",
				"appliedto_behavior#", "UPDATE").get(0);
		assertEquals("second", updated.get("memo"));
		assertEquals("30.00", updated.get("appliedtoamount"));
		assertEquals("second", first(send("<ReceivePaymentQueryRq><TxnID>" + id + "</TxnID></ReceivePaymentQueryRq>"), "Memo"));
		// Delete returns one row whose success is the string true. A direct query by the id then
		// answers with statusCode 1.
		assertEquals("true", run("qbDeleteReceivePayment", "id", id).get(0).get("success"));
		assertTrue(send("<ReceivePaymentQueryRq><TxnID>" + id + "</TxnID></ReceivePaymentQueryRq>").contains("statusCode=\"1\""));
	}

	@Test
	void updateBillPaymentSendsTheChangedFieldsWithItsEditSequence() throws Exception {
		String id = payBill("Acme", bill3, "3");
		assertEquals("paid", run("qbUpdateBillPaymentCheck", "id", id, "memo", "paid").get(0).get("memo"));
		// reduce keeps the last matching request, which is the one this update sent.
		String mod = qb.getRequests().stream().filter(q -> q.contains("<BillPaymentCheckModRq>")).reduce((a, b) -> b).get();
		// The modify request must carry an EditSequence right after the TxnID, along with the new
		// memo.
		assertTrue(mod.contains("<TxnID>" + id + "</TxnID><EditSequence>") && mod.contains("<Memo>paid</Memo>"), mod);
		assertEquals("paid", first(send("<BillPaymentCheckQueryRq><TxnID>" + id + "</TxnID></BillPaymentCheckQueryRq>"), "Memo"));
	}

	@Test
	void writeToFileSavesTheWholeRequestWithoutSendingIt(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("request.xml");
		int before = qb.getRequests().size();
		// With writetofile, the request is written using the given qbxmlversion of 8.0, and the
		// server's request count must not change.
		run("qbAddBillPaymentCheck", "payeename", "Acme", "bankaccountname", "Checking", "appliedtorefid#", bill1, "appliedtoamount#", "12.5", "qbxmlversion",
				"8.0", "writetofile", file.toString());
		String saved = Files.readString(file);
		assertEquals(before, qb.getRequests().size());
		assertTrue(saved.contains("<?qbxml version=\"8.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\"><BillPaymentCheckAddRq><BillPaymentCheckAdd>"
				+ "<PayeeEntityRef><FullName>Acme</FullName></PayeeEntityRef>"), saved);
		// The amount 12.5 is written as given, not padded to two decimals.
		assertTrue(saved.contains("<AppliedToTxnAdd><TxnID>" + bill1 + "</TxnID><PaymentAmount>12.5</PaymentAmount></AppliedToTxnAdd>"), saved);
	}

	@Test
	void quickBooksStatusIsRaisedWithItsMessage() {
		// An unknown payee is refused by the server, and its status message is carried through in
		// the exception.
		Exception e = assertThrows(Exception.class, () -> payBill("Nobody", bill1, "1"));
		assertTrue(e.getMessage().contains("invalid reference to QuickBooks Entity \"Nobody\""), e.getMessage());
		// Without payeename, the operation fails with a message naming Payee.
		e = assertThrows(Exception.class, () -> run("qbAddBillPaymentCheck", "bankaccountname", "Checking", "appliedtorefid#", bill1, "appliedtoamount#", "1"));
		assertTrue(e.getMessage().contains("Payee"), e.getMessage());
	}

	@Test
	void aConnectionWithoutUrlSaysThereIsNoLocalQuickBooks() {
		ParamMap in = ParamMap.create();
		in.put("conn", "CompanyFile=\"C:\\company.qbw\"");
		in.put("id", "1-2");
		Exception e = assertThrows(Exception.class, () -> RequestParams.run("qbGetReceivePayment", in, null, null));
		assertTrue(e.getMessage().contains("URL=http://host:port") && e.getMessage().contains("QBXMLRP2"), e.getMessage());
	}
}
