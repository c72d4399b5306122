package IxveZo;

/**
 * The listener a QbConnectionBean user gives for the events of its core.
 */
interface ConnectionListener {
	void onError(int errNumber, String errMessage);

	void onData(byte[] data, String name, String iteratorId, String extra, boolean[] accept);

	void onServerVersion(String serverVersion);

	void onLocale(String locale);

	void onStatus(int code, String message);
}
