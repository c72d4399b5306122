/*
 * Enumerates the call kinds; copyValues returns a cloned array and fromName maps an exact constant
 * name.
 */
package IxveZo;

/**
 * Types of calls.
 */
enum CallType {
	CALL_OPERATION,
	CALL_TABLE_META,
	CALL_TABLE_DATA,
	CALL_DISCONNECT,
	CALL_CONNECT,
	CALL_INFO;
	
	public static final CallType[] copyValues() { return values().clone(); }

	public static CallType fromName(String s) { return Enum.valueOf(CallType.class, s); }
}
