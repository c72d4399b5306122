/*
 * Callbacks for status text, received payloads with content type, and codes.
 */
package IxveZo;

public interface QuickbooksEventListener 
{
	void onStatus (int id, String text);
	void onPayload (int code, String contentType, byte[] payloadContent);
	void onCode (int code);
}
