/*
 * Keeps a prepared statement on the server side. prepare records where each ? sits in the text and
 * reports the parameter types, and appendLongData gathers data sent in pieces. execute writes each
 * value into the text as a literal, parses the result again and runs it. Before execute, the
 * context constructor must have been used and init must have run, since execute reads the context,
 * connection and session.
 */
package IxveZo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A server-side prepared statement: its text with ? parameters, which each execution fills with
 * the values the client sends before it runs the statement.
 */
class ValueList {
	/**
	 * A shared counter: each instance takes the next id, starting at 1.
	 */
	private static final AtomicLong ids = new AtomicLong();
	private long id = ids.incrementAndGet();
	private Context context;
	private ClientConnection connection;
	private SessionContext session;
	private String text;
	private List<Integer> parameterPositions = new ArrayList<Integer>();
	/**
	 * Pieces of long data by parameter index, appended until execute or reset clears them.
	 */
	private Map<Integer, ByteArrayOutputStream> longData = new HashMap<Integer, ByteArrayOutputStream>();
	/** The types the client bound the parameters to; it sends them again only when they change. */
	private int[] boundTypes;

	public ValueList() {
	}

	public ValueList(Context context) throws ParseException {
		this.context = context;
	}

	public void init(ClientConnection connection, SessionContext session) {
		this.connection = connection;
		this.session = session;
	}

	public Object prepare(ParsedStatement parsed, int charsetIndex) throws ParseException {
		text = parsed.getText();
		TokenReader reader = new TokenReader(text);
		while (!reader.atEnd()) {
			Token t = reader.next();
			// Only ? parameter tokens are recorded, by their character offset in the text.
			if (t.type == TokenType.Parameter && t.text.equals("?")) parameterPositions.add(t.position);
		}
		List<FieldDefinition> params = new ArrayList<FieldDefinition>();
		for (int type : getParameterTypes()) params.add(new FieldDefinition("", "?", type));
		return new PrepareResult((int) id, params, new ArrayList<FieldDefinition>());
	}

	public long getId() { return id; }
	public int getParameterCount() { return parameterPositions.size(); }

	/** The types the client last bound, else those the statement describes (FixedParameterMetaData: all text). */
	public int[] getParameterTypes() throws ParseException {
		if (boundTypes != null) return boundTypes;
		FixedParameterMetaData meta = new FixedParameterMetaData(parameterPositions.size());
		int[] types = new int[parameterPositions.size()];
		try {
			for (int i = 0; i < types.length; i++) types[i] = SqlTypes.fromJdbcType(meta.getParameterType(i + 1));
		} catch (java.sql.SQLException e) {
			// A failing metadata lookup comes back as ParseException 1210.
			throw new ParseException(1210, e.getMessage());
		}
		return types;
	}

	public boolean hasLongData(int index) { return longData.containsKey(index); }

	public void appendLongData(int index, byte[] data) {
		longData.computeIfAbsent(index, k -> new ByteArrayOutputStream()).write(data, 0, data.length);
	}

	public void reset() { longData.clear(); }

	/** Puts the values in place of the parameters and runs the statement; rows come back binary. */
	public Object execute(int[] types, Object[] values, int clientCharsetIndex, int resultCharsetIndex) {
		// Null types keep the previous binding.
		if (types != null) boundTypes = types;
		StringBuilder sql = new StringBuilder(text);
		// The loop runs from last to first, so growing one ? into a longer literal leaves the
		// earlier offsets valid. In SELECT ?, ? the marks sit at 7 and 10, and filling 10 first
		// keeps 7 in place.
		for (int i = parameterPositions.size() - 1; i >= 0; i--) {
			// Long data for the index takes priority over values[i] and is decoded with the
			// client's charset.
			Object v = longData.containsKey(i) ? EncodingUtil.decode(longData.get(i).toByteArray(), 0, longData.get(i).size(), clientCharsetIndex) : values[i];
			boolean date = boundTypes != null && boundTypes[i] == SqlTypes.TYPE_DATE;
			// NULL and numbers go in bare. Other values are quoted with backslashes and quotes
			// doubled, so O'Brien becomes 'O''Brien', and a DateValue is written as a date only
			// when it is bound as TYPE_DATE.
			String literal = v == null ? "NULL" : v instanceof Number ? v.toString()
					: "'" + (v instanceof DateValue ? (date ? ((DateValue) v).toDateString() : ((DateValue) v).toDateTimeString()) : v.toString()).replace("\\", "\\\\").replace("'", "''") + "'";
			sql.replace(parameterPositions.get(i), parameterPositions.get(i) + 1, literal);
		}
		longData.clear();
		context.init(connection, session);
		ParsedStatement parsed = ParsedStatement.parse(sql.toString(), connection.getDialect(), session.getSchema());
		Object result = parsed.statement instanceof SessionStatement
				? context.executeSession(parsed.getText(), (SessionStatement) parsed.statement) : context.execute(parsed, resultCharsetIndex);
		if (result instanceof ResultRows) ((ResultRows) result).setBinary(true);
		return result;
	}
}
