package IxveZo;

/**
 * A coded error of a file transfer (613: the local file exists and may not be overwritten).
 */
class TransferException extends DataException {
	TransferException(int code, String message) {
		super(code, message);
	}

	TransferException(Throwable cause) {
		super(cause, 0, describe(cause));
	}
}
