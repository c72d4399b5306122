package IxveZo;

public class RequestException extends Exception {
    public RequestException() {
    }

    public RequestException(String msg) {
        super(msg);
    }
}
