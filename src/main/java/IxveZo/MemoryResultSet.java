/*
 * Serves rows of text held in a list as a JDBC ResultSet that scrolls both ways but never changes.
 * A single cursor index, -1 before the first row and rows.size() after the last, is moved by
 * moveTo, which every navigation method calls. getString reads the current row's value under the
 * column's name. Every typed getter builds on getString, directly or through value, which also
 * turns blank text into SQL NULL. The wasNull flag is set by the last of those reads, so it must
 * be read right after the getter it concerns. Label getters resolve the column with findColumn
 * first, getMetaData describes the columns from the ResultColumn array, and the stream,
 * large-object and update methods throw.
 */
package IxveZo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * A read-only, scrollable result set held in memory: its columns (ResultColumn) and its rows
 * (items, read by column name). Values are text and are converted on reading; "" and null read as
 * SQL NULL for the types that are not text. QueryResult and ConnectionPropertiesResult are this
 * class under the names its callers use.
 */
class MemoryResultSet implements ConnectionPropertiesResult {
	/**
	 * The list is kept as given, not copied, and its size is read on every move and read, so rows
	 * added or removed through this field change the cursor's bounds.
	 */
	public List<ResultRow> rows;
	private final ResultColumn[] columns;
	/**
	 * Zero-based index of the current row; -1 (before the first row) and rows.size() (after the
	 * last) are the two positions off a row.
	 */
	private int cursor = -1;
	/**
	 * Set by close; from then on check makes moves and value reads throw, while the is... position
	 * queries still answer.
	 */
	private boolean closed;
	/**
	 * Whether the last read found SQL NULL; getString sets it for null text only, and value sets
	 * it for blank text as well.
	 */
	private boolean wasNull;

	/**
	 * A null row list becomes an empty one, so navigation needs no null checks and next returns
	 * false at once.
	 */
	MemoryResultSet(ResultColumn[] columns, List<ResultRow> rows) {
		this.columns = columns;
		this.rows = rows == null ? new ArrayList<ResultRow>() : rows;
	}

	/** The columns, in order. */
	public ResultColumn[] getColumns() {
		// The array itself is returned, so changes made to it show in later reads and in
		// getMetaData.
		return columns;
	}

	private static SQLException readOnly() {
		// Each unsupported call gets a new exception with this one message.
		return new SQLFeatureNotSupportedException("The in-memory result set is read-only and holds text values.");
	}

	private void check() throws SQLException {
		// Called first by moveTo and getString, so once the set is closed every move and every
		// value read fails, including the typed getters built on getString.
		if (closed) throw new QbSqlException("The result set is closed.");
	}

	// --- the cursor

	private boolean moveTo(int row) throws SQLException {
		check();
		// Clamps the target to -1 .. rows.size(), so going past either end parks the cursor just
		// outside. With 3 rows, next from index 2 moves to 3 and returns false; another next asks
		// for 4 but stays at 3, so a single previous returns to the last row.
		cursor = Math.max(-1, Math.min(row, rows.size()));
		// True only when the clamped position is a real row.
		return cursor >= 0 && cursor < rows.size();
	}

	/**
	 * From the start position -1, next lands on index 0, so a plain loop of next calls visits
	 * every row once.
	 */
	public boolean next() throws SQLException { return moveTo(cursor + 1); }
	public boolean previous() throws SQLException { return moveTo(cursor - 1); }
	public boolean first() throws SQLException { return moveTo(0); }
	/**
	 * On an empty list this asks for -1, so last returns false and leaves the cursor before the
	 * first row.
	 */
	public boolean last() throws SQLException { return moveTo(rows.size() - 1); }
	public void beforeFirst() throws SQLException { moveTo(-1); }
	public void afterLast() throws SQLException { moveTo(rows.size()); }
	/**
	 * JDBC positions are 1-based and negative ones count from the end. absolute(2) goes to index
	 * 1; with 3 rows, absolute(-1) goes to index 2, the last row; absolute(0) goes to -1, before
	 * the first row. Values out of range clamp as in moveTo.
	 */
	public boolean absolute(int row) throws SQLException { return moveTo(row >= 0 ? row - 1 : rows.size() + row); }
	/**
	 * Here rows is the offset parameter, which hides the field; moveTo still bounds the result by
	 * the field's list.
	 */
	public boolean relative(int rows) throws SQLException { return moveTo(cursor + rows); }
	/**
	 * These four queries do not call check, so they still answer after close; on an empty list all
	 * of them return false.
	 */
	public boolean isFirst() throws SQLException { return cursor == 0 && !rows.isEmpty(); }
	public boolean isLast() throws SQLException { return cursor == rows.size() - 1 && !rows.isEmpty(); }
	public boolean isBeforeFirst() throws SQLException { return cursor < 0 && !rows.isEmpty(); }
	public boolean isAfterLast() throws SQLException { return cursor >= rows.size() && !rows.isEmpty(); }
	/**
	 * Positions are 1-based for callers, so index 0 reports 1, and both off-row positions report
	 * 0.
	 */
	public int getRow() throws SQLException { return cursor >= 0 && cursor < rows.size() ? cursor + 1 : 0; }
	/**
	 * Closing only sets the flag: the rows stay in the list, and nothing reopens the set.
	 */
	public void close() { closed = true; }
	public boolean isClosed() { return closed; }
	public boolean rowDeleted() { return false; }
	public boolean rowInserted() { return false; }
	public boolean rowUpdated() { return false; }

	// --- the values

	public int findColumn(String label) throws SQLException {
		// Names match without regard to case and the first match wins. With columns "Name" and
		// "NAME", only the first can be reached by label. The result is the 1-based column number
		// the index getters take.
		for (int i = 0; i < columns.length; i++) if (columns[i].name.equalsIgnoreCase(label)) return i + 1;
		throw new QbSqlException(Messages.format("The column {0} is not in the result.", label));
	}

	public String getString(int column) throws SQLException {
		check();
		// Reading before the first next or after the last row is an error rather than a null, so a
		// null result always means a stored null.
		if (cursor < 0 || cursor >= rows.size()) throw new QbSqlException("The cursor is not on a row.");
		if (column < 1 || column > columns.length) throw new QbSqlException(Messages.format("There is no column {0}.", column));
		// The row is read by the column's name, not its position, so two columns with the same
		// name read the same value.
		String v = rows.get(cursor).get(columns[column - 1].name);
		wasNull = v == null;
		return v;
	}

	/** The value for a type that is not text: null for "" as well. */
	private String value(int column) throws SQLException {
		// "   " becomes null and " 12 " becomes "12", so numbers and dates tolerate padding.
		// wasNull is set again here because getString sets it only for null.
		String v = getString(column);
		if (v != null && v.trim().isEmpty()) v = null;
		wasNull = v == null;
		return v == null ? null : v.trim();
	}

	public boolean wasNull() { return wasNull; }
	public String getNString(int c) throws SQLException { return getString(c); }
	/**
	 * Only "1" and "true" in any case read as true. "yes", "0" and any other text read false, and
	 * a null or blank value reads false with wasNull true.
	 */
	public boolean getBoolean(int c) throws SQLException { String v = value(c); return v != null && (v.equals("1") || v.equalsIgnoreCase("true")); }
	public BigDecimal getBigDecimal(int c) throws SQLException {
		String v = value(c);
		try {
			// BigDecimal accepts signs and exponents, so text such as "-0.5" or "1e3" parses,
			// while "1,000" does not and ends in the error below.
			return v == null ? null : new BigDecimal(v);
		} catch (NumberFormatException e) {
			throw new QbSqlException(Messages.format("The value {0} is not a number.", v));
		}
	}
	/**
	 * Rounds half up: 2.345 with scale 2 gives 2.35, and 2.344 gives 2.34.
	 */
	public BigDecimal getBigDecimal(int c, int scale) throws SQLException { BigDecimal d = getBigDecimal(c); return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP); }
	/**
	 * A null reads as 0, as JDBC asks of primitive getters; only wasNull tells it apart from a
	 * stored 0.
	 */
	public double getDouble(int c) throws SQLException { BigDecimal d = getBigDecimal(c); return d == null ? 0 : d.doubleValue(); }
	public float getFloat(int c) throws SQLException { return (float) getDouble(c); }
	/**
	 * longValue drops the fraction, so "12.9" reads 12 and "-12.9" reads -12. The narrower getters
	 * below then cast and keep only the low bits, so getInt of "4294967297" gives 1.
	 */
	public long getLong(int c) throws SQLException { BigDecimal d = getBigDecimal(c); return d == null ? 0 : d.longValue(); }
	public int getInt(int c) throws SQLException { return (int) getLong(c); }
	public short getShort(int c) throws SQLException { return (short) getLong(c); }
	public byte getByte(int c) throws SQLException { return (byte) getLong(c); }
	/**
	 * Uses getString, not value, so blank text gives its UTF-8 bytes instead of null.
	 */
	public byte[] getBytes(int c) throws SQLException { String v = getString(c); return v == null ? null : v.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
	public Timestamp getTimestamp(int c) throws SQLException {
		String v = value(c);
		if (v == null) return null;
		try {
			// Whatever DateValue.parse accepts is rewritten by toDateTimeString into text that
			// Timestamp.valueOf must read. A RuntimeException at either step, such as an
			// IllegalArgumentException from valueOf, is reported as not a date.
			DateValue d = DateValue.parse(v);
			return Timestamp.valueOf(d.toDateTimeString());
		} catch (RuntimeException e) {
			throw new QbSqlException(Messages.format("The value {0} is not a date.", v));
		}
	}
	/**
	 * The date and the time are cut from the same timestamp, so both share its parsing and its
	 * errors. The Calendar overloads below ignore their calendar.
	 */
	public Date getDate(int c) throws SQLException { Timestamp t = getTimestamp(c); return t == null ? null : Date.valueOf(t.toLocalDateTime().toLocalDate()); }
	public Time getTime(int c) throws SQLException { Timestamp t = getTimestamp(c); return t == null ? null : Time.valueOf(t.toLocalDateTime().toLocalTime()); }
	public Date getDate(int c, Calendar cal) throws SQLException { return getDate(c); }
	public Time getTime(int c, Calendar cal) throws SQLException { return getTime(c); }
	public Timestamp getTimestamp(int c, Calendar cal) throws SQLException { return getTimestamp(c); }
	/**
	 * Values come back as their text whatever sqlType the column declares.
	 */
	public Object getObject(int c) throws SQLException { return getString(c); }
	public Object getObject(int c, Map<String, Class<?>> map) throws SQLException { return getObject(c); }
	public <T> T getObject(int c, Class<T> type) throws SQLException {
		// Only the listed types are converted. Any other type gets the text, so type.cast succeeds
		// only when String fits the type, as it does for Object or String.
		Object v = type == Integer.class ? (Object) getInt(c) : type == Long.class ? (Object) getLong(c) : type == Double.class ? (Object) getDouble(c)
				: type == Boolean.class ? (Object) getBoolean(c) : type == BigDecimal.class ? getBigDecimal(c) : type == Timestamp.class ? getTimestamp(c)
				: type == Date.class ? getDate(c) : getString(c);
		// The primitive getters give 0 or false for a null, so wasNull, set by that same read,
		// decides whether null is returned instead.
		return wasNull ? null : type.cast(v);
	}

	/**
	 * Each label overload runs findColumn first, so an unknown name throws before the closed and
	 * cursor checks of the index getter.
	 */
	public String getString(String l) throws SQLException { return getString(findColumn(l)); }
	public String getNString(String l) throws SQLException { return getString(findColumn(l)); }
	public boolean getBoolean(String l) throws SQLException { return getBoolean(findColumn(l)); }
	public BigDecimal getBigDecimal(String l) throws SQLException { return getBigDecimal(findColumn(l)); }
	public BigDecimal getBigDecimal(String l, int scale) throws SQLException { return getBigDecimal(findColumn(l), scale); }
	public double getDouble(String l) throws SQLException { return getDouble(findColumn(l)); }
	public float getFloat(String l) throws SQLException { return getFloat(findColumn(l)); }
	public long getLong(String l) throws SQLException { return getLong(findColumn(l)); }
	public int getInt(String l) throws SQLException { return getInt(findColumn(l)); }
	public short getShort(String l) throws SQLException { return getShort(findColumn(l)); }
	public byte getByte(String l) throws SQLException { return getByte(findColumn(l)); }
	public byte[] getBytes(String l) throws SQLException { return getBytes(findColumn(l)); }
	public Timestamp getTimestamp(String l) throws SQLException { return getTimestamp(findColumn(l)); }
	public Date getDate(String l) throws SQLException { return getDate(findColumn(l)); }
	public Time getTime(String l) throws SQLException { return getTime(findColumn(l)); }
	public Date getDate(String l, Calendar cal) throws SQLException { return getDate(findColumn(l)); }
	public Time getTime(String l, Calendar cal) throws SQLException { return getTime(findColumn(l)); }
	public Timestamp getTimestamp(String l, Calendar cal) throws SQLException { return getTimestamp(findColumn(l)); }
	public Object getObject(String l) throws SQLException { return getObject(findColumn(l)); }
	public Object getObject(String l, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(l)); }
	public <T> T getObject(String l, Class<T> type) throws SQLException { return getObject(findColumn(l), type); }

	// --- the description

	public ResultSetMetaData getMetaData() throws SQLException {
		// The column count must be set before the per-column setters, which take 1-based indexes
		// checked against that count.
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		if (columns.length > 0) meta.setColumnCount(columns.length); // a result of no columns keeps the count 0
		for (int i = 0; i < columns.length; i++) {
			meta.setColumnName(i + 1, columns[i].name);
			meta.setColumnLabel(i + 1, columns[i].name);
			meta.setColumnType(i + 1, columns[i].sqlType);
			// The display-size setter rejects negative sizes, so a size below 0 is reported as 0.
			meta.setColumnDisplaySize(i + 1, Math.max(0, columns[i].size));
			// Every column is declared nullable, since any value may be null or blank text.
			meta.setNullable(i + 1, ResultSetMetaData.columnNullable);
		}
		return meta;
	}

	/**
	 * The rows sit in memory and are never fetched again, so later changes at the source do not
	 * show; moveTo gives the scrolling.
	 */
	public int getType() { return ResultSet.TYPE_SCROLL_INSENSITIVE; }
	public int getConcurrency() { return ResultSet.CONCUR_READ_ONLY; }
	public int getHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
	/**
	 * Forward is the only direction accepted; any other direction throws the read-only error, even
	 * though previous and last still move backward.
	 */
	public void setFetchDirection(int direction) throws SQLException { if (direction != ResultSet.FETCH_FORWARD) throw readOnly(); }
	/**
	 * All rows are already in memory, so the fetch size reports their count, and setting it has no
	 * effect.
	 */
	public int getFetchSize() { return rows.size(); }
	public void setFetchSize(int rows) { }
	public SQLWarning getWarnings() { return null; }
	public void clearWarnings() { }
	/**
	 * No Statement object is held, so null is returned.
	 */
	public Statement getStatement() { return null; }
	/**
	 * Unwraps only to a type this object already is; any other type throws.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException { if (type.isInstance(this)) return type.cast(this); throw new QbSqlException("Not a wrapper for " + type.getName()); }
	public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }

	// --- what a read-only result of text values does not do

	public String getCursorName() throws SQLException { throw readOnly(); }
	public InputStream getAsciiStream(String a0) throws SQLException { throw readOnly(); }
	public InputStream getAsciiStream(int a0) throws SQLException { throw readOnly(); }
	public InputStream getBinaryStream(String a0) throws SQLException { throw readOnly(); }
	public InputStream getBinaryStream(int a0) throws SQLException { throw readOnly(); }
	public InputStream getUnicodeStream(String a0) throws SQLException { throw readOnly(); }
	public InputStream getUnicodeStream(int a0) throws SQLException { throw readOnly(); }
	public Reader getCharacterStream(String a0) throws SQLException { throw readOnly(); }
	public Reader getCharacterStream(int a0) throws SQLException { throw readOnly(); }
	public Reader getNCharacterStream(String a0) throws SQLException { throw readOnly(); }
	public Reader getNCharacterStream(int a0) throws SQLException { throw readOnly(); }
	public URL getURL(String a0) throws SQLException { throw readOnly(); }
	public URL getURL(int a0) throws SQLException { throw readOnly(); }
	public Array getArray(String a0) throws SQLException { throw readOnly(); }
	public Array getArray(int a0) throws SQLException { throw readOnly(); }
	public Blob getBlob(String a0) throws SQLException { throw readOnly(); }
	public Blob getBlob(int a0) throws SQLException { throw readOnly(); }
	public Clob getClob(String a0) throws SQLException { throw readOnly(); }
	public Clob getClob(int a0) throws SQLException { throw readOnly(); }
	public NClob getNClob(String a0) throws SQLException { throw readOnly(); }
	public NClob getNClob(int a0) throws SQLException { throw readOnly(); }
	public Ref getRef(String a0) throws SQLException { throw readOnly(); }
	public Ref getRef(int a0) throws SQLException { throw readOnly(); }
	public RowId getRowId(String a0) throws SQLException { throw readOnly(); }
	public RowId getRowId(int a0) throws SQLException { throw readOnly(); }
	public SQLXML getSQLXML(String a0) throws SQLException { throw readOnly(); }
	public SQLXML getSQLXML(int a0) throws SQLException { throw readOnly(); }
	public void cancelRowUpdates() throws SQLException { throw readOnly(); }
	public void deleteRow() throws SQLException { throw readOnly(); }
	public void insertRow() throws SQLException { throw readOnly(); }
	public void moveToCurrentRow() throws SQLException { throw readOnly(); }
	public void moveToInsertRow() throws SQLException { throw readOnly(); }
	public void refreshRow() throws SQLException { throw readOnly(); }
	public void updateArray(String a0, Array a1) throws SQLException { throw readOnly(); }
	public void updateArray(int a0, Array a1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateBlob(String a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateBlob(String a0, Blob a1) throws SQLException { throw readOnly(); }
	public void updateBlob(int a0, InputStream a1) throws SQLException { throw readOnly(); }
	public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
	public void updateBlob(int a0, Blob a1) throws SQLException { throw readOnly(); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw readOnly(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw readOnly(); }
	public void updateByte(String a0, byte a1) throws SQLException { throw readOnly(); }
	public void updateByte(int a0, byte a1) throws SQLException { throw readOnly(); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw readOnly(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateClob(String a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateClob(String a0, Clob a1) throws SQLException { throw readOnly(); }
	public void updateClob(int a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateClob(int a0, Clob a1) throws SQLException { throw readOnly(); }
	public void updateDate(String a0, Date a1) throws SQLException { throw readOnly(); }
	public void updateDate(int a0, Date a1) throws SQLException { throw readOnly(); }
	public void updateDouble(String a0, double a1) throws SQLException { throw readOnly(); }
	public void updateDouble(int a0, double a1) throws SQLException { throw readOnly(); }
	public void updateFloat(String a0, float a1) throws SQLException { throw readOnly(); }
	public void updateFloat(int a0, float a1) throws SQLException { throw readOnly(); }
	public void updateInt(String a0, int a1) throws SQLException { throw readOnly(); }
	public void updateInt(int a0, int a1) throws SQLException { throw readOnly(); }
	public void updateLong(String a0, long a1) throws SQLException { throw readOnly(); }
	public void updateLong(int a0, long a1) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateNClob(String a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateNClob(String a0, NClob a1) throws SQLException { throw readOnly(); }
	public void updateNClob(int a0, Reader a1) throws SQLException { throw readOnly(); }
	public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
	public void updateNClob(int a0, NClob a1) throws SQLException { throw readOnly(); }
	public void updateNString(String a0, String a1) throws SQLException { throw readOnly(); }
	public void updateNString(int a0, String a1) throws SQLException { throw readOnly(); }
	public void updateNull(String a0) throws SQLException { throw readOnly(); }
	public void updateNull(int a0) throws SQLException { throw readOnly(); }
	public void updateObject(String a0, Object a1) throws SQLException { throw readOnly(); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw readOnly(); }
	public void updateObject(int a0, Object a1) throws SQLException { throw readOnly(); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw readOnly(); }
	public void updateRef(String a0, Ref a1) throws SQLException { throw readOnly(); }
	public void updateRef(int a0, Ref a1) throws SQLException { throw readOnly(); }
	public void updateRow() throws SQLException { throw readOnly(); }
	public void updateRowId(String a0, RowId a1) throws SQLException { throw readOnly(); }
	public void updateRowId(int a0, RowId a1) throws SQLException { throw readOnly(); }
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw readOnly(); }
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw readOnly(); }
	public void updateShort(String a0, short a1) throws SQLException { throw readOnly(); }
	public void updateShort(int a0, short a1) throws SQLException { throw readOnly(); }
	public void updateString(String a0, String a1) throws SQLException { throw readOnly(); }
	public void updateString(int a0, String a1) throws SQLException { throw readOnly(); }
	public void updateTime(String a0, Time a1) throws SQLException { throw readOnly(); }
	public void updateTime(int a0, Time a1) throws SQLException { throw readOnly(); }
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw readOnly(); }
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw readOnly(); }
}
