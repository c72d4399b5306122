package IxveZo;

/**
 * SHOW DATABASES, SHOW [FULL] TABLES [FROM db] [LIKE p], SHOW [FULL] COLUMNS FROM t [LIKE p],
 * DESCRIBE t, and the other SHOW statements about the schema.
 */
class SchemaStatement extends SqlStatement {
	public static final String DATABASES = "DATABASES";
	public static final String TABLES = "TABLES";
	public static final String COLUMNS = "COLUMNS";

	/** DATABASES, TABLES, COLUMNS, or the words after SHOW for the others. */
	public String kind;
	public boolean full;
	public String pattern;

	public SchemaStatement(String kind) {
		this.kind = kind;
	}

	public String getSchemaName() {
		return schemaName;
	}

	/** SHOW TABLES and SHOW COLUMNS work on a database; SHOW DATABASES does not. */
	public boolean requiresDatabase() {
		return kind.equals(TABLES) || kind.equals(COLUMNS);
	}

	/** Parses SHOW ... ; the current token is SHOW. */
	public static SchemaStatement parseShow(TokenReader reader) throws ParseException {
		boolean full = reader.accept("full");
		Token t = reader.next();
		SchemaStatement s;
		if (t.is("databases") || t.is("schemas")) {
			s = new SchemaStatement(DATABASES);
		} else if (t.is("tables")) {
			s = new SchemaStatement(TABLES);
			if (reader.accept("from") || reader.accept("in")) s.schemaName = reader.next().text;
		} else if (t.is("columns") || t.is("fields")) {
			s = new SchemaStatement(COLUMNS);
			if (!reader.accept("from")) reader.expect("in");
			QueryTarget parser = new QueryTarget();
			parser.parseTable(reader);
			s.tableName = parser.tableName;
			s.schemaName = parser.schemaName;
			if (reader.accept("from") || reader.accept("in")) s.schemaName = reader.next().text;
		} else {
			StringBuilder words = new StringBuilder(t.text.toUpperCase());
			while (!reader.atEnd() && !reader.peek().is(";") && !reader.peek().is("like") && !reader.peek().is("where")) {
				words.append(' ').append(reader.next().text.toUpperCase());
			}
			s = new SchemaStatement(words.toString());
		}
		s.full = full;
		if (reader.accept("like")) s.pattern = reader.next().text;
		else if (reader.accept("where")) s.where = new QueryTarget().parseCondition(reader);
		return s;
	}

	/** Parses DESCRIBE/DESC/EXPLAIN table; the current token is that keyword. */
	public static SchemaStatement parseDescribe(TokenReader reader) throws ParseException {
		SchemaStatement s = new SchemaStatement(COLUMNS);
		QueryTarget parser = new QueryTarget();
		parser.parseTable(reader);
		s.tableName = parser.tableName;
		s.schemaName = parser.schemaName;
		if (!reader.atEnd() && !reader.peek().is(";")) s.pattern = reader.next().text;
		return s;
	}
}
