/*
 * Starts one SessionServer on a port the OS picks (0) and runs its serve loop on a daemon thread.
 * The tests then reach it through the MariaDB JDBC driver as an ordinary client would. They use
 * only session statements, login, error codes and table-free expressions, checking that answers
 * and MySQL error codes match what the driver expects.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The MySQL-protocol server as clients use it: over a socket, with the MariaDB JDBC driver.
 */
class ServerTest {
	static SessionServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new SessionServer(0, "admin", "secret", "URL=http://127.0.0.1:1");
		server.start();
		Thread t = new Thread(server::serve);
		// As a daemon, the serve thread cannot keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * options follows the slash in the URL: a database name, URL parameters, or nothing.
	 */
	static Connection connect(String options) throws SQLException {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/" + options, "admin", "secret");
	}

	/**
	 * Fails unless there is a row, then returns column 1 of the first row.
	 */
	static String one(Statement s, String sql) throws SQLException {
		try (ResultSet rs = s.executeQuery(sql)) {
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	@Test
	void sessionQueries() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			assertEquals("QuickBooks", one(s, "SHOW DATABASES"));
			// connect("") selects no database, so DATABASE() is NULL until USE runs.
			assertNull(one(s, "SELECT DATABASE()"));
			assertEquals(ServerInfo.PRODUCT_NAME, one(s, "SELECT @@version_comment LIMIT 1"));
			s.execute("USE QuickBooks");
			assertEquals("QuickBooks", one(s, "SELECT DATABASE()"));
			// A user variable persists across statements on the same connection.
			s.execute("SET @d = '2024-01-01'");
			assertEquals("2024-01-01", one(s, "SELECT @d"));
		}
	}

	@Test
	void wrongPasswordIsRefused() {
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/", "admin", "wrong"));
		// 1045 with SQLSTATE 28000 is MySQL's access-denied error, which the driver surfaces
		// unchanged.
		assertEquals(1045, e.getErrorCode());
		assertEquals("28000", e.getSQLState());
	}

	@Test
	void errorsCarryMySqlCodes() throws Exception {
		try (Connection c = connect("QuickBooks"); Statement s = c.createStatement()) {
			SQLException syntax = assertThrows(SQLException.class, () -> s.executeQuery("SELEC 1"));
			// These are MySQL's codes for a parse error (1064), an unknown table (1146) and an
			// unknown system variable (1193).
			assertEquals(1064, syntax.getErrorCode());
			assertEquals("42000", syntax.getSQLState());
			SQLException table = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nothing"));
			assertEquals(1146, table.getErrorCode());
			SQLException var = assertThrows(SQLException.class, () -> s.executeQuery("SELECT @@no_such_variable"));
			assertEquals(1193, var.getErrorCode());
		}
	}

	@Test
	void expressionsWithoutTable() throws Exception {
		// Multiplication binds tighter (1 + 6 = 7), and || here joins strings rather than meaning
		// OR.
		try (Connection c = connect("QuickBooks"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT 1 + 2 * 3 AS n, 'a' || 'b', CASE WHEN 2 > 1 AND NOT 1 = 2 THEN 'yes' ELSE 'no' END")) {
			assertTrue(rs.next());
			assertEquals(7, rs.getInt("n"));
			assertEquals("ab", rs.getString(2));
			assertEquals("yes", rs.getString(3));
		}
	}

	@Test
	void serverSidePreparedStatement() throws Exception {
		// useServerPrepStmts makes the driver prepare on the server and send parameters in binary,
		// so the quote in "it's" comes back untouched.
		try (Connection c = connect("QuickBooks?useServerPrepStmts=true");
				PreparedStatement p = c.prepareStatement("SELECT ? || 'x', ? + 1")) {
			p.setString(1, "it's");
			p.setInt(2, 41);
			try (ResultSet rs = p.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("it'sx", rs.getString(1));
				assertEquals("42", rs.getString(2));
			}
		}
	}
}
