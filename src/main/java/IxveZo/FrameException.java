package IxveZo;

/**
 * A coded error of the DER frame codecs (see DataException).
 */
public class FrameException extends DataException {
	public FrameException(String message) {
		super(message);
	}
}
