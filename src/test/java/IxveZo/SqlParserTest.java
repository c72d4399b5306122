/*
 * Parses statements with ParsedStatement and inspects the trees it returns. WHERE conditions are
 * evaluated against one fixed row through an EvalContext that lowercases column names, so column
 * lookups ignore case. Other tests check rewrites of the condition tree, SELECT clause fields,
 * multi-statement input and parse errors.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules of the SQL parser that the engine and the QuickBooks push-down rest on.
 */
class SqlParserTest {
	/**
	 * memo is present but null, so hasColumn is true while its value is NULL.
	 */
	static Map<String, String> row = new HashMap<String, String>();
	static {
		row.put("name", "Abercrombie");
		row.put("balance", "250.5");
		row.put("memo", null);
	}

	static EvalContext ctx = new EvalContext() {
		public boolean hasColumn(String name) { return row.containsKey(name.toLowerCase()); }
		public String getValue(String name) { return row.get(name.toLowerCase()); }
		// Ignores the function name and returns the length of the first argument, so LEN(Name)
		// gives 11 for "Abercrombie".
		public String callFunction(String name, String[] args) { return String.valueOf(args[0].length()); }
	};

	static QueryTarget select(String sql) {
		// Casting to QueryTarget only works for a SELECT with FROM; a table-free SELECT parses to
		// another type, as shown below.
		return (QueryTarget) ParsedStatement.parse(sql, null, null).statement;
	}

	static boolean where(String condition) throws Exception {
		return (Boolean) select("SELECT * FROM Customers WHERE " + condition).where.evaluate(ctx);
	}

	@Test
	void conditionsEvaluate() throws Exception {
		// 'ab%' matches "Abercrombie", so LIKE ignores case, and 250.5 > 100 compares as numbers.
		assertTrue(where("Name LIKE 'ab%' AND Balance > 100"));
		assertTrue(where("Balance BETWEEN 200 AND 300 AND Memo IS NULL"));
		assertTrue(where("Name IN ('x', 'ABERCROMBIE') OR Balance < 0"));
		assertFalse(where("NOT (Name = 'Abercrombie' OR Balance = 1)"));
		assertTrue(where("100 < Balance AND LEN(Name) = 11"));
		// Every comparison with a NULL memo is false, so even x-or-not-x fails.
		assertFalse(where("Memo = 'x' OR Memo <> 'x'"));
	}

	@Test
	void notIsPushedIntoComparisons() {
		// NOT is pushed down by De Morgan's law, turning AND into OR and negating each comparison.
		Condition c = select("SELECT * FROM T WHERE NOT (A = 1 AND B LIKE 'x%')").where;
		LogicalCondition or = (LogicalCondition) c;
		assertEquals(FilterOperator.Or, or.operator);
		assertEquals("<>", ((Comparison) or.left).operator);
		assertEquals("NOT LIKE", ((Comparison) or.right).operator);
	}

	@Test
	void literalOnTheLeftIsMirrored() {
		// "literal <= column" is turned around into "column >= literal", keeping the column on the
		// left.
		Comparison c = (Comparison) select("SELECT * FROM T WHERE '2024-01-01' <= TimeModified").where;
		assertEquals("TimeModified", c.column.name);
		assertEquals(">=", c.operator);
		assertEquals("2024-01-01", c.value.text);
	}

	@Test
	void selectClauses() {
		// LIMIT 5, 10 follows MySQL order: the offset first, then the count.
		QueryTarget q = select("SELECT Name AS n, t.Balance FROM QuickBooks.Customers t ORDER BY Name DESC LIMIT 5, 10");
		assertEquals("Customers", q.tableName);
		assertEquals("QuickBooks", q.schemaName);
		assertEquals("t", q.alias);
		assertEquals("n", q.columns.get(0).alias);
		assertEquals("t", q.columns.get(1).table);
		assertEquals(SortOrder.Desc, q.orderDirections.get(0));
		assertEquals(5, q.offset);
		assertEquals(10, q.limit);
	}

	@Test
	void statementsAndErrors() {
		// Splits on semicolons, accepts several VALUES rows, and drops the @ from EXEC argument
		// names.
		ParsedStatement[] all = ParsedStatement.parseAll("SELECT 1; INSERT INTO T (A, B) VALUES ('x', 2), ('y', 3); EXEC P @a = 'v'", null, null);
		assertEquals(3, all.length);
		assertTrue(all[0].statement instanceof CaseExpression);
		assertEquals(2, ((InsertStatement) all[1].statement).rows.size());
		assertEquals("a", ((CommandStatement) all[2].statement).argumentNames.get(0));
		// A condition cut short reports the end of statement, and an unclosed quote is also a
		// parse error.
		ParseException e = assertThrows(ParseException.class, () -> ParsedStatement.parse("SELECT A FROM T WHERE A =", null, null));
		assertTrue(e.getMessage().contains("end of statement"));
		assertThrows(ParseException.class, () -> ParsedStatement.parse("SELECT 'open", null, null));
	}
}
