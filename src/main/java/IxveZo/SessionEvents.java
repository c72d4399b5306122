package IxveZo;

/**
 * The events the CreditCardCredit core reports to its bean (QbConnectionBean): an error and the
 * status of a request.
 */
interface SessionEvents {
	void fireError(int errNumber, String errMessage);

	void fireStatus(int code, String message);
}
