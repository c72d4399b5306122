package IxveZo;

/**
 * The events the CreditCardCredit core reports to its bean (QbConnectionBean): an error, a server
 * certificate to accept, the server's version, its locale, the status of a request.
 */
interface SessionEvents {
	void fireError(int errNumber, String errMessage);

	void fireData(byte[] data, String name, String iteratorId, String extra, boolean[] accept);

	void fireServerVersion(String serverVersion);

	void fireLocale(String locale);

	void fireStatus(int code, String message);
}
