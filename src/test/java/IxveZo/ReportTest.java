/*
 * Runs the GeneralDetailReport procedure and CreateReportSchema through SQL over two bills and two
 * checks set up once. The tests then compare chosen columns of the result rows. Each result row
 * begins with its row type, such as TitleData, DataRow, TextRow or SubtotalRow, and rows() filters
 * by that type and keeps the requested columns. line, bill and check build the qbXML add requests
 * that company() sends in a single call. One check is dated today, so a date macro can be shown to
 * pick it instead of an explicit period.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * General Detail reports through SQL (EXEC of the report, a report table made by
 * CreateReportSchema) over bills and checks held by the stand-in.
 */
class ReportTest extends SqlTestSupport {
	@BeforeAll
	static void company() {
		// Across the period used below, the Utilities lines are 120.00 on B-1, 30.00 on B-2 and
		// 80.00 on check 1001. B-2 also has a 45.50 Supplies line. Check 1002 is dated today.
		send("<VendorAddRq><VendorAdd><Name>Power Co</Name></VendorAdd></VendorAddRq><VendorAddRq><VendorAdd><Name>Acme</Name></VendorAdd></VendorAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Checking</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Utilities</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<AccountAddRq><AccountAdd><Name>Supplies</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
				+ "<ClassAddRq><ClassAdd><Name>Admin</Name></ClassAdd></ClassAddRq><ClassAddRq><ClassAdd><Name>Field</Name></ClassAdd></ClassAddRq>"
				+ bill("Power Co", "2024-01-15", "B-1", line("Utilities", "120.00", "Admin"))
				+ bill("Acme", "2024-02-10", "B-2", line("Supplies", "45.50", "Field") + line("Utilities", "30.00", "Field"))
				+ check("1001", "2024-03-05", line("Utilities", "80.00", "Admin"))
				+ check("1002", LocalDate.now().toString(), line("Utilities", "99.00", "Admin")));
	}

	/**
	 * Builds one expense line naming an account, an amount and a class.
	 */
	static String line(String account, String amount, String klass) {
		return "<ExpenseLineAdd><AccountRef><FullName>" + account + "</FullName></AccountRef><Amount>" + amount + "</Amount><ClassRef><FullName>" + klass
				+ "</FullName></ClassRef></ExpenseLineAdd>";
	}

	static String bill(String vendor, String date, String ref, String lines) {
		return "<BillAddRq><BillAdd><VendorRef><FullName>" + vendor + "</FullName></VendorRef><TxnDate>" + date + "</TxnDate><RefNumber>" + ref
				+ "</RefNumber>" + lines + "</BillAdd></BillAddRq>";
	}

	static String check(String ref, String date, String lines) {
		// Every check is drawn on Checking and paid to Power Co.
		return "<CheckAddRq><CheckAdd><AccountRef><FullName>Checking</FullName></AccountRef><PayeeEntityRef><FullName>Power Co</FullName></PayeeEntityRef>"
				+ "<RefNumber>" + ref + "</RefNumber><TxnDate>" + date + "</TxnDate>" + lines + "</CheckAdd></CheckAddRq>";
	}

	/** The given columns (from 0) of the rows of a row type (null: of all rows). */
	static List<List<String>> rows(List<List<String>> result, String rowType, int... columns) {
		// A null rowType keeps every row. Columns are taken in the order given, so rows(r,
		// "DataRow", 4, 9) yields a [Num, Amount] pair per data row.
		List<List<String>> out = new ArrayList<List<String>>();
		for (List<String> r : result) {
			if (rowType != null && !r.get(0).equals(rowType)) continue;
			List<String> picked = new ArrayList<String>();
			for (int c : columns) picked.add(r.get(c));
			out.add(picked);
		}
		return out;
	}

	@Test
	void generalDetailReportByPeriodOrDateMacroWithAnAccountFilter() throws SQLException {
		List<List<String>> r = query("EXEC GeneralDetailReport @reporttype = 'GeneralLedger', @reportperiod = '2024-01-01:2024-03-31', @accountlists = 'Utilities'");
		// In the title row, index 0 is the row type, index 1 is empty, and the column headings
		// start at index 2.
		assertEquals(List.of("TitleData", "", "Type", "Date", "Num", "Name", "Memo", "Account", "Split", "Amount", "STRTYPE"), r.get(0).subList(0, 11));
		// Only Utilities lines come back, so B-2's 45.50 Supplies line is left out. Split, at
		// index 8, names the other account of each posting.
		assertEquals(List.of(List.of("Bill", "2024-01-15", "B-1", "Power Co", "Accounts Payable", "120.00"),
				List.of("Bill", "2024-02-10", "B-2", "Acme", "Accounts Payable", "30.00"), List.of("Check", "2024-03-05", "1001", "Power Co", "Checking", "80.00")),
				rows(r, "DataRow", 2, 3, 4, 5, 8, 9));
		assertEquals(List.of(List.of("Utilities")), rows(r, "TextRow", 1));
		// The subtotal sums the three Utilities amounts: 120.00 + 30.00 + 80.00 = 230.00.
		assertEquals(List.of(List.of("Total Utilities", "230.00")), rows(r, "SubtotalRow", 1, 9));
		// a date macro other than None wins over the period
		r = query("EXEC GeneralDetailReport @reporttype = 'GeneralLedger', @reportdaterangemacro = 'ThisCalendarYear', @reportperiod = '2024-01-01:2024-03-31', "
				+ "@accountlists = 'Utilities'");
		// With ThisCalendarYear in place of the period, the only row returned here is check 1002.
		assertEquals(List.of(List.of("1002", "99.00")), rows(r, "DataRow", 4, 9));
	}

	@Test
	void classFilterAndSeveralTransactionTypesAreAllSent() throws SQLException {
		// Class Admin with both Bill and Check keeps B-1 and 1001, and drops B-2, whose lines are
		// both Field. includecolumns limits the columns after the row type and blank column to
		// Num, Class and Amount.
		List<List<String>> r = query("EXEC GeneralDetailReport @reporttype = 'TxnDetailByAccount', @reportperiod = '2024-01-01:2024-12-31', @classlists = 'Admin', "
				+ "@transactiontypes = 'Bill, Check', @includecolumns = 'RefNumber, Class, Amount', @detaillevel = 'AllExceptSummary'");
		assertEquals(List.of(List.of("TitleData", "Num", "Class", "Amount"), List.of("DataRow", "B-1", "Admin", "120.00"), List.of("DataRow", "1001", "Admin", "80.00")),
				rows(r, null, 0, 2, 3, 4));
	}

	@Test
	void reportTypeOutsideTheListGivesTheValidationMessage() {
		SQLException e = assertThrows(SQLException.class, () -> query("EXEC GeneralDetailReport @reporttype = 'BalanceOfPayments'"));
		assertTrue(e.getMessage().contains("DetailReportType parsing error. The value [BalanceOfPayments] is not recognized as a valid value."), e.getMessage());
	}

	@Test
	void createReportSchemaMakesATableThatSelectReads() throws SQLException {
		// CreateReportSchema returns one row: the new table's name and its column list, where
		// RowType and Column1 hold the first two report columns.
		assertEquals(List.of(List.of("UtilityLedger", "RowType, Column1, Type, Date, Num, Name, Memo, Account, Split, Amount")),
				query("EXEC CreateReportSchema @tablename = 'UtilityLedger', @reportname = 'GeneralDetailReport', @reporttype = 'GeneralLedger', "
						+ "@reportperiod = '2024-01-01:2024-03-31', @accountlists = 'Utilities'"));
		// The new table is read like any other: filtered by RowType and an Amount comparison, then
		// sorted by Date. B-2's 30.00 line fails Amount > 50.
		assertEquals(List.of(List.of("B-1", "2024-01-15", "120.00"), List.of("1001", "2024-03-05", "80.00")),
				query("SELECT Num, Date, Amount FROM UtilityLedger WHERE RowType = 'DataRow' AND Amount > 50 ORDER BY Date"));
		// Date keeps the type date in the generated table.
		assertTrue(query("DESCRIBE UtilityLedger").stream().anyMatch(c -> c.get(0).equals("Date") && c.get(1).equals("date")));
	}
}
