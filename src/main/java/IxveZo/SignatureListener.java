/*
 * Declares callbacks for reporting a message and checking a signature over given bytes.
 */
package IxveZo;

public interface SignatureListener {
    void reportMessage(String message);

    void verifySignature(byte[] data, String value, String name, String type, boolean[] result);
}
