package IxveZo;

/**
 * What a TDS login settled: the protocol version (as LOGIN7 and LOGINACK carry it, 0x74000004 for
 * TDS 7.4) and the session's collation.
 */
class SessionState {
	final int version;
	final FileHeader collation;

	SessionState(int version, FileHeader collation) {
		this.version = version;
		this.collation = collation;
	}
}
