package IxveZo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import qbstub.QuickBooksStandIn;

/**
 * What the table tests share: the QuickBooks stand-in and the SQL server started in-process on
 * free ports (the connection string pages by 2), a JDBC connection as users make it, and QBXML
 * sent to the stand-in to set up a company.
 */
abstract class SqlTestSupport {
	static QuickBooksStandIn qb;
	static SessionServer server;

	@BeforeAll
	static void startServers() throws Exception {
		// Port 0 on both servers gives free ports; the connection string reads the backend's port
		// after start.
		qb = new QuickBooksStandIn(0);
		qb.start();
		// Pagesize=2 makes any query over more than two records fetch several pages. QBXMLVersion
		// matches the version send declares.
		server = new SessionServer(0, "admin", "secret", "URL=http://127.0.0.1:" + qb.getPort() + ";Pagesize=2;QBXMLVersion=13.0;SupportEnhancedSQL=true");
		server.start();
		Thread t = new Thread(server::serve);
		t.setDaemon(true);
		t.start();
	}

	@AfterAll
	static void stopServers() throws Exception {
		// The SQL server goes first because it is a client of qb.
		server.stop();
		qb.stop();
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/QuickBooks", "admin", "secret");
	}

	/** Runs an SQL query and gives its rows, each as its column values. */
	static List<List<String>> query(String sql) throws SQLException {
		List<List<String>> rows = new ArrayList<List<String>>();
		try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				// JDBC columns count from 1.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	static int update(String sql) throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			return s.executeUpdate(sql);
		}
	}

	/** Sends QBXML requests to the stand-in as a client would. */
	static String send(String requests) {
		return qb.process("<?xml version=\"1.0\" ?><?qbxml version=\"13.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + requests + "</QBXMLMsgsRq></QBXML>");
	}

	static String first(String xml, String tag) {
		// Only elements holding plain text match; the first one is returned, or null if there is
		// none. tag goes into the regex unescaped.
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The requests the stand-in received since the given count. */
	static List<String> requestsSince(int count) {
		List<String> all = qb.getRequests();
		// subList is a view of all; copying it gives callers a list that later requests leave
		// unchanged.
		return new ArrayList<String>(all.subList(count, all.size()));
	}
}
