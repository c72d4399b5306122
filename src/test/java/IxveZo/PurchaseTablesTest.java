/*
 * Runs item receipts, purchase orders, journal entries and time tracking through SQL in the same
 * cycle. Each test inserts three rows, selects one by a condition that must appear in a sent
 * request, and reads all three across pages. It then changes header and line rows and checks the
 * stored transaction with a direct qbXML query. insertThreeAndSelect does that first part for
 * three of the tables, and assertRejected checks that an insert missing a required field fails
 * with an exact message. all, imported from SalesTablesTest, collects every value of a tag. The
 * company set up once is shared by all tests, and each test counts rows only in its own table.
 */
package IxveZo;

import static IxveZo.SalesTablesTest.all;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ItemReceipts (item and expense lines), PurchaseOrders, JournalEntries (with their line tables)
 * and TimeTracking through SQL, each through the same cycle as the sales tables.
 */
class PurchaseTablesTest extends SqlTestSupport {
	@BeforeAll
	static void company() {
		// Adds a vendor, a customer, an employee, two accounts and a Labor service item priced
		// 50.00 on Supplies. The inserts in the tests refer to these by name.
		send("<VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq><CustomerAddRq><CustomerAdd><Name>Jones</Name></CustomerAdd></CustomerAddRq>"
				+ "<EmployeeAddRq><EmployeeAdd><FirstName>Ann</FirstName><LastName>Lee</LastName></EmployeeAdd></EmployeeAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Supplies</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<ItemServiceAddRq><ItemServiceAdd><Name>Labor</Name><SalesOrPurchase><Price>50.00</Price><AccountRef><FullName>Supplies</FullName></AccountRef>"
				+ "</SalesOrPurchase></ItemServiceAdd></ItemServiceAddRq>");
	}

	/** Three rows inserted, one selected by its pushed-down reference number, all read past the page size; the selected row's id. */
	static String insertThreeAndSelect(String table, String entity, String insert) throws SQLException {
		// Every # in insert becomes 1, 2 and 3 in turn, so a referencenumber of 'IR#' yields IR1,
		// IR2 and IR3. Each insert must report one row.
		for (int i = 1; i <= 3; i++) assertEquals(1, update(insert.replace("#", "" + i)));
		int before = qb.getRequests().size();
		// Selects the second row by its reference number, for example IR2 when entity is IR.
		List<List<String>> rows = query("SELECT id FROM " + table + " WHERE referencenumber = '" + entity + "2'");
		assertEquals(1, rows.size());
		// Finding the exact RefNumber element in a request sent by the SELECT shows the condition
		// went into the query.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<RefNumber>" + entity + "2</RefNumber>")), "pushed down");
		before = qb.getRequests().size();
		// A read with no condition must return all three rows and still need an iterator
		// continuation, so it took more than one request.
		assertEquals(3, query("SELECT id FROM " + table).size());
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");
		// Returns the id of the row found by reference number; each caller then changes and
		// deletes that row.
		return rows.get(0).get(0);
	}

	/**
	 * Runs sql through update, expecting an SQLException whose message contains error.
	 */
	static void assertRejected(String sql, String error) {
		SQLException e = assertThrows(SQLException.class, () -> update(sql));
		assertTrue(e.getMessage().contains(error), e.getMessage());
	}

	@Test
	void itemReceipts() throws SQLException {
		// Each receipt has one item line of 2 Labor at 30 and one expense line of 12.50 on
		// Supplies.
		String id = insertThreeAndSelect("ItemReceipts", "IR", "INSERT INTO ItemReceipts (vendorname, referencenumber, ItemAggregate, ExpenseAggregate) VALUES "
				+ "('Acme', 'IR#', '<ItemReceiptLineItems><Row><ItemName>Labor</ItemName><ItemQuantity>2</ItemQuantity><ItemCost>30</ItemCost></Row></ItemReceiptLineItems>',"
				+ " '<ItemReceiptExpenseItems><Row><ExpenseAccount>Supplies</ExpenseAccount><ExpenseAmount>12.50</ExpenseAmount></Row></ItemReceiptExpenseItems>')");
		// amount adds both kinds of lines: 2 × 30 = 60.00, plus 12.50, gives 72.50. One line of
		// each kind is counted.
		assertEquals(List.of(List.of("72.50", "1", "1")), query("SELECT amount, itemcount, expenseitemcount FROM ItemReceipts WHERE id = '" + id + "'"));
		List<List<String>> items = query("SELECT id, itemamount FROM ItemReceiptLineItems WHERE itemreceiptid = '" + id + "'");
		List<List<String>> expenses = query("SELECT id, expenseaccount, expenseamount FROM ItemReceiptExpenseItems WHERE itemreceiptid = '" + id + "'");
		assertEquals("60.00", items.get(0).get(1));
		assertEquals("Supplies", expenses.get(0).get(1));

		// Header and line changes go through separate tables. The memo changes on the receipt, the
		// expense line becomes 20, an item line of 1 at 5 is added, and the original 60.00 item
		// line is removed.
		update("UPDATE ItemReceipts SET memo = 'counted' WHERE id = '" + id + "'");
		update("UPDATE ItemReceiptExpenseItems SET expenseamount = 20 WHERE id = '" + expenses.get(0).get(0) + "'");
		update("INSERT INTO ItemReceiptLineItems (itemreceiptid, itemname, itemquantity, itemcost) VALUES ('" + id + "', 'Labor', 1, 5)");
		update("DELETE FROM ItemReceiptLineItems WHERE id = '" + items.get(0).get(0) + "'");
		String held = send("<ItemReceiptQueryRq><TxnID>" + id + "</TxnID><IncludeLineItems>true</IncludeLineItems></ItemReceiptQueryRq>");
		assertEquals("counted", first(held, "Memo"));
		// The total is rebuilt from the remaining lines: 20.00 + 5.00 = 25.00.
		assertEquals("25.00", first(held, "TotalAmount"));
		// all keeps document order, so the expense Amount comes before the item Amount in this
		// response.
		assertEquals(List.of("20.00", "5.00"), all(held, "Amount"), "the expense line, the item line");

		assertEquals(1, update("DELETE FROM ItemReceipts WHERE id = '" + id + "'"));
		// Deleting one of the three receipts leaves two.
		assertEquals(2, query("SELECT id FROM ItemReceipts").size());
		assertRejected("INSERT INTO ItemReceipts (referencenumber) VALUES ('none')", "The Vendor property must be set to add a ItemReceipt.");
	}

	@Test
	void purchaseOrders() throws Exception {
		// One line of 4 Labor at 25 makes each order 100.00.
		String id = insertThreeAndSelect("PurchaseOrders", "PO", "INSERT INTO PurchaseOrders (vendorname, referencenumber, ItemAggregate) VALUES ('Acme', 'PO#', "
				+ "'<PurchaseOrderLineItems><Row><ItemName>Labor</ItemName><ItemQuantity>4</ItemQuantity><ItemRate>25</ItemRate></Row></PurchaseOrderLineItems>')");
		assertEquals(3, query("SELECT id FROM PurchaseOrders").size(), "the same paged search again");
		// terms and shippingline1 are not set by the insert, yet must read back with the values
		// asserted here.
		assertEquals(List.of(List.of("100.00", "Net 30", "Stand-in Company")), query("SELECT totalamount, terms, shippingline1 FROM PurchaseOrders WHERE id = '" + id + "'"));
		List<List<String>> l = query("SELECT id, itemquantity FROM PurchaseOrderLineItems WHERE purchaseorderid = '" + id + "'");

		// terms and memo are set by two separate updates. The second update must not reset the
		// terms set by the first.
		update("UPDATE PurchaseOrders SET terms = 'Net 15' WHERE id = '" + id + "'");
		update("UPDATE PurchaseOrders SET memo = 'rush' WHERE id = '" + id + "'");
		// The original line becomes 5 × 25 = 125.00 and a new 1 × 3 = 3.00 line is added, so the
		// total is 128.00.
		update("UPDATE PurchaseOrderLineItems SET itemquantity = 5 WHERE id = '" + l.get(0).get(0) + "'");
		update("INSERT INTO PurchaseOrderLineItems (purchaseorderid, itemname, itemquantity, itemrate) VALUES ('" + id + "', 'Labor', 1, 3)");
		String held = send("<PurchaseOrderQueryRq><TxnID>" + id + "</TxnID><IncludeLineItems>true</IncludeLineItems></PurchaseOrderQueryRq>");
		assertEquals("rush", first(held, "Memo"));
		assertEquals(List.of(List.of("Net 15")), query("SELECT terms FROM PurchaseOrders WHERE id = '" + id + "'"), "an update keeps the terms it does not set");
		assertEquals("128.00", first(held, "TotalAmount"));
		assertEquals(List.of("125.00", "3.00"), all(held, "Amount"));
		// Deleting the 125.00 line leaves only the 3.00 line, whose itemmanuallyclosed reads
		// NotSet.
		update("DELETE FROM PurchaseOrderLineItems WHERE id = '" + l.get(0).get(0) + "'");
		assertEquals(List.of(List.of("1", "3.00", "NotSet")), query("SELECT itemquantity, itemamount, itemmanuallyclosed FROM PurchaseOrderLineItems WHERE purchaseorderid = '" + id + "'"));

		assertEquals(1, update("DELETE FROM PurchaseOrders WHERE id = '" + id + "'"));
		// Calls the search operation directly, without SQL and without a connectionguid, against
		// the same server. One of the three orders was just deleted, so two remain.
		ParamMap in = ParamMap.create();
		in.put("conn", "URL=http://127.0.0.1:" + qb.getPort());
		in.put("qbxmlversion", "13.0");
		assertEquals(2, RequestParams.run("qbSearchPurchaseOrder", in, null, null).size(), "a search without connectionguid");
		assertRejected("INSERT INTO PurchaseOrders (referencenumber) VALUES ('none')", "The Vendor property must be set to add a PurchaseOrder.");
	}

	@Test
	void journalEntries() throws SQLException {
		// Each entry balances a debit and a credit of 100, on Supplies and on Checking.
		String id = insertThreeAndSelect("JournalEntries", "JE", "INSERT INTO JournalEntries (referencenumber, LineAggregate) VALUES ('JE#', '<JournalEntryLines>"
				+ "<Row><LineType>Debit</LineType><LineAccount>Supplies</LineAccount><LineAmount>100</LineAmount></Row>"
				+ "<Row><LineType>Credit</LineType><LineAccount>Checking</LineAccount><LineAmount>100</LineAmount></Row></JournalEntryLines>')");
		List<List<String>> l = query("SELECT id, linetype, lineaccount, lineamount FROM JournalEntryLines WHERE journalentryid = '" + id + "'");
		// Lines come back in the order they were inserted, debit first.
		assertEquals(List.of("Debit", "Supplies", "100.00"), l.get(0).subList(1, 4));
		assertEquals(List.of("Credit", "Checking", "100.00"), l.get(1).subList(1, 4));

		// The new reference number JE2b no longer matches the JE2 used to find this entry.
		update("UPDATE JournalEntries SET referencenumber = 'JE2b' WHERE id = '" + id + "'");
		// Both lines move to 150, then a debit line of 0 is added, which gives the three
		// TxnLineIDs counted below.
		update("UPDATE JournalEntryLines SET lineamount = 150 WHERE id = '" + l.get(0).get(0) + "'");
		update("UPDATE JournalEntryLines SET lineamount = 150 WHERE id = '" + l.get(1).get(0) + "'");
		update("INSERT INTO JournalEntryLines (journalentryid, linetype, lineaccount, lineamount) VALUES ('" + id + "', 'Debit', 'Supplies', 0)");
		String held = send("<JournalEntryQueryRq><TxnID>" + id + "</TxnID><IncludeLineItems>true</IncludeLineItems></JournalEntryQueryRq>");
		assertEquals("JE2b", first(held, "RefNumber"));
		assertEquals(3, all(held, "TxnLineID").size());
		// The delete picks the line by its entry and its 0 amount, leaving the two 150.00 lines.
		update("DELETE FROM JournalEntryLines WHERE journalentryid = '" + id + "' AND lineamount = 0");
		assertEquals(List.of(List.of("Debit", "150.00"), List.of("Credit", "150.00")),
				query("SELECT linetype, lineamount FROM JournalEntryLines WHERE journalentryid = '" + id + "'"));

		assertEquals(1, update("DELETE FROM JournalEntries WHERE id = '" + id + "'"));
		assertEquals(2, query("SELECT id FROM JournalEntries").size());
		// Without LineAggregate, the insert fails with the line items message.
		assertRejected("INSERT INTO JournalEntries (referencenumber) VALUES ('none')", "The line items must be specified.");
	}

	@Test
	void timeTracking() throws SQLException {
		// Entries on three consecutive days with durations 1:30, 2:30 and 3:30, so each row can be
		// told apart by its duration.
		for (int i = 1; i <= 3; i++) {
			update("INSERT INTO TimeTracking (employeename, customername, serviceitemname, date, duration, billablestatus) VALUES ('Ann Lee', 'Jones', 'Labor', '2024-10-0"
					+ i + "', '" + i + ":30', 'Billable')");
		}
		int before = qb.getRequests().size();
		// The date condition must be sent as FromTxnDate and keep the second and third entries.
		// The first row returned is the second entry, with 2:30.
		List<List<String>> rows = query("SELECT id, duration, employeename FROM TimeTracking WHERE date >= '2024-10-02'");
		assertEquals(List.of("2:30", "Ann Lee"), rows.get(0).subList(1, 3));
		assertEquals(2, rows.size());
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<FromTxnDate>2024-10-02</FromTxnDate>")), "pushed down");
		before = qb.getRequests().size();
		assertEquals(3, query("SELECT id FROM TimeTracking").size());
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");

		String id = rows.get(0).get(0);
		// Two columns are changed in one update.
		update("UPDATE TimeTracking SET duration = '0:45', notes = 'short' WHERE id = '" + id + "'");
		String held = send("<TimeTrackingQueryRq><TxnID>" + id + "</TxnID></TimeTrackingQueryRq>");
		// The 0:45 duration is stored in the ISO 8601 duration form PT0H45M0S.
		assertEquals("PT0H45M0S", first(held, "Duration"));
		assertEquals("short", first(held, "Notes"));
		assertEquals(1, update("DELETE FROM TimeTracking WHERE id = '" + id + "'"));
		assertEquals(2, query("SELECT id FROM TimeTracking").size());
		// employeename is required to add an entry.
		assertRejected("INSERT INTO TimeTracking (customername, duration) VALUES ('Jones', '1:00')", "The Employee property must be set to add a TimeTracking.");
		// With the second entry deleted, the first entry returned with MaxReturned 1 is the
		// day-one entry of 1:30, stored as PT1H30M0S.
		assertEquals("PT1H30M0S", first(send("<TimeTrackingQueryRq><MaxReturned>1</MaxReturned></TimeTrackingQueryRq>"), "Duration"));
	}
}
