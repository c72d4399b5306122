package IxveZo;

/**
 * Writes the TDS tokens that end a statement and a stored procedure (MS-TDS 2.2.7): DONE and
 * DONEPROC (status, current command, row count: 8 bytes from TDS 7.2 on, 4 before) and RETURNSTATUS.
 */
final class TokenWriter {
	static final int DONE = 0xFD, DONEPROC = 0xFE, RETURNSTATUS = 0x79;

	private TokenWriter() {
	}

	/** Whether the version (0x72090002 for TDS 7.2) is TDS 7.2 or later. */
	static boolean isTds72(int version) {
		return Integer.compareUnsigned(version, 0x72090002) >= 0;
	}

	/** DONE: the end of a statement. */
	static void writeDone(ResponseBuffer out, int version, short status, short curCmd, int rowCount) {
		done(out, DONE, version, status, curCmd, rowCount & 0xffffffffL);
	}

	/** DONEPROC: the end of a stored procedure, its row count given as a long. */
	static void writeDone64(ResponseBuffer out, int version, short status, short curCmd, long rowCount) {
		done(out, DONEPROC, version, status, curCmd, rowCount);
	}

	/** RETURNSTATUS: the procedure's return value. */
	static void writeReturnStatus(ResponseBuffer out, int value) {
		out.writeByte(RETURNSTATUS);
		out.writeInt(value);
	}

	private static void done(ResponseBuffer out, int token, int version, short status, short curCmd, long rowCount) {
		out.writeByte(token);
		out.writeShort(status);
		out.writeShort(curCmd);
		if (isTds72(version)) out.writeLong(rowCount);
		else out.writeInt((int) rowCount);
	}
}
