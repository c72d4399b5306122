package IxveZo;

/**
 * The events the VendorCredit core reports to its bean (QuickbooksGateway): a line changed, a
 * server certificate to accept, a message, an error, the progress of a request.
 */
interface QuickbooksApi {
	void onItemChanged(int index, String name);

	void onDataReceived(byte[] data, String name, String type, String uri, boolean[] cancel);

	void onMessage(String info);

	void onError(String message);

	void onProgress(int max, String message);
}
