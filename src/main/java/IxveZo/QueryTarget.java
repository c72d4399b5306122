/*
 * Parses a SELECT by recursive descent over a TokenReader. parse reads the select list, an
 * optional FROM table with its alias, then WHERE, GROUP BY, ORDER BY and LIMIT into the public
 * fields. Expressions descend additive, multiplicative, unary, primary, so * binds tighter than +.
 * Conditions descend OR, AND, NOT, comparison, so AND binds tighter than OR. Expression methods
 * start with the construct's first token current and leave its last token current, so callers step
 * with reader.next() first. Condition methods start just before their first token.
 */
package IxveZo;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A SELECT statement: its select list, table, WHERE, GROUP BY, ORDER BY and LIMIT. It also holds
 * the expression and condition parsers the other statements use.
 */
class QueryTarget extends SqlStatement {
	/**
	 * These words end an expression, so a bare word after an item is taken as an alias only if it
	 * is not listed here. isReserved never treats a quoted token as reserved.
	 */
	private static final List<String> RESERVED = Arrays.asList("from", "where", "group", "order", "limit", "offset", "union",
			"and", "or", "not", "as", "on", "join", "inner", "left", "right", "having", "when", "then", "else", "end", "asc",
			"desc", "into", "values", "set", "like", "in", "is", "between", "select");

	/**
	 * The select list in order. Items may be FormulaColumn, FunctionColumn or CaseColumn as well
	 * as plain ColumnInfo.
	 */
	public Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
	/** The table alias of FROM. */
	public String alias;
	/** The WHERE condition, under the name the metadata queries use. */
	public Condition condition;
	public boolean distinct;
	public Vector<ColumnInfo> groupBy = new Vector<ColumnInfo>();
	public Vector<ColumnInfo> orderBy = new Vector<ColumnInfo>();
	public Vector<SortOrder> orderDirections = new Vector<SortOrder>();
	/**
	 * -1 means no LIMIT was given. offset stays 0 unless LIMIT supplies one.
	 */
	public int limit = -1;
	public int offset = 0;

	public QueryTarget() {
	}

	/**
	 * Parses a SELECT whose SELECT keyword is the reader's current token.
	 */
	public static QueryTarget parse(TokenReader reader) throws ParseException {
		QueryTarget q = new QueryTarget();
		q.parseColumns(reader, true);
		if (reader.accept("from")) {
			q.parseTable(reader);
			// An alias follows AS, or is any bare non-reserved word. In "FROM Customer c WHERE
			// ..." it takes c, and it stops at WHERE because where is reserved.
			if (reader.accept("as") || (reader.peek().type == TokenType.Word && !isReserved(reader.peek()))) {
				q.alias = reader.next().text;
			}
		}
		q.parseTail(reader);
		return q;
	}

	/** Reads [db.]table from the next tokens. */
	void parseTable(TokenReader reader) throws ParseException {
		Token t = reader.next();
		if (t.type != TokenType.Word) reader.error(Messages.get("Expected a table name."));
		tableName = t.text;
		// A dotted name moves the first part to schemaName: "qb.Customer" gives schemaName qb and
		// tableName Customer.
		if (reader.accept(".")) {
			schemaName = tableName;
			tableName = reader.next().text;
		}
	}

	/** WHERE, GROUP BY, ORDER BY and LIMIT. */
	void parseTail(TokenReader reader) throws ParseException {
		if (reader.accept("where")) {
			where = parseCondition(reader);
			// The same condition is kept in both where and condition, so readers of either field
			// see it.
			condition = where;
		}
		if (reader.accept("group")) {
			reader.expect("by");
			do {
				// Moves onto the item's first token, as parseColumn requires. The same step
				// appears before every parseColumn call.
				reader.next();
				ColumnInfo[] c = new ColumnInfo[1];
				parseColumn(reader, true, null, c);
				groupBy.add(c[0]);
			} while (reader.accept(","));
		}
		if (reader.accept("order")) {
			reader.expect("by");
			do {
				reader.next();
				ColumnInfo[] c = new ColumnInfo[1];
				parseColumn(reader, true, null, c);
				orderBy.add(c[0]);
				SortOrder dir = SortOrder.Asc;
				// Sorting is ascending unless ASC or DESC follows. capitalize turns "DESC" or
				// "desc" into "Desc" for SortOrder.parse.
				if (reader.peek().is("asc") || reader.peek().is("desc")) dir = SortOrder.parse(capitalize(reader.next().text));
				orderDirections.add(dir);
			} while (reader.accept(","));
		}
		if (reader.accept("limit")) {
			limit = readInt(reader);
			// The comma form puts the offset first: "LIMIT 5, 10" gives offset 5 and limit 10.
			if (reader.accept(",")) {
				offset = limit;
				limit = readInt(reader);
			} else if (reader.accept("offset")) {
				offset = readInt(reader);
			}
		}
	}

	private static int readInt(TokenReader reader) throws ParseException {
		Token t = reader.next();
		if (t.type != TokenType.Number) reader.error(Messages.get("Expected a number."));
		// The number token must fit Integer.parseInt. Text such as "1.5" makes it throw
		// NumberFormatException.
		return Integer.parseInt(t.text);
	}

	static String capitalize(String s) {
		// Expects at least one character: "desc" becomes "Desc".
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	static boolean isReserved(Token t) {
		return !t.quoted && RESERVED.contains(t.text.toLowerCase());
	}

	/**
	 * Parses the select list; the reader's next token is its first item.
	 * @param allowStar  whether * may be selected (only when there is a table)
	 */
	public void parseColumns(TokenReader reader, boolean allowStar) throws ParseException {
		// DISTINCT counts only as the very first token of the list.
		if (reader.accept("distinct")) distinct = true;
		do {
			reader.next();
			ColumnInfo[] c = new ColumnInfo[1];
			parseColumn(reader, false, null, c);
			// Without a table, a bare * is reported as "No tables used.".
			if (c[0].kind == ColumnKind.Star && !allowStar) reader.error(Messages.get("No tables used."));
			columns.add(c[0]);
		} while (reader.accept(","));
	}

	/**
	 * Parses one expression whose first token is the reader's current token; on return the current
	 * token is its last one.
	 * @param noAlias  true where no alias may follow (CASE results, ORDER BY, arguments)
	 * @param parent   the function whose argument this is, or null
	 * @param result   receives the parsed item
	 */
	public void parseColumn(TokenReader reader, boolean noAlias, Object parent, ColumnInfo[] result) throws ParseException {
		ColumnInfo col = parseAdditive(reader, parent);
		if (!noAlias) {
			// After AS, the next token's text is the alias whatever its type. Without AS, a word
			// or string such as 'Customer Name' becomes the alias unless it is reserved.
			if (reader.accept("as")) col.alias = reader.next().text;
			else if ((reader.peek().type == TokenType.Word || reader.peek().type == TokenType.Str) && !isReserved(reader.peek())) col.alias = reader.next().text;
		}
		result[0] = col;
	}

	private ColumnInfo parseAdditive(TokenReader reader, Object parent) throws ParseException {
		Token first = reader.current();
		// Operands come from parseMultiplicative, so "a + b * c" gives operands [a, b * c] with
		// operators [+].
		ColumnInfo left = parseMultiplicative(reader, parent);
		return parseOperators(reader, left, first, parent, new String[] { "+", "-", "||" }, true);
	}

	private ColumnInfo parseMultiplicative(TokenReader reader, Object parent) throws ParseException {
		Token first = reader.current();
		ColumnInfo left = parseUnary(reader, parent);
		return parseOperators(reader, left, first, parent, new String[] { "*", "/", "%" }, false);
	}

	private ColumnInfo parseOperators(TokenReader reader, ColumnInfo left, Token first, Object parent, String[] ops, boolean additive) throws ParseException {
		// f is created only when an operator is found, so a lone operand is returned unwrapped.
		FormulaColumn f = null;
		while (true) {
			String op = null;
			// At most one of ops can equal the token, so op is either that operator or null.
			for (String o : ops) if (reader.peek().type == TokenType.Operator && reader.peek().text.equals(o)) op = o;
			if (op == null) break;
			// The first next() lands on the operator, and the second on the right operand's first
			// token.
			reader.next();
			reader.next();
			ColumnInfo right = additive ? parseMultiplicative(reader, parent) : parseUnary(reader, parent);
			if (f == null) {
				f = new FormulaColumn("");
				f.operands.add(left);
			}
			f.operators.add(op);
			// Chains stay flat and left to right: "a - b - c" gives operands [a, b, c] and
			// operators [-, -].
			f.operands.add(right);
		}
		if (f == null) return left;
		// The formula's column is its source text, from its first token to its last.
		f.column = reader.textBetween(first, reader.current());
		return f;
	}

	private ColumnInfo parseUnary(TokenReader reader, Object parent) throws ParseException {
		Token t = reader.current();
		if (t.type == TokenType.Operator && t.text.equals("-")) {
			Token n = reader.next();
			// A minus before a number folds into one negative literal: "-5" gives the literal
			// "-5".
			if (n.type == TokenType.Number) return literal("-" + n.text, n);
			// Any other negation becomes 0 minus the operand: "-a" gives operands [0, a] with
			// operator [-].
			FormulaColumn f = new FormulaColumn("");
			f.operands.add(literal("0", n));
			f.operators.add("-");
			f.operands.add(parseUnary(reader, parent));
			f.column = reader.textBetween(t, reader.current());
			return f;
		}
		return parsePrimary(reader, parent);
	}

	/**
	 * The token is kept as the literal's type, and valueToken later reads its type from it.
	 */
	private static ColumnInfo literal(String text, Token type) {
		ColumnInfo c = new ColumnInfo("", text, "", type);
		c.kind = ColumnKind.Literal;
		return c;
	}

	private ColumnInfo parsePrimary(TokenReader reader, Object parent) throws ParseException {
		Token t = reader.current();
		switch (t.type) {
		// Strings, numbers and @parameters all become literals carrying their token text.
		case Str:
		case Number:
		case Parameter:
			return literal(t.text, t);
		case Variable: {
			ColumnInfo c = new ColumnInfo(t.text);
			return c;
		}
		case Operator:
			if (t.text.equals("*")) {
				ColumnInfo c = new ColumnInfo("*");
				c.kind = ColumnKind.Star;
				return c;
			}
			// A parenthesised expression returns its inner item without a wrapper. expect(")")
			// consumes the closing parenthesis.
			if (t.text.equals("(")) {
				reader.next();
				ColumnInfo inner = parseAdditive(reader, parent);
				reader.expect(")");
				return inner;
			}
			reader.error(Messages.get("Expected an expression."));
		case Word:
			break;
		default:
			reader.error(Messages.get("Expected an expression."));
		}
		if (!t.quoted) {
			// An unquoted NULL becomes a literal with null text.
			if (t.is("null")) return literal(null, t);
			// TRUE and FALSE become the numbers "1" and "0".
			if (t.is("true") || t.is("false")) return literal(t.is("true") ? "1" : "0", new Token("", TokenType.Number));
			if (t.is("case") && reader.peek().is("when")) return parseCase(reader, parent);
			// A reserved word may only name a function: "LEFT(Name, 3)" parses, and a bare LEFT is
			// reported.
			if (isReserved(t) && !reader.peek().is("(")) reader.error(Messages.get("Expected an expression."));
		}
		if (reader.peek().is("(") && !t.quoted) {
			FunctionColumn f = new FunctionColumn(t.text, "");
			reader.next();
			if (!reader.accept(")")) {
				// A DISTINCT inside the parentheses is consumed and not recorded on f.
				reader.accept("distinct");
				do {
					reader.next();
					ColumnInfo[] a = new ColumnInfo[1];
					parseColumn(reader, true, f, a);
					f.arguments.add(a[0]);
				} while (reader.accept(","));
				reader.expect(")");
			}
			// Only COUNT is marked as an aggregate.
			f.aggregate = t.is("count");
			f.column = reader.textBetween(t, reader.current());
			return f;
		}
		// A qualified name becomes table plus column: "c.Name" gives table c and column Name, and
		// "c.*" gives a star limited to c.
		if (reader.peek().is(".")) {
			reader.next();
			Token name = reader.next();
			if (name.is("*")) {
				ColumnInfo c = new ColumnInfo(t.text, "*", "", Token.DEFAULT);
				c.kind = ColumnKind.Star;
				return c;
			}
			return new ColumnInfo(t.text, name.text, "", Token.DEFAULT);
		}
		return new ColumnInfo(t.text);
	}

	/** CASE WHEN ... END inside an expression; the current token is CASE. */
	private ColumnInfo parseCase(TokenReader reader, Object parent) throws ParseException {
		Token first = reader.current();
		CaseColumn c = new CaseColumn("");
		c.conditions = new Vector<Condition>();
		c.results = new Vector<ColumnInfo>();
		while (reader.accept("when")) {
			// parseCondition starts before its first token, so no next() comes before it, unlike
			// before each result.
			c.conditions.add(parseCondition(reader));
			reader.expect("then");
			reader.next();
			ColumnInfo[] r = new ColumnInfo[1];
			parseColumn(reader, true, parent, r);
			c.results.add(r[0]);
		}
		if (reader.accept("else")) {
			reader.next();
			ColumnInfo[] r = new ColumnInfo[1];
			parseColumn(reader, true, parent, r);
			c.elseResult = r[0];
		}
		reader.expect("end");
		c.column = reader.textBetween(first, reader.current());
		// The CASE item is named by its own source text.
		c.name = c.column;
		return c;
	}

	/**
	 * Parses a condition whose first token is the reader's next token; on return the current token
	 * is its last one. NOT is pushed into the comparisons.
	 */
	public Condition parseCondition(TokenReader reader) throws ParseException {
		Condition left = parseAnd(reader);
		while (reader.accept("or")) {
			// Left-associative and below AND: "a=1 OR b=2 AND c=3" gives Or(a=1, And(b=2, c=3)).
			left = new LogicalCondition(FilterOperator.fromName("Or"), left, parseAnd(reader));
		}
		return left;
	}

	private Condition parseAnd(TokenReader reader) throws ParseException {
		Condition left = parseNot(reader);
		// && is accepted as AND.
		while (reader.accept("and") || reader.accept("&&")) {
			left = new LogicalCondition(FilterOperator.fromName("And"), left, parseNot(reader));
		}
		return left;
	}

	private Condition parseNot(TokenReader reader) throws ParseException {
		// NOT and ! negate the following NOT-level condition, so "NOT NOT x = 1" negates twice.
		if (reader.accept("not") || reader.accept("!")) return LogicalCondition.negate(parseNot(reader));
		// A "(" may open a grouped condition or an expression such as "(a + b) > 3". The condition
		// is tried first.
		if (reader.peek().is("(")) {
			int mark = reader.getPosition();
			try {
				reader.next();
				Condition inner = parseCondition(reader);
				reader.expect(")");
				return inner;
			} catch (ParseException e) {
				// For "(a + b) > 3" the inner parse meets ")" where it wanted an operator, so it
				// rewinds to the "(" and parses a comparison.
				reader.setPosition(mark);
			}
		}
		return parseComparison(reader);
	}

	private Condition parseComparison(TokenReader reader) throws ParseException {
		reader.next();
		ColumnInfo[] l = new ColumnInfo[1];
		parseColumn(reader, true, null, l);
		ColumnInfo left = l[0];
		// NOT may stand between operand and operator, as in "x NOT LIKE", "x NOT IN" or "x NOT
		// BETWEEN".
		boolean not = reader.accept("not");
		Token opToken = reader.next();
		String op = opToken.text.toUpperCase();
		Comparison c;
		if (opToken.is("is")) {
			boolean isNot = reader.accept("not");
			reader.expect("null");
			// IS [NOT] NULL carries no value.
			c = comparison(left, isNot ? "IS NOT NULL" : "IS NULL", null);
		} else if (opToken.is("in")) {
			reader.expect("(");
			Vector<Expression> values = new Vector<Expression>();
			Token firstValue = null;
			do {
				reader.next();
				if (firstValue == null) firstValue = reader.current();
				ColumnInfo[] v = new ColumnInfo[1];
				parseColumn(reader, true, null, v);
				values.add(new ColumnValue(v[0]));
			} while (reader.accept(","));
			reader.expect(")");
			c = comparison(left, "IN", null);
			c.values = values;
			// value holds the token of the first list item, and the whole list is in values.
			c.value = firstValue;
		} else if (opToken.is("between")) {
			ColumnInfo low = operand(reader);
			reader.expect("and");
			ColumnInfo high = operand(reader);
			// "x BETWEEN 1 AND 5" becomes x >= 1 AND x <= 5, and NOT negates the whole range.
			Condition range = new LogicalCondition(FilterOperator.fromName("And"), comparison(left, ">=", low), comparison(left, "<=", high));
			return not ? LogicalCondition.negate(range) : range;
		} else if (opToken.is("like") || (opToken.type == TokenType.Operator && Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=", "<=>").contains(op))) {
			if (not && !opToken.is("like")) reader.error(Messages.get("Expected LIKE, IN or BETWEEN after NOT."));
			// The null-safe <=> is stored as "=".
			c = comparison(left, op.equals("<=>") ? "=" : op, operand(reader));
		} else {
			reader.error(Messages.get("Expected a comparison operator."));
			return null;
		}
		return not ? c.negate() : c;
	}

	private ColumnInfo operand(TokenReader reader) throws ParseException {
		reader.next();
		ColumnInfo[] r = new ColumnInfo[1];
		parseColumn(reader, true, null, r);
		return r[0];
	}

	/** Builds a comparison; a literal on the left and a column on the right change places. */
	private static Comparison comparison(ColumnInfo left, String op, ColumnInfo right) {
		// A literal on the left of a column swaps sides and mirrors the operator: "5 < x" becomes
		// "x > 5". = and <> keep their operator.
		if (right != null && left.kind == ColumnKind.Literal && right.kind == ColumnKind.Column) {
			String[][] mirror = { { "<", ">" }, { ">", "<" }, { "<=", ">=" }, { ">=", "<=" } };
			for (String[] m : mirror) if (m[0].equals(op)) { op = m[1]; break; }
			ColumnInfo t = left;
			left = right;
			right = t;
		}
		ColumnReference ref = new ColumnReference(left.table, left.column);
		Comparison c = new Comparison(ref, new ColumnValue(left), op, right == null ? null : valueToken(right), right == null ? null : new ColumnValue(right));
		return c;
	}

	private static Token valueToken(ColumnInfo right) {
		if (right.kind == ColumnKind.Literal) {
			// A literal whose type token is End yields a Str token, and a NULL literal's null text
			// becomes "".
			Token t = new Token(right.column, right.type.type == TokenType.End ? TokenType.Str : right.type.type);
			if (right.column == null) t.text = "";
			return t;
		}
		// A column on the right gives a Word token with its name: "a = b" yields the value token
		// "b".
		return new Token(right.column, TokenType.Word);
	}
}
