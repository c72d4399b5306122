/*
 * Runs INSERT, SELECT, UPDATE and DELETE on Accounts and Items through SQL. Each change is checked
 * with a direct XML query of the record, and each SELECT by searching the requests it caused. Both
 * tests rely on the Income and Supplies accounts created once in company.
 */
package IxveZo;

import static IxveZo.PurchaseTablesTest.assertRejected;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Accounts and Items through SQL: INSERT, SELECT by a pushed-down name (the FullName filter),
 * paging past the page size of 2, UPDATE, DELETE and the code's own error for a missing name.
 */
class ListTablesTest extends SqlTestSupport {
	@BeforeAll
	static void company() {
		// Income serves as the item sales account below, and Supplies as the COGS and asset
		// account.
		send("<AccountAddRq><AccountAdd><Name>Income</Name><AccountType>Income</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Supplies</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>");
	}

	@Test
	void accounts() throws SQLException {
		update("INSERT INTO Accounts (name, accounttype, accountnumber, openbalance, openbalancedate) VALUES ('Savings', 'Bank', '1010', 500, '2024-01-01')");
		// A parent name makes Petty a sub-account, so its full name becomes Savings:Petty with
		// Sublevel 1.
		update("INSERT INTO Accounts (name, accounttype, parentname, description) VALUES ('Petty', 'Bank', 'Savings', 'cash box')");
		String held = send("<AccountQueryRq><FullName>Savings:Petty</FullName></AccountQueryRq>");
		assertEquals("cash box", first(held, "Desc"));
		assertEquals("1", first(held, "Sublevel"));

		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id, accounttype, accountnumber, balance FROM Accounts WHERE name = 'Savings'");
		// The opening balance of 500 is read back as the balance "500.00".
		assertEquals(List.of("Bank", "1010", "500.00"), rows.get(0).subList(1, 4));
		// The filter on name must reach the server as a FullName in the request, not be applied
		// only after all rows are fetched.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<FullName>Savings</FullName>")), "pushed down");
		before = qb.getRequests().size();
		// The expected order is by full name: Savings:Petty sorts between Savings and Supplies,
		// even though Savings and Petty were added last.
		assertEquals(List.of(List.of("Income"), List.of("Savings"), List.of("Petty"), List.of("Supplies")), query("SELECT name FROM Accounts"));
		// Four accounts are more than one page, so at least one request must continue an iterator.
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");

		update("UPDATE Accounts SET accountnumber = '1011', description = 'rainy days' WHERE id = '" + rows.get(0).get(0) + "'");
		held = send("<AccountQueryRq><ListID>" + rows.get(0).get(0) + "</ListID></AccountQueryRq>");
		assertEquals("1011", first(held, "AccountNumber"));
		assertEquals("rainy days", first(held, "Desc"));
		assertEquals(1, update("DELETE FROM Accounts WHERE fullname = 'Savings:Petty'"));
		// Once the account is deleted, the query by full name is expected to answer with
		// statusCode 1.
		assertTrue(send("<AccountQueryRq><FullName>Savings:Petty</FullName></AccountQueryRq>").contains("statusCode=\"1\""), "deleted");
		assertRejected("INSERT INTO Accounts (accounttype) VALUES ('Bank')", "Account name is missing.");
		assertRejected("INSERT INTO Accounts (name) VALUES ('Untyped')", "The AccountType property must be set to add a Account.");
	}

	@Test
	void items() throws SQLException {
		// No type is given, so the item is created as a Service. Both the ItemService query below
		// and the listed type depend on that default.
		update("INSERT INTO Items (name, description, price, account) VALUES ('Consulting', 'advice', 120, 'Income')");
		update("INSERT INTO Items (name, type, description, price, account, purchasecost, cogsaccount, assetaccount, quantityonhand) "
				+ "VALUES ('Widget', 'Inventory', 'a widget', 9.5, 'Income', 4, 'Supplies', 'Supplies', 10)");
		// This Discount item exists to be deleted later.
		update("INSERT INTO Items (name, type, price) VALUES ('Promo', 'Discount', 10)");
		assertEquals("120", first(send("<ItemServiceQueryRq><FullName>Consulting</FullName></ItemServiceQueryRq>"), "Price"));
		assertEquals("4", first(send("<ItemInventoryQueryRq><FullName>Widget</FullName></ItemInventoryQueryRq>"), "PurchaseCost"));

		int before = qb.getRequests().size();
		List<List<String>> rows = query("SELECT id, type, price, quantityonhand FROM Items WHERE name = 'Widget'");
		assertEquals(List.of("Inventory", "9.5", "10"), rows.get(0).subList(1, 4));
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("<ItemQueryRq") && r.contains("<FullName>Widget</FullName>")), "pushed down");
		before = qb.getRequests().size();
		// The listed types show which kind of item each row came from, and rows are ordered by
		// name.
		assertEquals(List.of(List.of("Consulting", "Service"), List.of("Promo", "Discount"), List.of("Widget", "Inventory")), query("SELECT name, type FROM Items"));
		assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("iterator=\"Continue\"")), "paged");

		update("UPDATE Items SET price = 130, description = 'expert advice' WHERE name = 'Consulting'");
		// For the inventory item, the price column goes to SalesPrice, as the check two lines down
		// shows, while for the service item it is Price.
		update("UPDATE Items SET price = 11 WHERE id = '" + rows.get(0).get(0) + "'");
		assertEquals("130", first(send("<ItemServiceQueryRq><FullName>Consulting</FullName></ItemServiceQueryRq>"), "Price"));
		assertEquals("11", first(send("<ItemInventoryQueryRq><FullName>Widget</FullName></ItemInventoryQueryRq>"), "SalesPrice"));
		assertEquals(1, update("DELETE FROM Items WHERE name = 'Promo'"));
		// After deleting Promo, two items remain, with their updated descriptions and prices.
		assertEquals(List.of(List.of("Consulting", "expert advice", "130"), List.of("Widget", "a widget", "11")), query("SELECT name, description, price FROM Items"));
		// Even without a name, the default type applies first, so the error names ItemService.
		assertRejected("INSERT INTO Items (type, price) VALUES ('Service', 1)", "The Name property must be set to add a ItemService.");
	}
}
