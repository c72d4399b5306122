/*
 * Tests the SQL tables that sit over QBXML entities by comparing what SQL returns with what send
 * reads back from the same QuickBooks data. A @BeforeAll step adds named list records that every
 * test refers to by name. roundTrip runs the common sequence for each table in a fixed order. The
 * other tests cover line tables, item groups, line aggregates, cloning and job balances. Because
 * the data is shared and is never reset between tests, counts such as the number of held rows are
 * measured at run time rather than fixed.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tables of bills, checks, credits, customers, deposits, employees, estimates, adjustments and
 * vendors through SQL, one test per table: INSERT with lines, SELECT with a WHERE pushed
 * down to the stand-in (its QBXML query shows the filter), the lines, UPDATE, the code's own error
 * for a missing required field, a search paging past one page (the row count is the stand-in's own
 * count of the objects), DELETE. Amounts are checked against what the stand-in stored.
 */
class EntityTablesTest extends SqlTestSupport {
	/**
	 * Records whose values the assertions depend on: Repair is priced at 30 and used for line
	 * amounts, Widget has 10 on hand (7 new gives -3), Jones's 1 Main St shows up on credit memo
	 * lines, Kit is two Repair lines, and Hourly is the wage for employee earnings.
	 */
	@BeforeAll
	static void company() {
		send("<VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Utilities</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Visa</Name><AccountType>CreditCard</AccountType></AccountAdd></AccountAddRq>"
				+ "<ItemServiceAddRq><ItemServiceAdd><Name>Repair</Name><SalesOrPurchase><Price>30.00</Price></SalesOrPurchase></ItemServiceAdd></ItemServiceAddRq>"
				+ "<ItemInventoryAddRq><ItemInventoryAdd><Name>Widget</Name><QuantityOnHand>10</QuantityOnHand></ItemInventoryAdd></ItemInventoryAddRq>"
				+ "<CustomerAddRq><CustomerAdd><Name>Jones</Name><BillAddress><Addr1>1 Main St</Addr1></BillAddress></CustomerAdd></CustomerAddRq>"
				+ "<ItemGroupAddRq><ItemGroupAdd><Name>Kit</Name><ItemGroupLine><ItemRef><FullName>Repair</FullName></ItemRef><Quantity>2</Quantity></ItemGroupLine></ItemGroupAdd></ItemGroupAddRq>"
				+ "<PayrollItemWageAddRq><PayrollItemWageAdd><Name>Hourly</Name></PayrollItemWageAdd></PayrollItemWageAddRq>");
	}

	/**
	 * The round trip of one table: the insert gives the row found by the pushed-down WHERE (and the
	 * stand-in shows the filter), whose amount (if any) is the one the stand-in stored and whose lines
	 * read back; the update changes the row; the bad insert fails with the code's message; the search
	 * pages to as many rows as the stand-in holds; the delete removes the row. Returns the row's id.
	 */
	static String roundTrip(String table, String entity, String insert, String where, String filter, String amount, String lines, List<String> line,
			String update, String bad, String error, String addRq) throws SQLException {
		// update returns the affected row count, so exactly one row must be inserted.
		assertEquals(1, update("INSERT INTO " + table + " " + insert));
		// Remembers how many requests exist so that requestsSince(before) covers only the requests
		// the SELECT sends.
		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id" + (amount == null ? "" : ", " + amount) + " FROM " + table + " WHERE " + where);
		assertEquals(1, rows.size());
		// Proves the WHERE was pushed into the entity's QBXML query (for example "B-1" in the
		// BillQueryRq) instead of being filtered after reading every record.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains(entity + "QueryRq") && r.contains(filter)), filter);
		// String.matches compares the whole name, so only the three list entities query by ListID
		// and all the transactions query by TxnID.
		String id = rows.get(0).get(0), idTag = entity.matches("Customer|Vendor|Employee") ? "ListID" : "TxnID";
		// IncludeLineItems makes the response contain line amounts as well, so the stored text can
		// be searched for the SELECT's amount.
		String stored = send("<" + entity + "QueryRq><" + idTag + ">" + id + "</" + idTag + "><IncludeLineItems>true</IncludeLineItems></" + entity + "QueryRq>");
		// The SQL amount must appear as element text with the same formatting, for example
		// ">60.00</" for two Repair lines at 30.
		if (amount != null) assertTrue(stored.contains(">" + rows.get(0).get(1) + "</"), rows.get(0).get(1) + " not in " + stored);
		// $id is replaced by the new row's id. List.of(line) demands exactly one line row, holding
		// those values.
		if (lines != null) assertEquals(List.of(line), query(lines.replace("$id", id)));
		if (update != null) {
			assertEquals(1, update("UPDATE " + table + " SET " + update + " WHERE id = '" + id + "'"));
			// For "memo = 'changed'", the column is "memo" (the text before '=') and the value is
			// "changed" (the text between the first and last quote).
			String column = update.substring(0, update.indexOf('=')).trim(), value = update.substring(update.indexOf('\'') + 1, update.lastIndexOf('\''));
			assertEquals(List.of(List.of(value)), query("SELECT " + column + " FROM " + table + " WHERE id = '" + id + "'"));
		}
		// The bad statement leaves out a required field. The SQLException must carry the code's
		// own message, not a QuickBooks status.
		SQLException e = assertThrows(SQLException.class, () -> update(bad));
		assertTrue(e.getMessage().contains(error), e.getMessage());
		// Adds two more records so that more than two are held, which is the count the paging
		// check requires.
		send(addRq + addRq);
		// Each record in the response begins with one <EntityRet> tag, so splitting on that tag
		// gives one more piece than there are records. ActiveStatus All also counts inactive list
		// records.
		int held = send("<" + entity + "QueryRq><ActiveStatus>All</ActiveStatus></" + entity + "QueryRq>").split("<" + entity + "Ret>").length - 1;
		before = qb.getRequests().size();
		assertEquals(held, query("SELECT id FROM " + table).size());
		// An iterator="Continue" request shows that the unfiltered SELECT fetched more than one
		// page to reach the held count.
		assertTrue(held > 2 && requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");
		assertEquals(1, update("DELETE FROM " + table + " WHERE id = '" + id + "'"));
		// The delete must remove exactly the inserted row, so one fewer row is left than were
		// held.
		assertEquals(held - 1, query("SELECT id FROM " + table).size());
		return id;
	}

	@Test
	void bills() throws SQLException {
		// Two Repair at a cost of 30 gives an item line amount of 60.00. The extra bills in the
		// Add request use an expense line, so they need no item.
		roundTrip("Bills", "Bill", "(vendorname, referencenumber, memo, ItemAggregate, ExpenseAggregate) VALUES ('Acme', 'B-1', 'first', "
				+ "'<BillLineItems><Row><ItemName>Repair</ItemName><ItemQuantity>2</ItemQuantity><ItemCost>30</ItemCost></Row></BillLineItems>', "
				+ "'<BillExpenseItems><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>12.50</ExpenseAmount></Row></BillExpenseItems>')",
				"referencenumber = 'B-1'", "B-1", "amount", "SELECT itemname, itemquantity, itemamount FROM BillLineItems WHERE BillId = '$id'",
				List.of("Repair", "2", "60.00"), "memo = 'changed'", "INSERT INTO Bills (referencenumber) VALUES ('B-9')",
				"The Vendor property must be set to add a Bill.", "<BillAddRq><BillAdd><VendorRef><FullName>Acme</FullName></VendorRef>"
						+ "<ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>1</Amount></ExpenseLineAdd></BillAdd></BillAddRq>");
	}

	@Test
	void billLinesAreAddedUpdatedAndDeleted() throws SQLException {
		update("INSERT INTO Bills (vendorname, referencenumber, ExpenseAggregate) VALUES ('Acme', 'B-L', "
				+ "'<BillExpenseItems><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>5</ExpenseAmount></Row></BillExpenseItems>')");
		String bill = query("SELECT id FROM Bills WHERE referencenumber = 'B-L'").get(0).get(0);
		// A line row is inserted directly into the line table, tied to its bill by BillId.
		assertEquals(1, update("INSERT INTO BillLineItems (BillId, itemname, itemquantity, itemcost) VALUES ('" + bill + "', 'Repair', 1, 30)"));
		String line = query("SELECT id FROM BillLineItems WHERE BillId = '" + bill + "'").get(0).get(0);
		// Raising the quantity to 3 at cost 30 gives itemamount 90.00. The bill's amount becomes
		// 95.00 because it also holds the 5 expense line.
		assertEquals(1, update("UPDATE BillLineItems SET itemquantity = 3 WHERE id = '" + line + "'"));
		assertEquals(List.of(List.of("90.00", "95.00")), query("SELECT itemamount, amount FROM BillLineItems WHERE id = '" + line + "'"));
		String expense = query("SELECT id FROM BillExpenseItems WHERE BillId = '" + bill + "'").get(0).get(0);
		// Deleting the expense line leaves only the 90.00 item line in the bill's AmountDue.
		assertEquals(1, update("DELETE FROM BillExpenseItems WHERE id = '" + expense + "'"));
		assertEquals("90.00", first(send("<BillQueryRq><TxnID>" + bill + "</TxnID></BillQueryRq>"), "AmountDue"));

		// an item-group line (its sub-lines from the group), kept as it is while a sub-line of it changes
		assertEquals(1, update("INSERT INTO BillLineItems (BillId, itemgroup, itemquantity) VALUES ('" + bill + "', 'Kit', 1)"));
		// The group's sub-line for Repair is found through its itemgroup column, which holds Kit.
		String sub = query("SELECT id FROM BillLineItems WHERE BillId = '" + bill + "' AND itemgroup = 'Kit' AND itemname = 'Repair'").get(0).get(0);
		assertEquals(1, update("UPDATE BillLineItems SET itemquantity = 3 WHERE id = '" + sub + "'"));
		// Sorting itemgroup DESC puts the two Kit rows (group line and sub-line) first and the
		// earlier line, with a null group, last. Every row shows 90.00: the group line follows its
		// changed sub-line.
		assertEquals(List.of(List.of("Kit", "90.00"), List.of("Kit", "90.00"), java.util.Arrays.asList(null, "90.00")),
				query("SELECT itemgroup, itemamount FROM BillLineItems WHERE BillId = '" + bill + "' ORDER BY itemgroup DESC"));
		// 180.00 is the earlier 90.00 line plus the Kit group's 90.00.
		assertEquals("180.00", first(send("<BillQueryRq><TxnID>" + bill + "</TxnID></BillQueryRq>"), "AmountDue"));
	}

	@Test
	void eachAggregateHoldsItsOwnLines() throws SQLException {
		update("INSERT INTO Bills (vendorname, referencenumber, ItemAggregate, ExpenseAggregate) VALUES ('Acme', 'B-A', '<BillLineItems><Row><ItemName>Repair</ItemName>"
				+ "<ItemQuantity>2</ItemQuantity></Row><Row><ItemName>Repair</ItemName><ItemQuantity>1</ItemQuantity></Row></BillLineItems>', "
				+ "'<BillExpenseItems><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>12.50</ExpenseAmount></Row></BillExpenseItems>')");
		update("INSERT INTO Bills (vendorname, referencenumber, ExpenseAggregate) VALUES ('Acme', 'B-E', "
				+ "'<BillExpenseItems><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>7</ExpenseAmount></Row></BillExpenseItems>')");
		String bill = query("SELECT id FROM Bills WHERE referencenumber = 'B-A'").get(0).get(0);
		// Paying part of B-A in between checks that reading the aggregates afterwards still
		// returns the bill's own lines.
		send("<BillPaymentCheckAddRq><BillPaymentCheckAdd><PayeeEntityRef><FullName>Acme</FullName></PayeeEntityRef><BankAccountRef><FullName>Checking</FullName>"
				+ "</BankAccountRef><AppliedToTxnAdd><TxnID>" + bill + "</TxnID><PaymentAmount>10</PaymentAmount></AppliedToTxnAdd></BillPaymentCheckAdd></BillPaymentCheckAddRq>");
		List<String> read = query("SELECT ItemAggregate, ExpenseAggregate FROM Bills WHERE referencenumber = 'B-A'").get(0);
		// Both item rows come back in ItemAggregate; the count of "<Row>" pieces minus one is the
		// row count.
		assertEquals(2, read.get(0).split("<Row>").length - 1, read.get(0));
		// Neither expense fields nor transaction fields may leak into the item aggregate, which is
		// read back with lower-case element names.
		assertFalse(read.get(0).contains("<expense") || read.get(0).contains("<transaction"), read.get(0));
		assertTrue(read.get(1).contains("<expenseamount>12.50</expenseamount>") && !read.get(1).contains("<item"), read.get(1));
		// A bill without item lines reads its ItemAggregate as SQL NULL, not as an empty
		// aggregate.
		assertNull(query("SELECT ItemAggregate FROM Bills WHERE referencenumber = 'B-E'").get(0).get(0), "a bill with only an expense line");
		for (String[] lines : new String[][] { { "BillLineItems", "BillExpenseItems" }, { "CheckLineItems", "CheckExpenseLines" }, { "CreditCardCreditLineItems",
				"CreditCardCreditExpenseItems" }, { "VendorCreditLineItems", "VendorCreditExpenseItems" }, { "ItemReceiptLineItems", "ItemReceiptExpenseItems" } }) {
			// Item and expense line tables must keep separate columns for each transaction type;
			// sys_tablecolumns lists them by name.
			List<List<String>> item = query("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = '" + lines[0] + "'");
			List<List<String>> expense = query("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = '" + lines[1] + "'");
			assertTrue(item.contains(List.of("itemname")) && !item.contains(List.of("expenseaccount")) && !item.contains(List.of("transactionid")), lines[0]);
			assertTrue(expense.contains(List.of("expenseaccount")) && !expense.contains(List.of("itemname")) && !expense.contains(List.of("transactionid")), lines[1]);
		}
	}

	@Test
	void checks() throws SQLException {
		// The check's address (line1 '1 Road') is repeated on each of its expense line rows.
		roundTrip("Checks", "Check", "(account, payee, referencenumber, memo, line1, ExpenseAggregate) VALUES ('Checking', 'Acme', 'C-1', 'first', '1 Road', "
				+ "'<CheckExpenseLines><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>12.50</ExpenseAmount></Row></CheckExpenseLines>')",
				"referencenumber = 'C-1'", "C-1", "amount", "SELECT expenseaccount, expenseamount, line1 FROM CheckExpenseLines WHERE CheckId = '$id'",
				List.of("Utilities", "12.50", "1 Road"), "memo = 'changed'", "INSERT INTO Checks (payee) VALUES ('Acme')",
				"The Account property must be set to add a Check.", "<CheckAddRq><CheckAdd><AccountRef><FullName>Checking</FullName></AccountRef>"
						+ "<ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>1</Amount></ExpenseLineAdd></CheckAdd></CheckAddRq>");
	}

	@Test
	void creditCardCredits() throws SQLException {
		// CreditCardCredit line rows are linked by CCCreditId, not by the entity name.
		roundTrip("CreditCardCredits", "CreditCardCredit", "(accountname, payeename, referencenumber, memo, ItemAggregate) VALUES ('Visa', 'Acme', 'CC-1', 'first', "
				+ "'<CreditCardCreditLineItems><Row><ItemName>Repair</ItemName><ItemQuantity>2</ItemQuantity><ItemCost>30</ItemCost></Row></CreditCardCreditLineItems>')",
				"referencenumber = 'CC-1'", "CC-1", "amount", "SELECT itemname, itemamount FROM CreditCardCreditLineItems WHERE CCCreditId = '$id'",
				List.of("Repair", "60.00"), "memo = 'changed'", "INSERT INTO CreditCardCredits (payeename) VALUES ('Acme')",
				"The Account property must be set to add a CreditCardCredit.", "<CreditCardCreditAddRq><CreditCardCreditAdd><AccountRef><FullName>Visa</FullName></AccountRef>"
						+ "<ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>1</Amount></ExpenseLineAdd></CreditCardCreditAdd></CreditCardCreditAddRq>");
	}

	@Test
	void vendorCredits() throws SQLException {
		roundTrip("VendorCredits", "VendorCredit", "(vendorname, referencenumber, memo, ExpenseAggregate) VALUES ('Acme', 'VC-1', 'first', "
				+ "'<VendorCreditExpenseItems><Row><ExpenseAccount>Utilities</ExpenseAccount><ExpenseAmount>7.25</ExpenseAmount></Row></VendorCreditExpenseItems>')",
				"referencenumber = 'VC-1'", "VC-1", "amount", "SELECT expenseaccount, expenseamount FROM VendorCreditExpenseItems WHERE VendorCreditId = '$id'",
				List.of("Utilities", "7.25"), "memo = 'changed'", "INSERT INTO VendorCredits (referencenumber) VALUES ('VC-9')",
				"The Vendor property must be set to add a VendorCredit.", "<VendorCreditAddRq><VendorCreditAdd><VendorRef><FullName>Acme</FullName></VendorRef>"
						+ "<ExpenseLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>1</Amount></ExpenseLineAdd></VendorCreditAdd></VendorCreditAddRq>");
	}

	@Test
	void creditMemos() throws SQLException {
		// billingline1 on the line row comes from Jones's BillAddress, which was added in
		// @BeforeAll and not in this insert.
		roundTrip("CreditMemos", "CreditMemo", "(customername, referencenumber, memo, ItemAggregate) VALUES ('Jones', 'CM-1', 'first', "
				+ "'<CreditMemoLineItems><Row><ItemName>Repair</ItemName><ItemQuantity>2</ItemQuantity><ItemRate>30</ItemRate></Row></CreditMemoLineItems>')",
				"referencenumber = 'CM-1'", "CM-1", "amount", "SELECT itemname, itemamount, billingline1 FROM CreditMemoLineItems WHERE CreditMemoId = '$id'",
				List.of("Repair", "60.00", "1 Main St"), "memo = 'changed'", "INSERT INTO CreditMemos (referencenumber) VALUES ('CM-9')",
				"The Customer property must be set to add a CreditMemo.", "<CreditMemoAddRq><CreditMemoAdd><CustomerRef><FullName>Jones</FullName></CustomerRef>"
						+ "<CreditMemoLineAdd><ItemRef><FullName>Repair</FullName></ItemRef><Amount>1</Amount></CreditMemoLineAdd></CreditMemoAdd></CreditMemoAddRq>");
	}

	@Test
	void estimates() throws SQLException {
		// A rate written with a percent sign is read back as "30", and the line amount is 3 at 30
		// = 90.00.
		roundTrip("Estimates", "Estimate", "(customername, referencenumber, memo, ItemAggregate) VALUES ('Jones', 'E-1', 'first', "
				+ "'<EstimateLineItems><Row><ItemName>Repair</ItemName><ItemQuantity>3</ItemQuantity><ItemRate>30%</ItemRate><ItemMarkupRate>5</ItemMarkupRate></Row></EstimateLineItems>')",
				"referencenumber = 'E-1'", "E-1", "totalamount", "SELECT itemname, itemrate, itemamount, itemmarkuprate FROM EstimateLineItems WHERE EstimateId = '$id'",
				List.of("Repair", "30", "90.00", "5"), "memo = 'changed'", "INSERT INTO Estimates (referencenumber) VALUES ('E-9')",
				"The Customer property must be set to add a Estimate.", "<EstimateAddRq><EstimateAdd><CustomerRef><FullName>Jones</FullName></CustomerRef>"
						+ "<EstimateLineAdd><ItemRef><FullName>Repair</FullName></ItemRef><Amount>1</Amount></EstimateLineAdd></EstimateAdd></EstimateAddRq>");
	}

	@Test
	void deposits() throws SQLException {
		// The date range in the WHERE is expected to appear as FromTxnDate in the query. The
		// cashback amount of 5 is repeated on the line rows as 5.00.
		roundTrip("Deposits", "Deposit", "(deposittoaccount, date, memo, cashbackaccount, cashbackamount, ItemAggregate) VALUES ('Checking', '2024-02-01', 'first', "
				+ "'Utilities', '5', '<DepositLineItems><Row><ItemAccount>Utilities</ItemAccount><ItemAmount>100</ItemAmount><ItemEntityName>Jones</ItemEntityName></Row></DepositLineItems>')",
				"date >= '2024-02-01' AND date <= '2024-02-01'", "<FromTxnDate>2024-02-01</FromTxnDate>", "totaldeposit",
				"SELECT itementityname, itemamount, cashbackamount FROM DepositLineItems WHERE DepositId = '$id'", List.of("Jones", "100.00", "5.00"),
				"memo = 'changed'", "INSERT INTO Deposits (memo) VALUES ('x')", "The DepositToAccount property must be set to add a Deposit.",
				"<DepositAddRq><DepositAdd><TxnDate>2024-03-01</TxnDate><DepositToAccountRef><FullName>Checking</FullName></DepositToAccountRef>"
						+ "<DepositLineAdd><AccountRef><FullName>Utilities</FullName></AccountRef><Amount>1</Amount></DepositLineAdd></DepositAdd></DepositAddRq>");
	}

	@Test
	void inventoryAdjustments() throws SQLException {
		// Widget starts with 10 on hand, so a new quantity of 7 gives a difference of -3. A null
		// amount and a null update skip those checks in roundTrip.
		roundTrip("InventoryAdjustments", "InventoryAdjustment", "(account, referencenumber, memo, ItemAggregate) VALUES ('Utilities', 'IA-1', 'count', "
				+ "'<InventoryAdjustmentLineItems><Row><ItemName>Widget</ItemName><ItemNewQuantity>7</ItemNewQuantity></Row></InventoryAdjustmentLineItems>')",
				"referencenumber = 'IA-1'", "IA-1", null, "SELECT itemname, itemquantitydiff, account FROM InventoryAdjustmentLineItems WHERE InventoryAdjustmentId = '$id'",
				List.of("Widget", "-3", "Utilities"), null, "INSERT INTO InventoryAdjustments (referencenumber) VALUES ('IA-9')",
				"The Account property must be set to add a InventoryAdjustment.", "<InventoryAdjustmentAddRq><InventoryAdjustmentAdd><AccountRef><FullName>Utilities</FullName></AccountRef>"
						+ "<InventoryAdjustmentLineAdd><ItemRef><FullName>Widget</FullName></ItemRef><QuantityAdjustment><QuantityDifference>1</QuantityDifference></QuantityAdjustment>"
						+ "</InventoryAdjustmentLineAdd></InventoryAdjustmentAdd></InventoryAdjustmentAddRq>");
	}

	@Test
	void customers() throws SQLException {
		// The customer's billing line and card number are repeated on each shipping address row.
		roundTrip("Customers", "Customer", "(name, phone, billingline1, creditcard_number, ShipToAggregate) VALUES ('Smith', '555-1', '2 Oak Rd', '4111', "
				+ "'<CustomerShippingAddresses><Row><ShipToName>Dock</ShipToName><ShipToAddr1>9 Pier</ShipToAddr1></Row></CustomerShippingAddresses>')",
				"name = 'Smith'", "<FullName>Smith</FullName>", null, "SELECT shiptoname, shiptoaddr1, billingline1, creditcard_number FROM CustomerShippingAddresses WHERE CustomerId = '$id'",
				List.of("Dock", "9 Pier", "2 Oak Rd", "4111"), "phone = '555-2'", "INSERT INTO Customers (phone) VALUES ('1')",
				"The Name property must be set to add a Customer.", "<CustomerAddRq><CustomerAdd><Name>C" + System.nanoTime() + "</Name></CustomerAdd></CustomerAddRq>");
	}

	@Test
	void anUpdateOfTheShippingAddressesDropsTheOnesLeftOut() throws SQLException {
		String row = "<Row><ShipToName>%s</ShipToName><ShipToAddr1>%s</ShipToAddr1></Row>";
		update("INSERT INTO Customers (name, ShipToAggregate) VALUES ('Ports', '<CustomerShippingAddresses>" + String.format(row, "Dock", "1 Pier")
				+ String.format(row, "Yard", "2 Lot") + "</CustomerShippingAddresses>')");
		// Setting the aggregate replaces the whole list, so Yard, left out of the new value, is
		// removed.
		update("UPDATE Customers SET ShipToAggregate = '<CustomerShippingAddresses>" + String.format(row, "Dock", "1 Pier") + "</CustomerShippingAddresses>' WHERE name = 'Ports'");
		assertEquals(List.of(List.of("Dock")), query("SELECT shiptoname FROM CustomerShippingAddresses WHERE name = 'Ports'"));
		update("UPDATE Customers SET ShipToAggregate = '<CustomerShippingAddresses>" + String.format(row, "Dock", "1 Pier") + String.format(row, "Barn", "3 Farm")
				+ "</CustomerShippingAddresses>' WHERE name = 'Ports'");
		// Rows come back in the order given in the aggregate: the kept Dock row, then the new Barn
		// row.
		assertEquals(List.of(List.of("Dock"), List.of("Barn")), query("SELECT shiptoname FROM CustomerShippingAddresses WHERE name = 'Ports'"));
	}

	@Test
	void aCopiedCreditCardOrLineGroupIsEditedAlone() throws Exception {
		CreditCardInfo card = new CreditCardInfo("4111", 12, 2030);
		CreditCardInfo cardCopy = (CreditCardInfo) card.clone();
		// Only the copy's number changes; the original keeps 4111.
		cardCopy.setCreditCardNumber("5500");
		assertEquals(List.of("4111", "5500"), List.of(card.getCreditCardNumber(), cardCopy.getCreditCardNumber()));
		LineItemData group = new LineItemData();
		group.parseAggregate("<ItemGroupLineRet><TxnLineID>7</TxnLineID><ItemGroupRef><ListID>G1</ListID><FullName>Kit</FullName></ItemGroupRef>"
				+ "<ItemLineRet><TxnLineID>8</TxnLineID><Desc>bolt</Desc></ItemLineRet></ItemGroupLineRet>");
		LineItemData copy = (LineItemData) group.clone();
		// Changing ItemLine on the copy must leave the group's value of "1" as it is, since clone
		// gives the copy fields of its own.
		copy.setField("ItemLine", "0");
		// GroupId ends in "Id", so getField reads the ListID of the group reference (G1) instead
		// of its full name.
		assertEquals(List.of("1", "0", "G1"), List.of(group.getField("ItemLine"), copy.getField("ItemLine"), copy.getField("GroupId")));
	}

	@Test
	void aCustomersBalanceIncludesItsJobs() throws SQLException {
		String invoice = "<InvoiceAddRq><InvoiceAdd><CustomerRef><FullName>%s</FullName></CustomerRef><InvoiceLineAdd><ItemRef><FullName>Repair</FullName></ItemRef>"
				+ "<Amount>%s</Amount></InvoiceLineAdd></InvoiceAdd></InvoiceAddRq>";
		send("<CustomerAddRq><CustomerAdd><Name>Lee</Name></CustomerAdd></CustomerAddRq><CustomerAddRq><CustomerAdd><Name>Shed</Name><ParentRef><FullName>Lee</FullName>"
				+ "</ParentRef></CustomerAdd></CustomerAddRq>" + String.format(invoice, "Lee", "50.00") + String.format(invoice, "Lee:Shed", "100.00"));
		// balance includes the job's 100.00 (50 + 100 = 150.00); customerbalance is Lee's own
		// 50.00.
		assertEquals(List.of(List.of("150.00", "50.00")), query("SELECT balance, customerbalance FROM Customers WHERE name = 'Lee'"));
	}

	@Test
	void vendors() throws SQLException {
		// The lines query reads the Vendors table itself; eligiblefor1099 given as 'true' is read
		// back as "1".
		roundTrip("Vendors", "Vendor", "(name, company, line1, eligiblefor1099) VALUES ('Beta', 'Beta Inc', '3 Elm', 'true')", "name = 'Beta'",
				"<FullName>Beta</FullName>", null, "SELECT company, line1, eligiblefor1099 FROM Vendors WHERE id = '$id'", List.of("Beta Inc", "3 Elm", "1"),
				"phone = '555-2'", "INSERT INTO Vendors (company) VALUES ('x')", "The Name property must be set to add a Vendor.",
				"<VendorAddRq><VendorAdd><Name>V" + System.nanoTime() + "</Name></VendorAdd></VendorAddRq>");
	}

	@Test
	void employees() throws SQLException {
		// The where clause matches 'Ann Lee', the name built from the first and last name. The bad
		// argument's send runs before roundTrip starts, so Roe is already held when rows are
		// counted. The expected error is the message BaseElement.inner raises for a required field
		// that has no value.
		roundTrip("Employees", "Employee", "(firstname, lastname, gender, payperiod, EarningsAggregate) VALUES ('Ann', 'Lee', 'Female', 'Weekly', "
				+ "'<EmployeeEarnings><Row><EarningsWageName>Hourly</EarningsWageName><EarningsRate>20</EarningsRate></Row></EmployeeEarnings>')",
				"name = 'Ann Lee'", "<FullName>Ann Lee</FullName>", null, "SELECT earningsid, earningswagename, earningsrate, gender, payperiod FROM EmployeeEarnings WHERE EmployeeId = '$id'",
				List.of("0", "Hourly", "20", "Female", "Weekly"), "phone = '555-2'",
				"INSERT INTO EmployeeEarnings (EmployeeId, earningsrate) VALUES ('" + first(send("<EmployeeAddRq><EmployeeAdd><LastName>Roe</LastName></EmployeeAdd></EmployeeAddRq>"), "ListID") + "', 5)",
				"The Wage of the Earnings must be given.", "<EmployeeAddRq><EmployeeAdd><LastName>E" + System.nanoTime() + "</LastName></EmployeeAdd></EmployeeAddRq>");
	}
}
