/*
 * Splits an SQL text into statements and parses each one with a TokenReader. parseAll loops over
 * the text, skipping bare semicolons, and hands each statement's first token to parseStatement,
 * which chooses a parser by keyword. It then records the source text that the statement covered.
 * parseSelect and the SHOW branch save the reader position with getPosition and rewind with
 * setPosition, so one form can be tried and another taken if the first does not fit. A tableless
 * SELECT is checked first as a session-value select, then as a CaseExpression, and UNION parts are
 * gathered last.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement of an SQL text, parsed: the statement, its text, and the database it names.
 */
class ParsedStatement extends SelectQuery {
	/**
	 * The statement's source from its first token to the reader's current token; only parseAll
	 * sets it.
	 */
	private String text;

	public String getText() {
		return text;
	}

	/** The database that qualifies the statement's table (db.table), or null. */
	public String getSchemaName() {
		// Null when no statement object was stored.
		return statement == null ? null : statement.schemaName;
	}

	/** Parses the first statement of the text. */
	public static ParsedStatement parse(String sql, Object dialect, String schema) throws ParseException {
		// The whole text is still parsed, so an error in a later statement throws here too;
		// parseAll never returns an empty array, so index 0 exists.
		return parseAll(sql, dialect, schema)[0];
	}

	/** Parses every statement of the text (separated by ;). */
	public static ParsedStatement[] parseAll(String sql, Object dialect, String schema) throws ParseException {
		TokenReader reader = new TokenReader(sql);
		List<ParsedStatement> result = new ArrayList<ParsedStatement>();
		// Empty statements are skipped, so "select 1;; use x" gives two results.
		while (!reader.atEnd()) {
			if (reader.accept(";")) continue;
			Token first = reader.next();
			ParsedStatement p = new ParsedStatement();
			p.statement = parseStatement(reader, first);
			// After the statement's parser returns, the next token must be ";" or the end; any
			// other token is consumed and reported through reader.error.
			if (!reader.atEnd() && !reader.peek().is(";")) {
				reader.next();
				reader.error(Messages.get("Unexpected text after the statement."));
			}
			p.text = reader.textBetween(first, reader.current());
			result.add(p);
		}
		// Text holding nothing but semicolons or whitespace ends here with error 1065.
		if (result.isEmpty()) throw new ParseException(1065, Messages.get("Query was empty"));
		return result.toArray(new ParsedStatement[0]);
	}

	private static SqlStatement parseStatement(TokenReader reader, Token first) throws ParseException {
		if (first.is("select")) return parseSelect(reader);
		if (first.is("insert")) return InsertStatement.parse(reader);
		if (first.is("update")) return UpdateStatement.parse(reader);
		if (first.is("delete")) return DeleteStatement.parse(reader);
		if (first.is("exec") || first.is("execute") || first.is("call")) return CommandStatement.parseExecute(reader);
		// The token after USE is taken as the database name.
		if (first.is("use")) return new UseStatement(reader.next().text);
		if (first.is("set")) return SessionStatement.parseSet(reader);
		if (first.is("describe") || first.is("desc") || first.is("explain")) return SchemaStatement.parseDescribe(reader);
		if (first.is("show")) {
			// The mark lets the reader rewind when the tokens after SHOW are not a variables form,
			// so parseShow sees them from the start.
			int mark = reader.getPosition();
			// Accepts SHOW VARIABLES, SHOW SESSION VARIABLES and SHOW GLOBAL VARIABLES; for "show
			// session status", "session" is consumed but "variables" is not found, so the reset
			// below undoes it.
			if (reader.accept("variables") || (reader.accept("session") || reader.accept("global")) && reader.accept("variables")) {
				SessionStatement s = new SessionStatement(SessionStatement.SHOW_VARIABLES);
				// The optional LIKE pattern is the next token's raw text.
				if (reader.accept("like")) s.pattern = reader.next().text;
				return s;
			}
			reader.setPosition(mark);
			return SchemaStatement.parseShow(reader);
		}
		if (first.is("begin") || first.is("commit") || first.is("rollback") || first.is("start")) {
			while (!reader.atEnd() && !reader.peek().is(";")) reader.next();
			return new SessionStatement(SessionStatement.TRANSACTION);
		}
		if (first.is("flush") || first.is("reset")) {
			while (!reader.atEnd() && !reader.peek().is(";")) reader.next();
			return new CommandStatement(CommandStatement.KIND_REFRESH);
		}
		reader.error(Messages.get("Unknown statement."));
		return null;
	}

	/** SELECT with a table, without one (CaseExpression), of session values, or a UNION. */
	private static SqlStatement parseSelect(TokenReader reader) throws ParseException {
		// Marked so the same tokens can be parsed again as a CaseExpression.
		int mark = reader.getPosition();
		QueryTarget q = QueryTarget.parse(reader);
		if (q.tableName == null) {
			if (SessionStatement.isSessionSelect(q)) {
				SessionStatement s = new SessionStatement(SessionStatement.SELECT);
				s.select = q;
				return s;
			}
			// Where QueryTarget stopped, restored if the CaseExpression attempt fails.
			int end = reader.getPosition();
			reader.setPosition(mark);
			try {
				CaseExpression c = new CaseExpression(reader);
				c.parseTail(reader);
				q = c;
			} catch (ParseException e) {
				throw e;
			} catch (Exception e) {
				reader.setPosition(end);
			}
		}
		if (!reader.peek().is("union")) return q;
		QueryExpression u = new QueryExpression();
		u.parts.add(q);
		// parts[0] is the first select; each UNION adds one part and one entry to all. For
		// example, "select a from t union all select b from u" gives two parts and all = [true].
		// DISTINCT is accepted and dropped.
		while (reader.accept("union")) {
			u.all.add(reader.accept("all"));
			reader.accept("distinct");
			reader.expect("select");
			// Parts after a UNION are parsed only by QueryTarget, never as session or
			// CaseExpression forms.
			u.parts.add(QueryTarget.parse(reader));
		}
		return u;
	}
}
