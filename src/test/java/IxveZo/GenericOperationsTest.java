/*
 * Runs SQL statements and stored procedure calls over a JDBC connection, then checks the XML
 * requests they caused and what a direct XML query returns afterwards. Each test seeds or reads
 * data with raw XML through send. Before the statement under test it takes the size of the request
 * list, so that requestsSince can be searched for just the requests that statement added. All
 * tests in the class share the vendor, the two accounts and the customer seeded once in company.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The generic operations on a list without its own (Classes), the stored procedures, bulk
 * inserts from a temporary table and closing a search left open; each checked against what the
 * stand-in then holds or was sent.
 */
class GenericOperationsTest extends SqlTestSupport {
	/**
	 * Runs once, before any test. The bulk bill payment test needs Acme, Checking and Utilities,
	 * and the ReceivePayments inserts need the customer Jones.
	 */
	@BeforeAll
	static void company() {
		send("<VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Utilities</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<CustomerAddRq><CustomerAdd><Name>Jones</Name></CustomerAdd></CustomerAddRq>");
	}

	/**
	 * Returns the first ListID in the reply to a class query by full name. The tests expect null
	 * once the class is gone. The name is pasted into the XML as is.
	 */
	static String classId(String name) {
		return first(send("<ClassQueryRq><FullName>" + name + "</FullName></ClassQueryRq>"), "ListID");
	}

	@Test
	void updateGoesThroughTheGenericUpdate() throws SQLException {
		update("INSERT INTO Classes (Name) VALUES ('Retail')");
		// Taking the count here keeps requests from the INSERT above out of the later search.
		int before = qb.getRequests().size();
		assertEquals(1, update("UPDATE Classes SET Name = 'Retail West', IsActive = 0 WHERE Name = 'Retail'"));
		// The test fails with NoSuchElementException, rather than an assertion message, if no
		// ClassModRq was sent.
		String mod = requestsSince(before).stream().filter(r -> r.contains("<ClassModRq>")).findFirst().get();
		// The modify request must carry an EditSequence, and the SQL value IsActive = 0 must
		// appear as the XML boolean false.
		assertTrue(mod.contains("<EditSequence>") && mod.contains("<Name>Retail West</Name><IsActive>false</IsActive>"), mod);
		String held = send("<ClassQueryRq><FullName>Retail West</FullName></ClassQueryRq>");
		assertEquals("false", first(held, "IsActive"));
		// Read back through SQL, the same flag shows as "0", so the mapping works in both
		// directions.
		assertEquals(List.of(List.of("Retail West", "0")), query("SELECT Name, IsActive FROM Classes WHERE Name = 'Retail West'"));
	}

	@Test
	void genericSearchReturnsAtMostMaxresults() throws SQLException {
		// Adds three classes, so that a LIMIT of 2 actually cuts the result short.
		for (String n : List.of("M1", "M2", "M3")) update("INSERT INTO Classes (Name) VALUES ('" + n + "')");
		int before = qb.getRequests().size();
		assertEquals(2, query("SELECT Name FROM Classes LIMIT 2").size());
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<ClassQueryRq><MaxReturned>2</MaxReturned>")), "maxresults sent as MaxReturned");
		// The check is at least 3, not exactly 3, because other tests in the class may add classes
		// first.
		assertTrue(query("SELECT Name FROM Classes").size() >= 3);
	}

	@Test
	void genericSearchPagesUpToMaxresults() throws QbException {
		// Four matching customers with a page size of 2 and maxresults of 3: the first call should
		// stop at the page and the second at the limit.
		for (int i = 1; i <= 4; i++) send("<CustomerAddRq><CustomerAdd><Name>Paged " + i + "</Name></CustomerAdd></CustomerAddRq>");
		ParamMap in = ParamMap.create();
		// The search runs through RequestParams directly, without SQL. The second call reuses this
		// same map, connectionguid included.
		for (String[] p : new String[][] { { "conn", "URL=http://127.0.0.1:" + qb.getPort() }, { "qbxmlversion", "13.0" }, { "querytype", "Customer" },
				{ "name", "Paged" }, { "pagesize", "2" }, { "maxresults", "3" }, { "connectionguid", "paged-search" } }) in.put(p[0], p[1]);
		List<ParamMap> first = RequestParams.run("qbSearchEntities", in, null, null);
		assertEquals(List.of("Paged 1", "Paged 2"), List.of(first.get(0).get("Name"), first.get(1).get("Name")));
		// The last row of a page carries rows@next, here "2", meaning two rows have been handed
		// out so far.
		assertEquals("2", first.get(1).get("rows@next"), "two rows given");
		// Sending the marker back asks for the rows after those two. Only 3 - 2 = 1 row remains
		// under maxresults.
		in.put("rows@next", "2");
		List<ParamMap> next = RequestParams.run("qbSearchEntities", in, null, null);
		assertEquals(1, next.size(), "the third and last of maxresults");
		// An empty rows@next on the final row marks the end of the search.
		assertEquals("", next.get(0).get("rows@next"));
	}

	@Test
	void genericDeleteAndTheDeletedRowsSinceADate() throws SQLException {
		// An explicit NULL parent should leave the class at the top level.
		update("INSERT INTO Classes (Name, ParentRef_FullName) VALUES ('Gone', NULL)");
		String id = classId("Gone");
		int before = qb.getRequests().size();
		assertEquals(List.of(List.of("Gone")), query("SELECT Name FROM Classes WHERE ID = '" + id + "'"));
		// A WHERE on ID should turn into a single query by ListID, and that query must be the
		// first request this SELECT sends.
		assertTrue(requestsSince(before).get(0).contains("<ClassQueryRq><ListID>" + id + "</ListID>"), "read by its id (qbGet)");
		assertEquals(1, update("DELETE FROM Classes WHERE Name = 'Gone'"));
		assertNull(classId("Gone"));
		// A start date far in the past should include the class deleted just above. The row must
		// hold both its id and its name.
		List<List<String>> deleted = query("CALL GetDeleted('Classes', '2000-01-01')");
		assertTrue(deleted.stream().anyMatch(r -> r.contains(id) && r.contains("Gone")), deleted.toString());
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// The EXEC form with named parameters, given a start date after any deletion, should
			// return either no result set or an empty one.
			s.execute("EXEC GetDeleted @table = 'Classes', @startmodifieddate = '2999-01-01'");
			assertTrue(s.getResultSet() == null || !s.getResultSet().next(), "nothing deleted after that date");
		}
		// Leaving out the required table parameter must fail with a message that names it.
		SQLException e = assertThrows(SQLException.class, () -> query("CALL GetDeleted()"));
		assertTrue(e.getMessage().contains("table"), e.getMessage());
	}

	@Test
	void listMergeMovesTheEntryIntoTheOther() throws SQLException {
		update("INSERT INTO Classes (Name) VALUES ('Old')");
		update("INSERT INTO Classes (Name) VALUES ('New')");
		String from = classId("Old"), to = classId("New");
		// Merging Old into New returns a single row holding the id of the class that survives.
		assertEquals(List.of(List.of(to)), query("CALL ListMerge('Class', '" + from + "', '" + to + "')"));
		assertNull(classId("Old"));
		assertNotNull(classId("New"));
	}

	@Test
	void testConnectionReportsSuccessOrTheError() throws SQLException {
		// With no arguments, the procedure reports success together with the name the server gives
		// for itself.
		assertEquals(List.of(List.of("true", "QuickBooks Desktop stand-in")), query("CALL TestConnection()"));
		// Port 1 on the loopback address is expected to refuse the connection. The result is then
		// a row of false plus the error text, not an exception.
		List<String> down = query("EXEC TestConnection @conn = 'URL=http://127.0.0.1:1'").get(0);
		assertEquals("false", down.get(0));
		assertTrue(down.get(1).contains("Cannot reach QuickBooks at http://127.0.0.1:1"), down.get(1));
		SQLException e = assertThrows(SQLException.class, () -> query("CALL NoSuchProcedure()"));
		// An unknown procedure is rejected with this specific error code.
		assertEquals(1305, e.getErrorCode());
	}

	@Test
	void aSearchLeftOpenIsClosed() throws SQLException {
		// Three matching payments, so a LIMIT 1 read leaves rows unread on the server side.
		for (int i = 1; i <= 3; i++) update("INSERT INTO ReceivePayments (customername, referencenumber, memo) VALUES ('Jones', 'C-" + i + "', 'close')");
		int before = qb.getRequests().size();
		assertEquals(1, query("SELECT referencenumber FROM ReceivePayments WHERE memo = 'close' LIMIT 1").size());
		// Stopping early must send an iterator Stop request, so the search left open is closed.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Stop\"")), "the iterator is stopped");
		// Closing a connection id that does not exist fails, and the error names that id.
		SQLException e = assertThrows(SQLException.class, () -> query("CALL CloseConnection('no-such-id')"));
		assertTrue(e.getMessage().contains("no-such-id"), e.getMessage());
	}

	@Test
	void linesOfATempTableGoInWithOneInsert() throws SQLException {
		// Two bills of 100.00 each, to which one payment is applied in parts.
		String b1 = first(send("<BillAddRq><BillAdd><VendorRef><FullName>Acme</FullName></VendorRef><RefNumber>T-1</RefNumber><ExpenseLineAdd><AccountRef>"
				+ "<FullName>Utilities</FullName></AccountRef><Amount>100.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>"), "TxnID");
		String b2 = first(send("<BillAddRq><BillAdd><VendorRef><FullName>Acme</FullName></VendorRef><RefNumber>T-2</RefNumber><ExpenseLineAdd><AccountRef>"
				+ "<FullName>Utilities</FullName></AccountRef><Amount>100.00</Amount></ExpenseLineAdd></BillAdd></BillAddRq>"), "TxnID");
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// The #TEMP table only collects rows. Both lines share the reference BULK, one
			// applying 40 and one 60.
			assertEquals(2, s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo#TEMP (payeename, bankaccountname, referencenumber, appliedtorefid, appliedtoamount) "
					+ "VALUES ('Acme', 'Checking', 'BULK', '" + b1 + "', 40), ('Acme', 'Checking', 'BULK', '" + b2 + "', 60)"));
			// The INSERT ... SELECT from the temp table reports 2 rows, yet the check below
			// expects the two lines to form a single payment.
			assertEquals(2, s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo SELECT * FROM BillPaymentChecksAppliedTo#TEMP"));
			// A second copy from the same temp table fails, because the first insert consumed its
			// rows.
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo SELECT * FROM BillPaymentChecksAppliedTo#TEMP"), "the temp table is used up");
		}
		String held = send("<BillPaymentCheckQueryRq><RefNumber>BULK</RefNumber><IncludeLineItems>true</IncludeLineItems></BillPaymentCheckQueryRq>");
		// Splitting on the element tag and subtracting one counts the BillPaymentCheckRet elements
		// in the reply.
		assertEquals(1, held.split("<BillPaymentCheckRet>").length - 1, "one payment");
		assertTrue(held.contains("<TxnID>" + b1 + "</TxnID>") && held.contains("<TxnID>" + b2 + "</TxnID>"), held);
		// The first Amount in the reply is expected to be 40 + 60 = 100.00.
		assertEquals("100.00", first(held, "Amount"));
	}
}
