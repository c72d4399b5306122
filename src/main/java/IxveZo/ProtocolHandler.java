/*
 * Serves the server side of a length-prefixed binary wire protocol for one client connection.
 * buildHandshakeResponse sends the greeting and stores a 20-byte random seed on the connection,
 * and verifyHandshake later passes that seed to authentication along with the client's reply.
 * After that, each incoming packet is parsed by decodeCommand and run by executeCommand, which
 * lets dispatchCommand produce result objects and encodes them into numbered packets. Prepared
 * statements stay in a per-handler list keyed by id, and the schema and catalog set by database
 * selection feed every later request context.
 */
package IxveZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

class ProtocolHandler extends WireProtocol
{
	/**
	 * Prebuilt status packet returned when encodeStatusPacket fails; it carries its own fixed
	 * bytes, so the requested sequence id is not applied.
	 */
	private static byte[] okPacketBytes = new byte[] { 7, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0 };
	/**
	 * Prebuilt error packet returned when encodeErrorPacket fails; like the status fallback, its
	 * bytes are fixed.
	 */
	private static byte[] errorPacketBytes = new byte[] { 10, 0, 0, 1, -1, 23, 4, 35, 48, 56, 83, 48, 49, 0 };
	public static String singleCharWildcard = "_";
	public static String anyCharsWildcard = "%";
	private static String sqlSelect = "SELECT";
	private static String sqlInsert = "INSERT";
	private static String sqlUpdate = "UPDATE";
	private static String sqlDelete = "DELETE";
	private static String sqlMetadata = "METADATA";
	private static final int protocolVersion = 10;
	private static final int defaultClientFlags = 565760;
	private static final int serverStatusFlags = 2;
	private static CharsetInfo utf8Charset = CharsetInfo.forName("utf8");
	private static CharsetInfo latin1Charset = CharsetInfo.forName("latin1");
	private ClientConnection connection;
	/**
	 * Holds the ValueList objects whose prepare succeeded; findStatement searches it by id, and
	 * closeStatement removes entries.
	 */
	private Vector preparedStatements;
	private int serverCapabilities;
	private String userName;
	private String authPlugin;
	private String schemaName;
	private String currentCatalog;
	CommandPacket currentCommand;
	/**
	 * Guarded by this object's monitor because cancel may be called from another thread while
	 * writeRowPackets streams rows.
	 */
	private boolean cancelled;
	private boolean useSsl;

	/**
	 * A null connection is rejected with code 3; authPlugin starts as the default plugin until
	 * verifyHandshake sees another plugin name.
	 */
	public ProtocolHandler(boolean useSsl, ClientConnection connection)
			throws ProtocolException
	{
		if (connection == null) {
			throw new ProtocolException(3, Messages.get("The connection cannot be null."));
		}

		this.connection = connection;
		this.preparedStatements = new Vector();
		this.currentCatalog = null;
		this.serverCapabilities = 0;
		this.userName = null;
		this.authPlugin = DEFAULT_AUTH_PLUGIN;
		this.schemaName = null;
		this.currentCommand = null;
		this.cancelled = false;
		this.useSsl = useSsl;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	public CommandPacket getCurrentCommand() {
		return this.currentCommand;
	}

	public int getServerCapabilities() {
		return this.serverCapabilities;
	}

	/**
	 * Only sets the flag; executeCommand clears it when each command starts, so a cancel that
	 * arrives before a command begins has no effect on it.
	 */
	public void cancel() {
		synchronized (this) {
			this.cancelled = true;
		}
	}

	/**
	 * Commands are parsed with the result charset index, which comes from the session values that
	 * verifyHandshake may have set.
	 */
	public CommandPacket decodeCommand(byte[] data)
			throws ProtocolException
	{
		return CommandPacket.parse(data, getResultCharsetIndex());
	}

	/**
	 * Returns the encoded packets for one command, or an encoded error packet if dispatching or
	 * encoding fails; the sequence id given is used for the first packet.
	 */
	public byte[] executeCommand(byte sequenceId, CommandPacket command) {
		this.currentCommand = command;
		// Resetting here means only a cancel that arrives during this command stops its row
		// streaming.
		synchronized (this) {
			this.cancelled = false;
		}
		ErrorResponse error = null;

		int charsetIndex = getResultCharsetIndex();
		Object response = null;
		try {
			response = dispatchCommand(this.currentCommand, charsetIndex);
			if ((response instanceof ErrorResponse)) {
				error = (ErrorResponse)response;
			}
		}
		catch (Exception e)
		{
			error = ErrorResponse.INTERNAL_ERROR.withMessage(AsnException.messageOf(e));
		}

		// Reached only when dispatch gave no ErrorResponse; an ErrorResponse skips encoding and is
		// sent from the end of the method with the original sequence id.
		if (error == null) {
			try {
				Object[] responses;
				if ((response instanceof Object[])) {
					responses = (Object[])response;
				}
				else {
					responses = new Object[] { response };
				}

				PacketBuffer packets = new PacketBuffer(this.connection);
				// A one-element array so writeRowPackets can advance the counter in place and this
				// loop sees how many ids the rows consumed.
				byte[] sequence = new byte[] { sequenceId };
				for (int j = 0; j < responses.length; j++) {
					// Every item but the last sets the more-results status bit; with three
					// responses, the first two are sent with the bit and the last without it.
					boolean more = j + 1 < responses.length;
					Object item = responses[j];

					trace(item);

					if ((item instanceof OkResult)) {
						packets.add(encodeOkPacket(sequence[0], (OkResult)item, more));
					}
					else if ((item instanceof EofResult)) {
						EofResult eof = (EofResult)item;
						packets.add(encodeEofPacketWithStatus(sequence[0], eof.getWarnings(), eof.getStatus(), more));
					}
					else if ((item instanceof ResultRows)) {
						writeRowPackets(packets, sequence, (ResultRows)item, more);
					}
					else if ((item instanceof FieldList)) {
						FieldList fields = (FieldList)item;
						writeFieldPackets(packets, sequence[0], fields, more);
					}
					else if ((item instanceof ErrorResponse)) {
						packets.add(encodeErrorPacket(sequence[0], (ErrorResponse)item));
					}
					else if ((item instanceof PrepareResult)) {
						writeResultSetPackets(packets, sequence[0], (PrepareResult)item, more);
					}
					// nothing is sent for this response
					else if ((item instanceof NoResponse));

					// With two columns and three buffered rows starting at id 1, writeRowPackets
					// uses ids 1 to 8 (header, two columns, EOF, three rows, final EOF), and this
					// step moves on to 9.
					sequence[0] = ((byte)(sequence[0] + 1));
				}

				byte[] packetBytes = packets.toByteArray();
				// When every item was a NoResponse, no bytes were produced and null is returned
				// instead of an empty array.
				return packetBytes.length == 0 ? null : packetBytes;
			}
			catch (ProtocolException e) {
				error = ErrorResponse.PACKET_ERROR.withMessage(AsnException.messageOf(e));
			}
			catch (IOException e) {
				error = ErrorResponse.PACKET_ERROR.withMessage(AsnException.messageOf(e));
			}
		}

		// Only the failure path reaches here, so a row source that was not fully encoded is closed
		// before the error is sent.
		if ((response instanceof ResultRows)) {
			((ResultRows)response).close();
		}

		if (error == null) {
			error = ErrorResponse.INTERNAL_ERROR;
		}

		trace(error);
		return encodeErrorPacket(sequenceId, error);
	}

	/**
	 * Reads a 3-byte length and a 1-byte sequence into header[0] and header[1], so header needs at
	 * least two slots; any failure, including the size check, becomes a code 1 ProtocolException.
	 */
	public void readPacketHeader(byte[] data, int[] header)
			throws ProtocolException
	{
		RowReader reader = new RowReader(data);
		SessionInfo session = getSessionInfo();
		try {
			int length = reader.readInt3();
			// The allowed size is the session value that verifyHandshake stores from the client's
			// reply.
			long maxSize = session.getLong(SessionInfo.MAX_PACKET_SIZE, 0);
			if ((length < 0) || (length > maxSize)) {
				throw new ProtocolException(1, Messages.get("Invalid packet size."));
			}
			int sequence = reader.readByte();
			header[0] = length;
			header[1] = sequence;
		}
		catch (Exception e) {
			throw new ProtocolException(1, AsnException.messageOf(e));
		}
	}

	/**
	 * Parses the client's handshake reply; returns false when the packet stops after the fixed
	 * part with the 0x800 bit set, and true once the user is authenticated and any requested
	 * schema is selected.
	 */
	public boolean verifyHandshake(byte[] data)
			throws ProtocolException, AuthException
	{
		RowReader reader = new RowReader(data);
		SessionInfo session = getSessionInfo();
		try {
			reader.readInt3();
			reader.readByte();
			this.serverCapabilities = reader.readInt();
			// A maximum of zero or less falls back to DEFAULT_MAX_PACKET_SIZE before it is stored
			// as the session limit.
			long maxPacketSize = reader.readUnsignedInt();
			if (maxPacketSize <= 0L) {
				maxPacketSize = DEFAULT_MAX_PACKET_SIZE;
			}
			session.set(SessionInfo.MAX_PACKET_SIZE, "" + maxPacketSize);

			int charset = reader.readByte();
			String charsetName = CharsetInfo.nameOf(charset);
			// An unknown charset index leaves the session charsets as they were.
			if (charsetName != null) {
				session.set(SessionInfo.CLIENT_CHARSET, charsetName);
				session.set(SessionInfo.RESULT_CHARSET, charsetName);
			}

			// reserved filler
			reader.readBytes(23);
			// a packet that ends here with the 0x800 flag set does not complete the handshake
			if ((!reader.hasRemaining()) && ((this.serverCapabilities & 0x800) == 2048)) {
				return false;
			}

			this.userName = reader.readCString(charset);
			// Auth data is length-prefixed, unlike the zero-terminated user name before it.
			byte[] authData = reader.readBytes((int)reader.readLength());
			// This is the seed that buildHandshakeResponse stored, so that method must have run on
			// this connection first.
			byte[] authSeed = this.connection.getAuthSeed();
			String database = null;
			if (reader.hasRemaining()) {
				database = reader.readCString(charset);
			}

			// The string after the auth data may be a plugin name rather than a database; if it
			// matches a known plugin name, it switches the plugin and no database is taken from
			// it.
			if (isAuthPluginName(database)) {
				this.authPlugin = database;
				database = null;
			}

			String password = null;
			// Only the clear-text plugin carries a readable password, read as a zero-terminated
			// string from the auth data; other plugins pass null and the raw auth data.
			if ((authData != null) && (this.authPlugin != null) && (CLEAR_TEXT_AUTH_PLUGIN.equalsIgnoreCase(this.authPlugin))) {
				RowReader authReader = new RowReader(authData);
				password = authReader.readCString(charset);
			}

			this.connection.authenticate(this.authPlugin, this.userName, password, authData, authSeed);

			// When the earlier string was a plugin name, a schema may still follow it in the
			// packet.
			if ((database != null) || (reader.hasRemaining())) {
				String schema = null;
				if (database != null)
					schema = database;
				else {
					schema = reader.readCString(charset);
				}
				if ((schema != null) && (schema.length() > 0))
				{
					// Selecting a schema needs the METADATA permission; a denial or an unknown
					// database ends the handshake with code 4.
					if (!this.connection.isAllowed(sqlMetadata, schema, null)) {
						throw new ProtocolException(4, Messages.format("The operation '{0}' is denied by server.", new Object[] { sqlMetadata }));
					}

					String selectError = selectDatabase(schema);
					if (selectError != null) {
						throw new ProtocolException(4, selectError);
					}
				}

			}

			// This capability check runs last, after authentication and schema selection have
			// already happened.
			if ((this.serverCapabilities & 0x200) == 0) {
				throw new ProtocolException(4, Messages.get("The protocol version must greater than 4.1."));
			}

			return true;
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Invalid handshake authentication packet."));
		}
	}

	/**
	 * Builds the greeting packet, writing its strings in latin1 while announcing the utf8 index as
	 * the charset.
	 */
	public byte[] buildHandshakeResponse(byte sequenceId, int connectionId)
			throws ProtocolException
	{
		CharsetInfo charset = latin1Charset;
		BinaryWriter writer = new BinaryWriter();
		try {
			writer.writeByte(10);
			writer.writeCString(ServerInfo.VERSION, charset.getIndex());
			writer.writeInt(connectionId);

			// The two random halves, 8 and 12 bytes, are stored joined as one 20-byte seed for
			// verifyHandshake and written separately at their two places in the packet.
			byte[] seedPart1 = newAuthSeedPart1();
			byte[] seedPart2 = newAuthSeedPart2();
			ByteArrayOutputStream seed = new ByteArrayOutputStream();
			seed.write(seedPart1);
			seed.write(seedPart2);
			this.connection.setAuthSeed(seed.toByteArray());

			writer.writeBytes(seedPart1);

			writer.writeByte(0);

			int capabilities = 565760 | 8; // with CLIENT_CONNECT_WITH_DB, which verifyHandshake reads
			if (this.connection.supportsTransactions())
			{
				capabilities |= 8192;
			}
			if (this.useSsl)
			{
				capabilities |= 2048;
			}

			// The 32-bit capability set is split into a low half here and a high half after the
			// status word, so the 2048 bit added for SSL lands in the low half.
			writer.writeShort(capabilities & 0xFFFF);
			writer.writeByte(utf8Charset.getIndex());
			writer.writeShort(2);

			writer.writeShort(capabilities >>> 16 & 0xFFFF);
			// 21 matches the 8- and 12-byte seed halves plus the zero written after the second
			// half.
			writer.writeByte(21);

			writer.writeBytes(new byte[10]);

			writer.writeBytes(seedPart2);

			writer.writeByte(0);
			writer.writeCString(DEFAULT_AUTH_PLUGIN, charset.getIndex());

			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating handshake initialization packet."));
		}
	}

	public byte[] encodeOkPacket(byte sequenceId, OkResult result, boolean more)
	{
		return encodeStatusPacket(sequenceId, result.getAffectedRows(), result.getInsertId(), result.getWarnings(), result.getMessage(), more);
	}

	/**
	 * Produces the 0-headed status packet with zero counts and an empty message, not the
	 * 254-headed packet that encodeEofPacketWithStatus builds.
	 */
	public byte[] encodeEofPacket(byte sequenceId, boolean more)
	{
		return encodeStatusPacket(sequenceId, 0, 0, 0, "", more);
	}

	/**
	 * Writes a 0 marker, then affected rows and insert id as length-encoded numbers, the status
	 * and warning shorts, and the message; an IOException yields the fixed fallback packet.
	 */
	public byte[] encodeStatusPacket(byte sequenceId, int affectedRows, int insertId, int warnings, String message, boolean more)
	{
		BinaryWriter writer = new BinaryWriter();
		int charsetIndex = getResultCharsetIndex();
		try
		{
			writer.writeLength(0L);
			writer.writeLength((long)affectedRows);
			writer.writeLength((long)insertId);

			// Status starts at 2 and gains 8 when another response follows, so a non-final packet
			// carries 10.
			int status = 2;
			if (more) {
				status |= 8;
			}
			writer.writeShort(status);

			writer.writeShort(warnings);

			// A null message becomes a summary; 5 affected rows and 0 warnings give "Records: 5
			// Warnings: 0".
			if (message == null) {
				message = String.format("Records: %d Warnings: %d", new Object[] { Integer.valueOf(affectedRows), Integer.valueOf(warnings) });
			}
			writer.writeString(message, charsetIndex);

			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
		}
		return okPacketBytes;
	}

	public byte[] encodeErrorPacket(byte sequenceId, ErrorResponse error)
	{
		BinaryWriter writer = new BinaryWriter();

		int charsetIndex = getResultCharsetIndex();
		try {
			// 255 marks an error packet; the code, a '#' (35), the SQL state without length or
			// terminator, and a zero-terminated message follow.
			writer.writeByte(255);

			writer.writeShort(error.getCode());

			writer.writeByte(35);
			writer.writeRawString(error.getSqlState(), charsetIndex);

			writer.writeCString(error.getMessage(), charsetIndex);

			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
		}
		return errorPacketBytes;
	}

	/**
	 * Sends a prepare reply: one header packet with statement id and counts, then each parameter
	 * definition and an EOF, then each column definition and an EOF, each group only when its
	 * count is above zero.
	 */
	public void writeResultSetPackets(PacketBuffer packets, byte sequenceId, PrepareResult result, boolean more)
			throws ProtocolException
	{
		BinaryWriter writer = new BinaryWriter();
		getResultCharsetIndex();
		try
		{
			writer.writeByte(0);
			writer.writeInt(result.getStatementId());
			writer.writeShort(result.getColumnCount());
			writer.writeShort(result.getParameterCount());

			writer.writeByte(0);
			writer.writeShort(0);
			// Ids advance on the local copy; with two parameters and one column starting at 1, the
			// ids are header 1, parameters 2 and 3, EOF 4, column 5 and EOF 6.
			packets.add(writer.toPacket(sequenceId++));
		} catch (IOException e) {
			throw new ProtocolException(3, AsnException.messageOf(e));
		}
		try
		{
			if (result.getParameterCount() > 0) {
				for (int j = 0; j < result.getParameterCount(); j++)
				{
					FieldDefinition parameter = result.getParameter(j);
					packets.add(encodeFieldPacket(sequenceId++, parameter, "", false));
				}

				packets.add(encodeEofPacketWithStatus(sequenceId++, 0, 0, more));
			}

			if (result.getColumnCount() > 0) {
				for (int k = 0; k < result.getColumnCount(); k++)
				{
					FieldDefinition column = result.getColumn(k);
					packets.add(encodeFieldPacket(sequenceId++, column, "", false));
				}
				packets.add(encodeEofPacketWithStatus(sequenceId, 0, 0, more));
			}

		}
		catch (IOException e)
		{
			throw new ProtocolException(3, AsnException.messageOf(e));
		}
	}

	/**
	 * Sends a result set as a column-count header, the column definitions, an EOF, the rows and a
	 * closing EOF, advancing sequence[0] for every packet except the closing EOF, which the caller
	 * advances.
	 */
	private void writeRowPackets(PacketBuffer packets, byte[] sequence, ResultRows rows, boolean more)
			throws ProtocolException
	{
		// A null row source is rejected with code 3 before any packet is added.
		if (rows == null) {
			throw new ProtocolException(3, Messages.get("The data packet cannot be null."));
		}
		try
		{
			packets.add(encodeResultSetHeader(sequence[0]++, rows.getColumnCount(), null));
			for (int i = 0; i < rows.getColumnCount(); i++) {
				FieldDefinition column = rows.getColumn(i);
				packets.add(encodeFieldPacket(sequence[0]++, column, rows.getSchemaName(), false));
			}

			packets.add(encodeEofPacketWithStatus(sequence[0]++, 0, 0, more));

			// A streaming source is advanced with next() and read at its current row, while a
			// buffered one is read by index from 0 to its row count.
			if (rows.isStreaming())
				while (rows.next()) {
					boolean stop;
					// The flag is read under the same lock cancel uses; once it is set, the loop
					// stops but the closing EOF is still sent.
					synchronized (this) {
						stop = this.cancelled;
					}
					if (stop) break;
					packets.add(encodeRowPacket(sequence[0]++, rows, -1));
				}
			else
			{
				for (int j = 0; j < rows.getRowCount(); j++) {
					packets.add(encodeRowPacket(sequence[0]++, rows, j));
				}

			}

			packets.add(encodeEofPacketWithStatus(sequence[0], 0, 0, more));
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating EOF packet."));
		}
	}

	/**
	 * Field definitions here carry the trailing default value, and a null schema makes
	 * encodeFieldPacket use the current schema; only the local copy of the id advances.
	 */
	private void writeFieldPackets(PacketBuffer packets, byte sequenceId, FieldList fields, boolean more)
			throws ProtocolException
	{
		try
		{
			for (int i = 0; i < fields.size(); i++) {
				FieldDefinition column = fields.get(i);
				packets.add(encodeFieldPacket(sequenceId++, column, null, true));
			}

			packets.add(encodeEofPacketWithStatus(sequenceId, 0, 0, more));
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating field packet."));
		}
	}

	/**
	 * The optional extra value is written only when the array has exactly one element; the one
	 * caller passes null.
	 */
	private byte[] encodeResultSetHeader(byte sequenceId, int columnCount, int[] extra)
			throws ProtocolException
	{
		BinaryWriter writer = new BinaryWriter();
		try {
			writer.writeLength((long)columnCount);
			if ((extra != null) && (extra.length == 1)) {
				writer.writeLength((long)extra[0]);
			}
			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating result set header packet."));
		}
	}

	/**
	 * Writes the catalog "def", schema, table, original table, name and original name as
	 * length-prefixed strings, then the fixed fields; a null schema argument falls back to the
	 * current schema.
	 */
	private byte[] encodeFieldPacket(byte sequenceId, FieldDefinition column, String schema, boolean withDefault)
			throws ProtocolException
	{
		BinaryWriter writer = new BinaryWriter();
		int charsetIndex = getResultCharsetIndex();
		String schemaValue = schema == null ? this.schemaName : schema;
		try
		{
			writer.writeLengthString("def", charsetIndex);
			writer.writeLengthString(schemaValue, charsetIndex);
			writer.writeLengthString(column.getTable(), charsetIndex);
			writer.writeLengthString(column.getOriginalTable(), charsetIndex);
			writer.writeLengthString(column.getName(), charsetIndex);

			writer.writeLengthString(column.getOriginalName(), charsetIndex);
			writer.writeByte(12);

			writer.writeShort(column.getCharsetIndex());
			writer.writeInt(column.getLength());

			int type = column.getType();
			// Column type 16 is sent as 3; all other types go out unchanged.
			if (type == 16) {
				type = 3;
			}
			writer.writeByte(type);
			writer.writeShort(column.getFlags());
			writer.writeByte(column.getDecimals());
			writer.writeShort(0);

			// When set, a one-byte length and '0' (48) follow the fixed fields.
			if (withDefault) {
				writer.writeByte(1);
				writer.writeByte(48);
			}

			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating field packet."));
		}
	}

	/**
	 * Writes the 254 marker, the warnings and the status; with more set, bit 8 is added, so a
	 * status of 0 goes out as 8.
	 */
	private byte[] encodeEofPacketWithStatus(byte sequenceId, int warnings, int status, boolean more)
			throws ProtocolException
	{
		BinaryWriter writer = new BinaryWriter();
		try {
			writer.writeByte(254);
			writer.writeShort(warnings);

			if (more) {
				status |= 8;
			}
			writer.writeShort(status);

			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
			throw new ProtocolException(3, Messages.get("Error creating EOF packet."));
		}
	}

	/**
	 * Binary rows write a zero byte, a null bitmap and only the non-null values, typed by column;
	 * text rows write each value as a length-prefixed string or a null marker.
	 */
	private byte[] encodeRowPacket(byte sequenceId, ResultRows rows, int rowIndex)
			throws ProtocolException
	{
		BinaryWriter writer = new BinaryWriter();
		int charsetIndex = getResultCharsetIndex();
		boolean binary = rows.isBinary();
		try
		{
			if (binary)
			{
				writer.writeByte(0);

				// null bitmap, offset by two bits
				byte[] nulls = new byte[(rows.getColumnCount() + 7 + 2) / 8];
				// With 10 columns the bitmap needs (10 + 7 + 2) / 8 = 2 bytes, and a null in
				// column 6 sets bit (6 + 2) % 8 = 0 of byte 1.
				for (int j = 0; j < rows.getColumnCount(); j++) {
					if (rows.getValue(-1, j) == null) nulls[(j + 2) / 8] |= (byte) (1 << ((j + 2) % 8));
				}
				writer.writeBytes(nulls);
			}

			for (int j = 0; j < rows.getColumnCount(); j++) {
				FieldDefinition column = rows.getColumn(j);
				String value;
				if (binary) {
					// Binary rows always read the current row with index -1, whatever rowIndex was
					// passed.
					value = rows.getValue(-1, j);
					if (value != null) SqlTypes.writeValue(column.getType(), writer, charsetIndex, value);
				}
				else {
					value = rows.getValue(rowIndex, j);
					if (value == null)
						writer.writeNull();
					else {
						writer.writeLengthString(value, charsetIndex);
					}
				}
			}
			return writer.toPacket(sequenceId);
		}
		catch (IOException e) {
		}
		// Reached only after an IOException, which is replaced by a code 3 error.
		throw new ProtocolException(3, Messages.get("Error creating data packet."));
	}

	private byte[] newAuthSeedPart1()
	{
		return RandomBytes.generate(8);
	}

	private byte[] newAuthSeedPart2() {
		return RandomBytes.generate(12);
	}

	/**
	 * The client charset falls back to latin1 when the session name is missing or unknown.
	 */
	private int getClientCharsetIndex() {
		SessionInfo session = getSessionInfo();
		CharsetInfo charset = CharsetInfo.forName(session.get(SessionInfo.CLIENT_CHARSET));
		if (charset == null) {
			charset = latin1Charset;
		}

		return charset.getIndex();
	}

	/**
	 * The result charset name comes first; when it is null or empty, the connection charset is
	 * used, and latin1 covers a name that does not resolve.
	 */
	private int getResultCharsetIndex() {
		SessionInfo session = getSessionInfo();
		String charsetName = session.get(SessionInfo.RESULT_CHARSET);
		if ((charsetName == null) || (charsetName.length() <= 0)) {
			charsetName = session.get(SessionInfo.CONNECTION_CHARSET);
		}

		CharsetInfo charset = CharsetInfo.forName(charsetName);
		if (charset == null) {
			charset = latin1Charset;
		}

		return charset.getIndex();
	}

	private SessionInfo getSessionInfo() {
		return this.connection.getSessionInfo();
	}

	/**
	 * Maps the command byte to a handler and returns its result object, an array for several
	 * statements, or an ErrorResponse; a ParseException becomes a syntax error, and any other
	 * exception becomes a command error.
	 */
	private Object dispatchCommand(CommandPacket command, int charsetIndex)
	{
		Object result = null;
		int commandType = command.getCommand();
		try
		{
			String text;
			switch (commandType)
			{
			case 0:
			case 20:
			case 16:
			case 15:
			case 11:
				result = new OkResult();
				break;
			case 14:
				result = new OkResult();
				break;
			case 2:
				String databaseName = command.getText();
				result = changeDatabase(databaseName);
				break;
			case 1:
				this.connection.quit();
				result = new OkResult();
				break;
			case 22:
				String sql = command.getText();
				result = prepareStatement(sql, charsetIndex);
				break;
			case 24:
				long longDataStatementId = command.getStatementId();
				int parameterIndex = (int)command.getParameterIndex();
				byte[] payload = command.getPayload();
				result = sendLongData(longDataStatementId, parameterIndex, payload, charsetIndex);
				break;
			case 23:
				result = executeStatement(command, charsetIndex);
				break;
			case 25:
				long closeStatementId = command.getStatementId();
				result = closeStatement(closeStatementId, charsetIndex);
				break;
			case 26:
				long resetStatementId = command.getStatementId();
				result = resetStatement(resetStatementId);
				break;
			case 3:
				// The text may hold several statements; each one gets a fresh context and its own
				// schema, permission check and execution.
				text = command.getText();
				ParsedStatement[] statements = ParsedStatement.parseAll(text, this.connection.getDialect(), this.schemaName);
				Object[] results = new Object[statements.length];
				for (int n = 0; n < statements.length; n++)
				{
					Context context = this.connection.createContext();
					SqlStatement statement = statements[n].statement;
					String operation = commandKeyword(statement);
					String tableName = statement.tableName;
					String schema = this.schemaName;
					DatabaseInfo database = null;
					if ((statement instanceof SchemaStatement))
					{
						String statementSchema = ((SchemaStatement)statement).getSchemaName();
						if ((statementSchema != null) && (statementSchema.length() > 0)) {
							schema = statementSchema;
						}
						// A statement that needs a database with none selected ends the whole
						// batch with this error, and results gathered for earlier statements are
						// dropped.
						if ((Strings.isEmpty(schema)) && (((SchemaStatement)statement).requiresDatabase())) {
							return ErrorResponse.COMMAND_ERROR.withMessage(Messages.get("No database selected."));
						}
						// For an INFORMATION_SCHEMA query, a table_schema value in the WHERE
						// clause picks the database whose name and catalog go into the request
						// context.
						if ((statementSchema != null) && (statementSchema.equalsIgnoreCase("INFORMATION_SCHEMA")) && (statements[n].statement != null))
						{
							String filterSchema = QueryFilters.findValue(statements[n].statement.where, "table_schema", null);
							if (filterSchema != null) {
								database = this.connection.findDatabase(filterSchema);
							}
						}
					}

					if (((statement instanceof CommandStatement)) && (((CommandStatement)statement).getKind() == 10))
						this.connection.refresh();
					SessionContext requestContext = buildSessionContext(schema);
					if (database != null) {
						if (requestContext.getCatalog() == null)
							requestContext.setCatalog(database.getCatalog());
						requestContext.setSchema(database.getName());
					}
					context.init(this.connection, requestContext);
					// USE and session statements are answered here without the permission check; a
					// null result falls through to normal execution.
					if ((statement instanceof UseStatement))
						results[n] = changeDatabase(((UseStatement)statement).getDatabaseName());
					else if ((statement instanceof SessionStatement))
						results[n] = context.executeSession(statements[n].getText(), (SessionStatement)statement);
					if (results[n] == null)
					{
						boolean informationSchema = false;

						if ((schema != null) && (schema.equalsIgnoreCase("INFORMATION_SCHEMA")))
						{
							informationSchema = true;
						}

						// INFORMATION_SCHEMA queries skip the permission check; any other denial
						// returns at once, after earlier statements in the batch have already run.
						if (!informationSchema) {
							if (!this.connection.isAllowed(operation, schema, tableName))
							{
								return ErrorResponse.ACCESS_DENIED.withMessage(Messages.format("The operation '{0}' is denied by server.", new Object[] { operation }));
							}
						}
						results[n] = context.execute(statements[n], charsetIndex);
					}
				}

				// A single result is returned unwrapped, while several go out as an array so
				// executeCommand can set the more-results bit on all but the last.
				if (results.length == 1) {
					result = results[0];
				}
				else {
					result = results;
				}
				break;
			case 4:
				text = command.getText();
				// The field-list command needs METADATA permission on the current schema for the
				// table text it names.
				if (this.connection.isAllowed(sqlMetadata, this.schemaName, text))
				{
					Context context = this.connection.createContext();
					context.init(this.connection, buildSessionContext(this.schemaName));
					String pattern = command.getPattern();

					result = context.listFields(text, pattern, charsetIndex);
				}
				else {
					result = ErrorResponse.ACCESS_DENIED.withMessage(Messages.format("The operation '{0}' is denied by server.", new Object[] { sqlMetadata }));
				}
				break;
			case 27:
				short option = command.getOption();
				result = pingResponse(option);
				break;
			case 5:
			case 6:
			case 7: case 8:
			case 9: case 10: case 12: case 13: case 17: case 18: case 19: case 21: default:
				result = ErrorResponse.COMMAND_ERROR.withMessage(Messages.format("The command '{0}' is not supported.", Integer.valueOf(commandType)));
			}
		}
		catch (Exception e)
		{
			result = (e instanceof ParseException ? ErrorResponse.SYNTAX_ERROR : ErrorResponse.COMMAND_ERROR).withMessage(AsnException.messageOf(e));
		}
		return result;
	}

	/**
	 * The catalog comes from the named database, from the current catalog for INFORMATION_SCHEMA,
	 * or is null otherwise; a null schema is replaced by the current one.
	 */
	private SessionContext buildSessionContext(String schema)
	{
		String catalog = this.currentCatalog;
		DatabaseInfo database = this.connection.findDatabase(schema);
		String databaseCatalog;
		if (database != null)
			databaseCatalog = database.getCatalog();
		else if ((schema != null) && (schema.equalsIgnoreCase("INFORMATION_SCHEMA")))
			databaseCatalog = this.currentCatalog;
		else
			databaseCatalog = null;
		if (schema == null) {
			schema = this.schemaName;
		}
		SessionContext requestContext = new SessionContext(this.connection.getServerConfig(), this.connection.getDialect(), schema, databaseCatalog, this.connection.getUserInfo(), this.connection.getSessionInfo(), this.connection.getTracer(), this.connection.getLimits());

		return requestContext;
	}

	/**
	 * Gives the operation name that isAllowed checks; any statement that is not a query, delete,
	 * insert or update, including null, counts as METADATA.
	 */
	private String commandKeyword(SqlStatement statement)
	{
		if (((statement instanceof QueryTarget)) || ((statement instanceof QueryExpression)))
		{
			return sqlSelect;
		}if ((statement instanceof DeleteStatement))
		{
			return sqlDelete;
		}if ((statement instanceof InsertStatement))
		{
			return sqlInsert;
		}if ((statement instanceof UpdateStatement))
		{
			return sqlUpdate;
		}return sqlMetadata;
	}

	/**
	 * Parses the SQL, resolves its schema, checks permission and prepares it; only a PrepareResult
	 * keeps the statement in the list for later execute, long-data, reset and close commands.
	 */
	private Object prepareStatement(String sql, int charsetIndex)
			throws ParseException
	{
		ParsedStatement parsed = null;
		try
		{
			parsed = ParsedStatement.parse(sql, this.connection.getDialect(), this.schemaName);
		}
		catch (Exception e) {
			// Any parse failure, not just a ParseException, becomes this syntax error quoting the
			// SQL.
			return ErrorResponse.SYNTAX_ERROR.withMessage(Messages.format("There is an error in the SQL syntax; check the manual that corresponds to your '{0}' for the right syntax for SQL '{1}'", new Object[] { ServerInfo.PRODUCT_NAME, sql }));
		}

		SqlStatement statement = parsed == null ? null : parsed.statement;
		String operation = commandKeyword(statement);
		String tableName = statement == null ? null : statement.tableName;
		Object response = null;
		boolean informationSchema = false;

		String parsedSchema = parsed.getSchemaName();

		if ((parsedSchema != null) && (parsedSchema.equalsIgnoreCase("INFORMATION_SCHEMA"))) {
			informationSchema = true;
		}
		String schema = this.schemaName;
		if ((parsedSchema != null) && (parsedSchema.length() > 0)) {
			schema = parsedSchema;
		}
		if ((statement instanceof SchemaStatement)) {
			if ((Strings.isEmpty(schema)) && (((SchemaStatement)statement).requiresDatabase())) {
				return ErrorResponse.COMMAND_ERROR.withMessage(Messages.get("No database selected."));
			}
		}
		ValueList prepared = this.connection.createPreparedStatement();
		SessionContext requestContext = buildSessionContext(schema);
		prepared.init(this.connection, requestContext);

		// The prepared object is already initialised before this check, but a denial returns
		// before it is stored.
		if ((!informationSchema) && (!this.connection.isAllowed(operation, schema, tableName))) {
			return ErrorResponse.ACCESS_DENIED.withMessage(Messages.format("The operation '{0}' is denied by server.", new Object[] { operation }));
		}

		Object prepareResult = prepared.prepare(parsed, charsetIndex);
		if ((prepareResult instanceof PrepareResult))
		{
			this.preparedStatements.add(prepared);
			return prepareResult;
		}

		return ErrorResponse.NOT_SUPPORTED.withMessage(Messages.format("The SQL statement '{0}' is not supported.", new Object[] { sql }));
	}

	/**
	 * Reads an execute payload: a flags byte and an int are skipped, then, for parameters, a null
	 * bitmap of (count + 7) / 8 bytes and a flag that says whether types follow.
	 */
	private Object executeStatement(CommandPacket command, int resultCharsetIndex)
			throws ParseException
	{
		ValueList prepared = findStatement(command.getStatementId());

		if (prepared == null) {
			throw new ParseException(3, Messages.get("No prepared SQL statement."));
		}
		RowReader reader = new RowReader(command.getPayload());
		int parameterCount = prepared.getParameterCount();
		int clientCharsetIndex = getClientCharsetIndex();
		try
		{
			reader.readByte();
			reader.readInt();
			int[] types = null;
			Object[] values = null;
			if (parameterCount > 0) {
				byte[] nullBitmap = reader.readBytes((parameterCount + 7) / 8);
				int typesBound = reader.readByte();
				types = prepared.getParameterTypes();

				// When the flag is 1, fresh types are read with the top bit masked off; otherwise
				// the types recorded at prepare time are used.
				if (typesBound == 1) {
					types = new int[parameterCount];
					for (int i = 0; i < parameterCount; i++) {
						types[i] = (reader.readShort() & 0x7FFF);
					}
				}
				values = new Object[parameterCount];
				for (int i = 0; i < parameterCount; i++) {
					// This bitmap has no offset, unlike the row bitmap; with 10 parameters it
					// takes 2 bytes, and parameter 9 is bit 1 of byte 1.
					int isNull = (nullBitmap[i / 8] >> (i % 8)) & 0x1;
					// Parameters sent as long data are not read from this packet, and their slot
					// in values stays null.
					if (!prepared.hasLongData(i))
					{
						values[i] = (isNull != 0 ? null : SqlTypes.readValue(types[i], reader, clientCharsetIndex));
					}
				}
			}

			return prepared.execute(types, values, getClientCharsetIndex(), resultCharsetIndex);
		}
		catch (IOException e) {
			throw new ParseException(-1, AsnException.messageOf(e));
		}
	}

	/**
	 * Removes the statement and answers with NoResponse, so no packet is sent; an unknown id
	 * throws code 3.
	 */
	private Object closeStatement(long statementId, int charsetIndex)
			throws ParseException
	{
		ValueList prepared = findStatement(statementId);
		if (prepared == null) {
			throw new ParseException(3, Messages.get("No prepared SQL statement."));
		}

		this.preparedStatements.remove(prepared);
		return new NoResponse();
	}

	/**
	 * Appends the chunk to the parameter and sends nothing back, so several chunks can arrive
	 * before execute.
	 */
	private Object sendLongData(long statementId, int parameterIndex, byte[] data, int charsetIndex)
			throws ParseException
	{
		ValueList prepared = findStatement(statementId);
		if (prepared == null) {
			throw new ParseException(3, Messages.get("No prepared SQL statement."));
		}

		prepared.appendLongData(parameterIndex, data);
		return new NoResponse();
	}

	private Object resetStatement(long statementId)
			throws ParseException
	{
		ValueList prepared = findStatement(statementId);
		if (prepared == null) {
			throw new ParseException(3, Messages.get("No prepared SQL statement."));
		}

		prepared.reset();
		return new OkResult();
	}

	/**
	 * Linear search over the prepared list, returning the first entry with the id, or null.
	 */
	private ValueList findStatement(long statementId)
	{
		for (int i = 0; i < this.preparedStatements.size(); i++) {
			ValueList prepared = (ValueList)this.preparedStatements.get(i);
			if (prepared.getId() == statementId) {
				return prepared;
			}
		}
		return null;
	}

	/**
	 * The option is not consulted; every ping gets an EOF result with zero warnings and status.
	 */
	private Object pingResponse(short option)
	{
		return new EofResult(0, 0);
	}

	/**
	 * Needs METADATA permission on the named database; on success the schema and catalog change
	 * and an OK with a message is returned.
	 */
	private Object changeDatabase(String databaseName) {
		String selectError = "";

		if (this.connection.isAllowed(sqlMetadata, databaseName, null))
		{
			selectError = selectDatabase(databaseName);

			if (selectError == null) {
				return new OkResult(0, 0, 0, Messages.get("Database Changed."));
			}
			return ErrorResponse.BAD_DATABASE.withMessage(selectError);
		}
		return ErrorResponse.ACCESS_DENIED.withMessage(Messages.format("The operation '{0}' is denied by server.", new Object[] { sqlMetadata }));
	}

	/**
	 * Reloads the database list before the lookup, then sets the current schema and catalog;
	 * returns null on success or an "Unknown database" message.
	 */
	private String selectDatabase(String databaseName)
	{
		this.connection.reloadDatabases();
		DatabaseInfo database = this.connection.findDatabase(databaseName);

		if (database != null) {
			this.schemaName = database.getName();
			this.currentCatalog = database.getCatalog();
			return null;
		}

		return Messages.format("Unknown database '{0}'.", new Object[] { databaseName });
	}

	private void trace(Object value)
	{
		this.connection.trace(value);
	}

	/**
	 * Compares case-insensitively with five plugin constants; null is never a plugin name.
	 */
	private boolean isAuthPluginName(String name)
	{
		if (name != null) {
			return (name.equalsIgnoreCase(DEFAULT_AUTH_PLUGIN)) || (name.equalsIgnoreCase(CLEAR_TEXT_AUTH_PLUGIN)) || (name.equalsIgnoreCase(THIRD_AUTH_PLUGIN)) || (name.equalsIgnoreCase(FOURTH_AUTH_PLUGIN)) || (name.equalsIgnoreCase(FIFTH_AUTH_PLUGIN));
		}

		return false;
	}
}
