/*
 * Request failure passed to DataException, with an optional code and message.
 */
package IxveZo;

public class RequestException extends DataException {
    public RequestException() {
        super(null);
    }

    public RequestException(String msg) {
        super(msg);
    }

    public RequestException(int code, String msg) {
        super(code, msg);
    }
}
