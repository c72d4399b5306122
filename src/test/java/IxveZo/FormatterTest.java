package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL functions and formatters as SELECT reaches them by name, over the socket.
 */
class FormatterTest {
	static SessionServer server;
	static Connection connection;
	static Statement s;

	@BeforeAll
	static void start() throws Exception {
		server = new SessionServer(0, "admin", "secret", "URL=http://127.0.0.1:1");
		server.start();
		Thread t = new Thread(server::serve);
		t.setDaemon(true);
		t.start();
		connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/QuickBooks", "admin", "secret");
		s = connection.createStatement();
	}

	@AfterAll
	static void stop() throws Exception {
		connection.close();
		server.stop();
	}

	static String[] row(String sql) throws SQLException {
		try (ResultSet rs = s.executeQuery(sql)) {
			assertTrue(rs.next());
			String[] r = new String[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < r.length; i++) r[i] = rs.getString(i + 1);
			return r;
		}
	}

	static String one(String sql) throws SQLException {
		return row(sql)[0];
	}

	static String error(String sql) {
		return assertThrows(SQLException.class, () -> s.executeQuery(sql)).getMessage();
	}

	@Test
	void selectCallsFunctionsAndFormattersByName() throws Exception {
		String feb = LocalDate.of(2024, 1, 31).plusMonths(1) + " 00:00:00";
		assertArrayEquals(new String[] { "4", "def", feb }, row("SELECT LEN('abcd'), RIGHT('abcdef', 3), DATEADD('mm', 1, '2024-01-31')"));
		assertArrayEquals(new String[] { String.valueOf("abcdef".contains("cd")), "a1b2".replaceAll("[0-9]", "") },
				row("SELECT CONTAINS('abcdef', 'cd'), REGEXREPLACE('a1b2', '[0-9]', '')"));
		assertTrue(error("SELECT CONTAINS('abc')").contains("You must set at least one parameter."));
		assertTrue(error("SELECT NOSUCH('abc')").contains("The formatter 'NOSUCH' could not be found."));
		assertTrue(error("SELECT HTMLCOLOR('abc')").contains("Not support this formatter."));
	}

	@Test
	void aFunctionOfNullTakesNullAsItsValue() throws Exception {
		assertArrayEquals(new String[] { "8", null }, row("SELECT LEN('555-0100'), LEN(NULL)"));
	}

	@Test
	void concatWithNullIsNull() throws Exception {
		assertArrayEquals(new String[] { "ab", null }, row("SELECT CONCAT('a', 'b'), CONCAT('a', NULL)"));
	}

	@Test
	void dateAddAddsToEachPart() throws Exception {
		assertEquals("2024-07-31", one("SELECT DATEADD('q', 2, '2024-01-31T00:00:00', 'yyyy-MM-dd')"));
		assertEquals("2023-12-31 23:00:00", one("SELECT DATEADD('hh', -1, '2024-01-01')"));
		assertEquals("2024-01-15 00:00:00", one("SELECT DATEADD('wk', 2, '2024-01-01')"));
		assertTrue(error("SELECT DATEADD('mcs', 1, '2024-01-01')").contains("Microsecond is not yet supported."));
		assertTrue(error("SELECT DATEADD('x', 1, '2024-01-01')").contains("Invalid date part string [x]."));
		assertTrue(error("SELECT DATEADD('d', 'one', '2024-01-01')").contains("You must provide an integer. Provided [one]."));
		assertTrue(error("SELECT RIGHT('abc', -1)").contains("You must provide a positive number"));
	}

	@Test
	void stringFormattersTakeTheFirstArgumentAsValue() throws Exception {
		assertArrayEquals(new String[] { "abcde", "de", "Acme Inc", "c", "a", "5" }, row("SELECT SUBSTRING('abcdef', 1), SUBSTRING('abcdef', 1, 2),"
				+ " REMOVE('Acme Widgets Inc', 4, 8), RSPLIT('a/b/c', '/', 1), RSPLIT('a/b/c', '/', -1), LENGTH('hello')"));
		assertArrayEquals(new String[] { "yes", "no", "false", null }, row("SELECT CONTAINS('abc', 'b', 'yes', 'no'), CONTAINS('abc', 'z', 'yes', 'no'),"
				+ " CONTAINS(NULL, 'z'), SUBSTRING(NULL, 1)"));
		assertArrayEquals(new String[] { "abX", "abc" }, row("SELECT REGEXREPLACE('abc', 'c', 'X', 1), REGEXREPLACE('abc', 'c', 'X', 10)"));
	}

	@Test
	void dateFormattersCompareAndConvert() throws Exception {
		assertArrayEquals(new String[] { "-1", "0", "1" }, row("SELECT DATECOMPARE('2024-01-02', '2024-01-01'), DATECOMPARE('2024-01-01', '2024-01-01'),"
				+ " DATECOMPARE('2023-01-01', '2024-01-01')"));
		ZonedDateTime utc = ZonedDateTime.of(2024, 1, 15, 8, 0, 0, 0, ZoneOffset.UTC);
		assertEquals("2024-01-15T08:00:00", one("SELECT TOUTC('2024-01-15T10:00:00+02:00', 's')"));
		assertEquals(utc.format(DateTimeFormatter.RFC_1123_DATE_TIME), one("SELECT TOUTC('2024-01-15T08:00:00Z', 'r')"));
		assertEquals(utc.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.US)), one("SELECT TOUTC('2024-01-15 08:00', 'D')"));
		long fileTime = (utc.toEpochSecond() + 11644473600L) * 10000000L;
		assertEquals(String.valueOf(fileTime), one("SELECT TOUTC('Mon, 15 Jan 2024 08:00:00 GMT', 'file')"));
		assertEquals(String.valueOf(LocalDate.now().getYear()), one("SELECT CURRENT_DATE('yyyy')"));
	}

	@Test
	void dirExistsAsksTheFileSystem() throws Exception {
		File dir = Files.createTempDirectory("fmt").toFile();
		File file = new File(dir, "f.txt");
		assertTrue(file.createNewFile());
		String d = dir.getPath().replace("\\", "\\\\"), f = file.getPath().replace("\\", "\\\\");
		assertArrayEquals(new String[] { "true", "no", "no" }, row("SELECT DIREXISTS('" + d + "'), DIREXISTS('" + f + "', 'yes', 'no'), DIREXISTS('" + d + "/x', 'yes', 'no')"));
	}

	@Test
	void yuiButtonIncludesItsResourcesOncePerPage() throws Exception {
		Formatter f = new ExtensionLoader().loadFormatter("yuibutton", new ConnectionContext());
		String first = f.format(null, new String[] { "b1", "It's", "go" });
		assertTrue(first.contains("<script type='text/javascript' src='/build/button/button-min.js'></script>"));
		assertTrue(first.contains("label: 'It\\u0027s'") && first.contains("b1Button.on('click', 'go');"));
		assertFalse(f.format(null, new String[] { "b2" }).contains("button-min.js"));
		assertTrue(error("SELECT YUIBUTTON('x', 'a b')").contains("requires an Id made of letters"));
	}

	@Test
	void everyFormatterIsLoadedUnderItsName() throws Exception {
		for (String name : new String[] { "contains", "current_date", "dateadd", "datecompare", "toutc", "direxists", "htmlcolor", "len", "length",
				"regexreplace", "remove", "right", "rsplit", "substring", "yuibutton" }) {
			Formatter f = new ExtensionLoader().loadFormatter(name, new ConnectionContext());
			assertEquals(ExtensionLoader.FORMATTER_PREFIX + name, new ResourceDescriptor(f.getClass(), name, ResourceDescriptor.TYPE_ATTRIBUTE).getIdentifier());
		}
		assertEquals("int", FunctionRegistry.lookup("len").returnType);
	}
}
