/*
 * Checks the metadata tables and the server-side prepared statements. The sys_* tables must agree
 * with SHOW TABLES, DESCRIBE and each other, and the key, procedure and connection-property rows
 * are pinned exactly. With useServerPrepStmts=true, the MariaDB driver sends parameters and
 * receives rows in binary form, so typed values, NULLs and re-execution are checked on that path.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sys_* metadata tables (from the same schema as SHOW and DESCRIBE) and a server-side prepared
 * statement whose parameters and rows go in the binary protocol.
 */
class MetadataTest extends SqlTestSupport {
	@Test
	void metadataTablesAnswerFromTheSchema() throws SQLException {
		List<List<String>> tables = query("SELECT TableName FROM sys_tables"), shown = query("SHOW TABLES");
		// Tables and views together must give the same set as SHOW TABLES.
		tables.addAll(query("SELECT TableName FROM sys_views"));
		assertTrue(tables.size() == shown.size() && tables.containsAll(shown), tables + " " + shown);
		assertEquals(List.of(List.of("TABLE")), query("SELECT TableType FROM sys_tables WHERE TableName = 'Classes'"));
		List<List<String>> described = query("DESCRIBE Classes");
		List<List<String>> columns = query("SELECT ColumnName, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'Classes' ORDER BY Ordinal");
		assertEquals(described.size(), columns.size());
		// Name can be written, but FullName is read-only.
		assertTrue(columns.contains(List.of("Name", "0")) && columns.contains(List.of("FullName", "1")), columns.toString());
		assertEquals(columns, query("SELECT ColumnName, IsReadOnly FROM sys_viewcolumns WHERE TableName = 'Classes' ORDER BY Ordinal"));
		// Arrays.asList is used because the first row holds a null, which List.of rejects. The id
		// row is a key with no referenced table, and BillPaymentId is a foreign key to
		// BillPaymentChecks.
		assertEquals(List.of(java.util.Arrays.asList("id", "1", "0", null), List.of("BillPaymentId", "0", "1", "BillPaymentChecks")),
				query("SELECT ColumnName, IsKey, IsForeignKey, ReferencedTableName FROM sys_keycolumns WHERE TableName = 'BillPaymentChecksAppliedTo'"));
		assertEquals(List.of(List.of("GetDeleted"), List.of("ListMerge"), List.of("TestConnection"), List.of("CloseConnection")),
				query("SELECT ProcedureName FROM sys_procedures"));
		// Only table is required, which matches the error GetDeleted gives without it.
		assertEquals(List.of(List.of("table", "1"), List.of("startmodifieddate", "0"), List.of("endmodifieddate", "0")),
				query("SELECT ColumnName, IsRequired FROM sys_procedureparameters WHERE ProcedureName = 'GetDeleted' ORDER BY Ordinal"));
		assertEquals(List.of(List.of("Firewall Type", "NONE,TUNNEL,SOCKS4,SOCKS5", "NONE")),
				query("SELECT NAME, `VALUES`, `DEFAULT` FROM sys_connection_props WHERE NAME = 'Firewall Type'"));
		// A WHERE that is always false must give zero rows, not an error.
		assertEquals(0, query("SELECT * FROM sys_procedures WHERE 1 = 0").size());
	}

	@Test
	void preparedStatementsCarryTypedValuesInTheBinaryProtocol() throws SQLException {
		// The payments below need this customer to exist.
		send("<CustomerAddRq><CustomerAdd><Name>Prep</Name></CustomerAdd></CustomerAddRq>");
		try (Connection c = connect("&useServerPrepStmts=true")) {
			try (PreparedStatement p = c.prepareStatement("INSERT INTO ReceivePayments (customername, referencenumber, date, amount, memo) VALUES (?, ?, ?, ?, ?)")) {
				p.setString(1, "Prep");
				p.setString(2, "PS-1");
				p.setDate(3, Date.valueOf("2024-05-06"));
				p.setBigDecimal(4, new BigDecimal("125.50"));
				// The memo is sent as a typed NULL, which the row read below must return as null.
				p.setNull(5, Types.VARCHAR);
				assertEquals(1, p.executeUpdate());
			}
			assertEquals("125.50", first(send("<ReceivePaymentQueryRq><RefNumber>PS-1</RefNumber></ReceivePaymentQueryRq>"), "TotalAmount"));
			try (PreparedStatement p = c.prepareStatement("SELECT referencenumber, amount, date, timecreated, memo, customername FROM ReceivePayments "
					+ "WHERE referencenumber = ? AND amount > ? AND date = ?")) {
				p.setString(1, "PS-1");
				p.setBigDecimal(2, new BigDecimal("100"));
				p.setDate(3, Date.valueOf("2024-05-06"));
				try (ResultSet rs = p.executeQuery()) {
					assertTrue(rs.next());
					assertEquals("PS-1", rs.getString(1));
					assertEquals(0, new BigDecimal("125.50").compareTo(rs.getBigDecimal(2)));
					assertEquals(Date.valueOf("2024-05-06"), rs.getDate(3));
					assertNotNull(rs.getTimestamp(4));
					assertNull(rs.getString(5));
					// In the binary row, a NULL takes no bytes, so the next column must be read
					// from where the NULL would have been.
					assertEquals("Prep", rs.getString(6), "the value after a NULL is read in its place");
					assertFalse(rs.next());
				}
				// Only the first parameter changes. Running the same statement again must use the
				// new value and find no rows.
				p.setString(1, "PS-2");
				try (ResultSet rs = p.executeQuery()) {
					assertFalse(rs.next(), "executed again with other values");
				}
			}
		}
	}

	/**
	 * Appends driver options to the connection URL, so this test can request server-side prepared
	 * statements.
	 */
	static Connection connect(String options) throws SQLException {
		return java.sql.DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/QuickBooks?user=admin&password=secret" + options);
	}
}
