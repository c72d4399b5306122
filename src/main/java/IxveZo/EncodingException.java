package IxveZo;

/**
 * A coded error of text encoding: the text does not fit the code page, or the bytes are not text in it.
 */
class EncodingException extends DataException {
	EncodingException(int code, String message) {
		super(code, message);
	}
}
