package IxveZo;

/**
 * An ASN.1 setting value that cannot be written or read.
 */
class SettingException extends DataException {
	SettingException(String message) {
		super(message);
	}
}
