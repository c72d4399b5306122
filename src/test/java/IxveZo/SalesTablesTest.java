/*
 * Drives the sales transaction tables through the SQL server over JDBC and checks each change
 * against what QuickBooks returns for a raw QBXML query sent with send. company runs once before
 * all tests and creates the customer, accounts and service item that every insert names.
 * salesCycle is one shared scenario: insert three headers, filter, page, edit header and lines,
 * delete, then provoke a required-field error. The test methods pass it the entity, its total
 * column and its expected message. All tests share one company, so counts are kept apart by memo
 * and reference-number filters rather than by an empty database.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Invoices, SalesOrders, SalesReceipts (with their line tables) and StatementCharges through SQL:
 * INSERT with lines, SELECT with a pushed-down WHERE, paging past the page size of 2, UPDATE of the
 * header and of a line, a line added and one deleted, DELETE, and the code's own error for a
 * missing required field; what QuickBooks holds is read back from the stand-in.
 */
class SalesTablesTest extends SqlTestSupport {
	@BeforeAll
	static void company() {
		// The item's AccountRef points at the Income account added in the same request, so the
		// account must come first in this batch.
		send("<CustomerAddRq><CustomerAdd><Name>Jones</Name></CustomerAdd></CustomerAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Income</Name><AccountType>Income</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<ItemServiceAddRq><ItemServiceAdd><Name>Labor</Name><SalesOrPurchase><Price>50.00</Price><AccountRef><FullName>Income</FullName></AccountRef>"
				+ "</SalesOrPurchase></ItemServiceAdd></ItemServiceAddRq>");
	}

	/**
	 * Collects the text of every element with this tag, in document order. [^<]* matches only
	 * elements with plain text, so an element with child elements is skipped. For example,
	 * all("<A>1</A><B><A>2</A></B>", "A") gives [1, 2].
	 */
	static List<String> all(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		List<String> found = new java.util.ArrayList<String>();
		while (m.find()) found.add(m.group(1));
		return found;
	}

	/**
	 * compareTo ignores scale, so "102" and "102.00" count as equal, where BigDecimal.equals would
	 * not.
	 */
	static void assertAmount(String expected, String actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual)), expected + " != " + actual);
	}

	/** The whole cycle on a sales table and its line table; the header total column and the error for a row without customer or lines differ. */
	static void salesCycle(String entity, String table, String total, String error) throws SQLException {
		// The line table is also the root element of ItemAggregate, so "Invoice" yields both the
		// table InvoiceLineItems and the <InvoiceLineItems> wrapper.
		String lines = entity + "LineItems";
		// Inserts headers 1 to 3, each with two lines: 2 × 50 = 100 and 1 × i = i. Header 2
		// therefore totals 100 + 2 = 102, the value checked below.
		for (int i = 1; i <= 3; i++) {
			assertEquals(1, update("INSERT INTO " + table + " (customername, referencenumber, memo, ItemAggregate) VALUES ('Jones', '" + entity + i + "', 'three', '<"
					+ lines + "><Row><ItemName>Labor</ItemName><ItemQuantity>2</ItemQuantity><ItemRate>50</ItemRate></Row><Row><ItemName>Labor</ItemName>"
					+ "<ItemQuantity>1</ItemQuantity><ItemRate>" + i + "</ItemRate></Row></" + lines + ">')"));
		}
		// Reads header 2 straight from QuickBooks with its lines; each line Amount is quantity ×
		// rate.
		String held = send("<" + entity + "QueryRq><RefNumber>" + entity + "2</RefNumber><IncludeLineItems>true</IncludeLineItems></" + entity + "QueryRq>");
		assertEquals(List.of("100.00", "2.00"), all(held, "Amount"));

		// The request count is snapshotted so that requestsSince sees only what the next SELECT
		// sent.
		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id, customername, " + total + " FROM " + table + " WHERE referencenumber = '" + entity + "2'");
		assertEquals(1, rows.size());
		assertEquals("Jones", rows.get(0).get(1));
		assertAmount("102", rows.get(0).get(2));
		// The referencenumber filter must reach QuickBooks as a RefNumber element, not be applied
		// after fetching every row.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<RefNumber>" + entity + "2</RefNumber>")), "pushed down");
		before = qb.getRequests().size();
		// With Pagesize=2 in the server's connection string, three matches take a second request
		// that carries iterator="Continue".
		assertEquals(3, query("SELECT id FROM " + table + " WHERE memo = 'three'").size());
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");
		// Three headers with two lines each make six rows, which proves that lines from the second
		// page are included.
		assertEquals(6, query("SELECT id FROM " + lines + " WHERE memo = 'three'").size(), "the lines of all pages");

		// This id is the TxnID, as the raw query further down shows.
		String id = rows.get(0).get(0);
		List<List<String>> l = query("SELECT id, " + entity + "id, itemquantity, itemamount FROM " + lines + " WHERE referencenumber = '" + entity + "2'");
		assertEquals(2, l.size());
		// Each line row carries its header's id in the <entity>id column.
		assertEquals(id, l.get(0).get(1));
		update("UPDATE " + table + " SET memo = 'changed' WHERE id = '" + id + "'");
		// Line one goes from 2 × 50 to 3 × 50 = 150, a new 1 × 7 line is added, and the old 1 × 2
		// line is deleted.
		update("UPDATE " + lines + " SET itemquantity = 3 WHERE id = '" + l.get(0).get(0) + "'");
		update("INSERT INTO " + lines + " (" + entity + "id, itemname, itemquantity, itemrate) VALUES ('" + id + "', 'Labor', 1, 7)");
		update("DELETE FROM " + lines + " WHERE id = '" + l.get(1).get(0) + "'");
		held = send("<" + entity + "QueryRq><TxnID>" + id + "</TxnID><IncludeLineItems>true</IncludeLineItems></" + entity + "QueryRq>");
		assertEquals("changed", first(held, "Memo"));
		// After the edits, the first two amounts are the updated line and then the added one.
		assertEquals(List.of("150.00", "7.00"), all(held, "Amount").subList(0, 2));
		// The SQL view lists the same lines in the same order, with itemamount recomputed.
		assertEquals(List.of(List.of("3", "150.00"), List.of("1", "7.00")), query("SELECT itemquantity, itemamount FROM " + lines + " WHERE " + entity + "id = '" + id + "'"));

		assertEquals(1, update("DELETE FROM " + table + " WHERE id = '" + id + "'"));
		// A statusCode of 1 means the query matched nothing, so the header is gone.
		assertTrue(send("<" + entity + "QueryRq><TxnID>" + id + "</TxnID></" + entity + "QueryRq>").contains("statusCode=\"1\""), "deleted");
		// Header 2's memo had become 'changed', so only headers 1 and 3 still match both before
		// and after the delete.
		assertEquals(2, query("SELECT id FROM " + table + " WHERE memo = 'three'").size());
		// A row with only a reference number fails. The message differs per entity: sales receipts
		// complain about lines rather than the customer.
		SQLException e = assertThrows(SQLException.class, () -> update("INSERT INTO " + table + " (referencenumber) VALUES ('none')"));
		assertTrue(e.getMessage().contains(error), e.getMessage());
	}

	@Test
	void invoices() throws SQLException {
		// Invoices expose their total as amount; the other two tables use totalamount.
		salesCycle("Invoice", "Invoices", "amount", "The Customer property must be set to add a Invoice.");
	}

	@Test
	void invoiceAmountsHaveTwoDecimals() throws SQLException {
		// Three placeholders: the reference number, taxitem (a quoted name or the bare NULL) and
		// the rate. The line is marked with tax code Tax.
		String invoice = "INSERT INTO Invoices (customername, referencenumber, taxitem, ItemAggregate) VALUES ('Jones', '%s', %s, '<InvoiceLineItems><Row><ItemName>Labor"
				+ "</ItemName><ItemQuantity>1</ItemQuantity><ItemRate>%s</ItemRate><ItemTaxCode>Tax</ItemTaxCode></Row></InvoiceLineItems>')";
		// Creates a 6.5% sales tax item named State.
		send("<ItemSalesTaxAddRq><ItemSalesTaxAdd><Name>State</Name><TaxRate>6.5</TaxRate></ItemSalesTaxAdd></ItemSalesTaxAddRq>");
		update(String.format(invoice, "TX-1", "'State'", "1.10"));
		update(String.format(invoice, "TX-2", "NULL", "80"));
		// TX-1 is 1.10 + 6.5% = 1.1715, shown as 1.17. TX-2 has no tax item, so 80 shows as 80.00;
		// both are rounded to two places.
		assertEquals(List.of(List.of("1.17"), List.of("80.00")), query("SELECT amount FROM Invoices WHERE referencenumber = 'TX-1' OR referencenumber = 'TX-2' ORDER BY referencenumber"));
	}

	@Test
	void salesOrders() throws SQLException {
		salesCycle("SalesOrder", "SalesOrders", "totalamount", "The Customer property must be set to add a SalesOrder.");
	}

	@Test
	void salesReceipts() throws Exception {
		salesCycle("SalesReceipt", "SalesReceipts", "totalamount", "The LineItem property must be set to add a SalesReceipt.");
		// Calls the search operation directly, without SQL, given only the connection and the
		// QBXML version.
		ParamMap in = ParamMap.create();
		in.put("conn", "URL=http://127.0.0.1:" + qb.getPort());
		in.put("qbxmlversion", "13.0");
		// Two receipts are found: the cycle inserted three and deleted one.
		assertEquals(2, RequestParams.run("qbSearchSalesReceipt", in, null, null).size(), "a search without connectionguid");
	}

	@Test
	void statementCharges() throws SQLException {
		// Three charges on consecutive days, each 2 × 25 = 50, all with the same due date.
		for (int i = 1; i <= 3; i++) {
			update("INSERT INTO StatementCharges (customername, referencenumber, date, itemname, quantity, rate, duedate) VALUES ('Jones', 'CH" + i
					+ "', '2024-09-0" + i + "', 'Labor', 2, 25, '2024-10-01')");
		}
		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id, amount, balance, duedate FROM StatementCharges WHERE referencenumber = 'CH2'");
		assertEquals("50.00", rows.get(0).get(1));
		assertEquals("2024-10-01", rows.get(0).get(3));
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<RefNumber>CH2</RefNumber>")), "pushed down");
		before = qb.getRequests().size();
		assertEquals(3, query("SELECT id FROM StatementCharges WHERE date >= '2024-09-01'").size());
		// The date lower bound is pushed down as FromTxnDate, and three matches again need a
		// continued page.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<FromTxnDate>2024-09-01</FromTxnDate>") && r.contains("iterator=\"Continue\"")));

		String id = rows.get(0).get(0);
		// The new amount is 3 × 25 = 75.00, and description is sent as Desc.
		update("UPDATE StatementCharges SET quantity = 3, description = 'more' WHERE id = '" + id + "'");
		String held = send("<ChargeQueryRq><TxnID>" + id + "</TxnID></ChargeQueryRq>");
		assertEquals("75.00", first(held, "Amount"));
		assertEquals("more", first(held, "Desc"));
		assertEquals(1, update("DELETE FROM StatementCharges WHERE id = '" + id + "'"));
		// Only CH2 was deleted, so CH1 and CH3 remain, in ORDER BY order.
		assertEquals(List.of(List.of("CH1"), List.of("CH3")), query("SELECT referencenumber FROM StatementCharges ORDER BY referencenumber"));
		SQLException e = assertThrows(SQLException.class, () -> update("INSERT INTO StatementCharges (itemname, amount) VALUES ('Labor', 5)"));
		assertTrue(e.getMessage().contains("The Customer property must be set to add a Charge."), e.getMessage());
	}
}
