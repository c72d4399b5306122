/*
 * Drives the bill payment and receive payment tables through the SQL helpers query and update,
 * then checks each result two ways: by the rows returned, and by raw qbXML read back with send and
 * first. company() runs once and adds a vendor, a bank account, an expense account, a customer and
 * one 120.00 bill. That bill's TxnID is kept in bill and shared by every test that pays it.
 * Several tests count the recorded requests before a statement, so that they inspect only the
 * requests that statement caused.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Bill payments (by check and by credit card) and ReceivePayments through SQL: metadata, INSERT with
 * applied-to lines, SELECT with a pushed-down WHERE, UPDATE of the lines, the code's own error, DELETE,
 * and paging past MaxReturned.
 */
class PaymentTablesTest extends SqlTestSupport {
	/**
	 * TxnID of the B-1 bill made once in company(). Every payment insert in this class that
	 * applies to a bill uses it, so payments from several tests all land on the same bill.
	 */
	static String bill;

	@BeforeAll
	static void company() {
		// The four add requests go out in one send call. They must exist before the bill, because
		// the bill names Acme and Utilities by FullName.
		send("<VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Utilities</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<CustomerAddRq><CustomerAdd><Name>Jones</Name></CustomerAdd></CustomerAddRq>");
		// first takes the first TxnID element in the response, which for a single BillAddRq is the
		// new bill's id.
		bill = first(send("<BillAddRq><BillAdd><VendorRef><FullName>Acme</FullName></VendorRef><RefNumber>B-1</RefNumber>"
				+ "<ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>120.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>"), "TxnID");
	}

	@Test
	void tablesAndColumnsAreListed() throws SQLException {
		List<List<String>> tables = query("SHOW TABLES");
		// SHOW TABLES gives one single-column row per table, so each name is matched as a
		// one-element list. The line table ReceivePaymentLineItems is listed alongside the header
		// tables.
		assertTrue(tables.contains(List.of("BillPaymentChecks")) && tables.contains(List.of("ReceivePaymentLineItems")));
		List<List<String>> columns = query("DESCRIBE BillPaymentChecks");
		// DESCRIBE rows hold the column name at index 0 and its type at index 1. The date column
		// must report the type date, not a text type.
		assertTrue(columns.stream().anyMatch(c -> c.get(0).equals("payeename")));
		assertTrue(columns.stream().anyMatch(c -> c.get(0).equals("date") && c.get(1).equals("date")));
	}

	@Test
	void billPaymentIsInsertedAndFoundByAPushedDownFilter() throws SQLException {
		// AppliedToAggregate carries the applied-to lines as XML, one Row per line. Here the
		// single row applies 50.00 to bill, and update must report one inserted payment.
		assertEquals(1, update("INSERT INTO BillPaymentChecks (payeename, bankaccountname, referencenumber, date, memo, AppliedToAggregate) "
				+ "VALUES ('Acme', 'Checking', 'P-100', '2024-02-01', 'first', '<BillPaymentChecksAppliedTo><Row><AppliedToRefId>" + bill
				+ "</AppliedToRefId><AppliedToAmount>50.00</AppliedToAmount></Row></BillPaymentChecksAppliedTo>')"));
		// Reading the payment back directly, with its line items, shows the insert reached the
		// company data and not just the SQL layer.
		String held = send("<BillPaymentCheckQueryRq><RefNumber>P-100</RefNumber><IncludeLineItems>true</IncludeLineItems></BillPaymentCheckQueryRq>");
		assertEquals("50.00", first(held, "Amount"));
		assertTrue(held.contains("<TxnID>" + bill + "</TxnID>"), "applied to the bill");

		// Requests are counted before the SELECT so that only the ones it sends are searched
		// below.
		int before = qb.getRequests().size();
		// Both conditions must hold for the row to come back. Only the reference number condition
		// is checked below as part of the sent request.
		List<List<String>> rows = query("SELECT referencenumber, payeename, amount, date, memo, bankaccountname FROM BillPaymentChecks WHERE referencenumber = 'P-100' AND amount > 10");
		assertEquals(List.of(List.of("P-100", "Acme", "50.00", "2024-02-01", "first", "Checking")), rows);
		String search = requestsSince(before).stream().filter(r -> r.contains("BillPaymentCheckQueryRq")).findFirst().get();
		// Either a plain RefNumber element or a RefNumberFilter counts as pushed down, since both
		// narrow the query to P-100.
		assertTrue(search.contains("<RefNumber>P-100</RefNumber>") || search.contains("<RefNumberFilter>"), search);

		List<List<String>> lines = query("SELECT appliedtorefid, appliedtoamount, appliedtoreferencenumber FROM BillPaymentChecksAppliedTo WHERE referencenumber = 'P-100'");
		// The line table can be filtered by the parent payment's referencenumber. Its
		// appliedtoreferencenumber reports the paid bill's own RefNumber, B-1.
		assertEquals(List.of(List.of(bill, "50.00", "B-1")), lines);
	}

	@Test
	void anUpdateOfTheLinesDropsTheLinesLeftOut() throws SQLException {
		// A second bill, of 10.00, gives the payment two distinct applied-to lines.
		String other = first(send("<BillAddRq><BillAdd><VendorRef><FullName>Acme</FullName></VendorRef><RefNumber>B-2</RefNumber><ExpenseLineAdd><AccountRef>"
				+ "<FullName>Utilities</FullName></AccountRef><Amount>10.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>"), "TxnID");
		// Template for one applied-to row: the first %s takes a TxnID and the second an amount. An
		// integer such as 12 is inserted as written.
		String line = "<Row><AppliedToRefId>%s</AppliedToRefId><AppliedToAmount>%s</AppliedToAmount></Row>";
		// Pays 12 on bill and 5 on other, a total of 17.
		update("INSERT INTO BillPaymentChecks (payeename, bankaccountname, referencenumber, AppliedToAggregate) VALUES ('Acme', 'Checking', 'P-20', "
				+ "'<BillPaymentChecksAppliedTo>" + String.format(line, bill, 12) + String.format(line, other, 5) + "</BillPaymentChecksAppliedTo>')");
		// The new payment's id is looked up by reference number, because update returns only a
		// count.
		String payment = query("SELECT id FROM BillPaymentChecks WHERE referencenumber = 'P-20'").get(0).get(0);
		// Setting the aggregate to the 12 line alone replaces the whole set of lines. The 5 line
		// on other is dropped, so the amount falls from 17.00 to 12.00.
		update("UPDATE BillPaymentChecks SET AppliedToAggregate = '<BillPaymentChecksAppliedTo>" + String.format(line, bill, 12) + "</BillPaymentChecksAppliedTo>' "
				+ "WHERE id = '" + payment + "'");
		assertEquals(List.of(List.of("12.00")), query("SELECT amount FROM BillPaymentChecks WHERE id = '" + payment + "'"));

		// A service item is needed before the invoice lines below can name it.
		send("<ItemServiceAddRq><ItemServiceAdd><Name>Labor</Name></ItemServiceAdd></ItemServiceAddRq>");
		String[] invoices = new String[2];
		// Two invoices for Jones: i = 0 gives 80 - 0 = 80.00 and i = 1 gives 80 - 40 = 40.00.
		for (int i = 0; i < 2; i++) {
			invoices[i] = first(send("<InvoiceAddRq><InvoiceAdd><CustomerRef><FullName>Jones</FullName></CustomerRef><InvoiceLineAdd><ItemRef><FullName>Labor</FullName>"
					+ "</ItemRef><Amount>" + (80 - 40 * i) + ".00</Amount></InvoiceLineAdd></InvoiceAdd></InvoiceAddRq>"), "TxnID");
		}
		// Receive payment lines call their amount AppliedToPaymentAmount. One replace renames both
		// the opening and the closing tag, since each contains AppliedToAmount>.
		line = line.replace("AppliedToAmount>", "AppliedToPaymentAmount>");
		// An explicit amount of 50 is split 30 to the first invoice and 20 to the second.
		update("INSERT INTO ReceivePayments (customername, referencenumber, amount, AppliedToAggregate) VALUES ('Jones', 'R-U', 50, '<ReceivePaymentLineItems>"
				+ String.format(line, invoices[0], 30) + String.format(line, invoices[1], 20) + "</ReceivePaymentLineItems>')");
		// Once only the 30 line is kept, the payment amount stays 50.00 and the freed 20 shows as
		// unusedpayment 20.00. The second invoice, no longer paid, is back to its full 40.00
		// balance.
		update("UPDATE ReceivePayments SET AppliedToAggregate = '<ReceivePaymentLineItems>" + String.format(line, invoices[0], 30) + "</ReceivePaymentLineItems>' "
				+ "WHERE referencenumber = 'R-U'");
		assertEquals(List.of(List.of("50.00", "20.00")), query("SELECT amount, unusedpayment FROM ReceivePayments WHERE referencenumber = 'R-U'"));
		assertEquals("40.00", first(send("<InvoiceQueryRq><TxnID>" + invoices[1] + "</TxnID></InvoiceQueryRq>"), "BalanceRemaining"));
	}

	@Test
	void aBillIsPaidByCreditCard() throws SQLException {
		// A credit card account, so the payment can name creditcardname instead of a bank account.
		send("<AccountAddRq><AccountAdd><Name>Visa</Name><AccountType>CreditCard</AccountType></AccountAdd></AccountAddRq>");
		int before = qb.getRequests().size();
		assertEquals(1, update("INSERT INTO BillPaymentCreditCards (payeename, creditcardname, referencenumber, AppliedToAggregate) VALUES ('Acme', 'Visa', 'CC-1', "
				+ "'<BillPaymentCreditCardsAppliedTo><Row><AppliedToRefId>" + bill + "</AppliedToRefId><AppliedToAmount>4</AppliedToAmount></Row></BillPaymentCreditCardsAppliedTo>')"));
		// Picks, from the requests this insert sent, the add request for the card payment.
		String add = requestsSince(before).stream().filter(r -> r.contains("BillPaymentCreditCardAddRq")).findFirst().get();
		// A card payment must not carry the check-only elements: no bank account reference and no
		// to-be-printed flag.
		assertFalse(add.contains("BankAccountRef") || add.contains("IsToBePrinted"), add);
		List<List<String>> rows = query("SELECT id, amount, paymentmethod, creditcardname FROM BillPaymentCreditCards WHERE referencenumber = 'CC-1'");
		// Columns 1 to 3 skip the generated id. The applied 4 reads back as 4.00, and
		// paymentmethod reads CreditCard.
		assertEquals(List.of("4.00", "CreditCard", "Visa"), rows.get(0).subList(1, 4));
		String id = rows.get(0).get(0);
		// Changing only memo must keep the applied-to line, as the line table query after it
		// shows.
		assertEquals(1, update("UPDATE BillPaymentCreditCards SET memo = 'card' WHERE id = '" + id + "'"));
		// Line rows repeat header columns such as memo and point to their payment through
		// BillPaymentId.
		assertEquals(List.of(List.of("card", bill)), query("SELECT memo, appliedtorefid FROM BillPaymentCreditCardsAppliedTo WHERE BillPaymentId = '" + id + "'"));
		assertEquals(1, update("DELETE FROM BillPaymentCreditCards WHERE id = '" + id + "'"));
		// A direct query by the deleted TxnID must answer with statusCode 1 instead of returning a
		// payment.
		assertTrue(send("<BillPaymentCreditCardQueryRq><TxnID>" + id + "</TxnID></BillPaymentCreditCardQueryRq>").contains("statusCode=\"1\""), "deleted");
	}

	@Test
	void functionsWorkRowByRowAndCountCounts() throws SQLException {
		// Reference numbers of length 3 and 4 let LEN be checked row by row. The shared memo keeps
		// these rows apart from rows added by other tests.
		update("INSERT INTO ReceivePayments (customername, referencenumber, memo) VALUES ('Jones', 'F-1', 'functions')");
		update("INSERT INTO ReceivePayments (customername, referencenumber, memo) VALUES ('Jones', 'F-22', 'functions')");
		assertEquals(List.of(List.of("3", "F-1"), List.of("4", "F-22")),
				query("SELECT LEN(referencenumber), referencenumber FROM ReceivePayments WHERE memo = 'functions' ORDER BY referencenumber"));
		// COUNT(*) gives a single row holding the number of matches, 2, not a value per row.
		assertEquals(List.of(List.of("2")), query("SELECT COUNT(*) FROM ReceivePayments WHERE memo = 'functions'"));
	}

	@Test
	void insertWithoutPayeeGivesTheCodesError() {
		// Without payeename, the insert must fail with the code's own message naming Payee.
		SQLException e = assertThrows(SQLException.class, () -> update("INSERT INTO BillPaymentChecks (bankaccountname, referencenumber) VALUES ('Checking', 'P-200')"));
		assertTrue(e.getMessage().contains("Payee"), e.getMessage());
	}

	@Test
	void receivePaymentsAreSelectedPagedAndDeleted() throws SQLException {
		// Five payments with the same memo, so reading them back takes more than one request page.
		for (int i = 1; i <= 5; i++) {
			update("INSERT INTO ReceivePayments (customername, referencenumber, date, memo) VALUES ('Jones', 'R-" + i + "', '2024-03-0" + i + "', 'paged')");
		}
		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id, referencenumber FROM ReceivePayments WHERE memo = 'paged' ORDER BY referencenumber");
		assertEquals(5, rows.size());
		assertEquals("R-5", rows.get(4).get(1));
		// A request with iterator Continue shows the read went past its first page.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged with an iterator");

		// R-1 is deleted by id, then R-2 and R-3 by an OR condition. The counts are 1 and 2, which
		// leaves R-4 and R-5.
		assertEquals(1, update("DELETE FROM ReceivePayments WHERE id = '" + rows.get(0).get(0) + "'"));
		assertEquals(2, update("DELETE FROM ReceivePayments WHERE referencenumber = 'R-2' OR referencenumber = 'R-3'"));
		assertEquals(List.of(List.of("R-4"), List.of("R-5")), query("SELECT referencenumber FROM ReceivePayments WHERE memo = 'paged' ORDER BY referencenumber"));
	}
}
