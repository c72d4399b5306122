package IxveZo;

/**
 * Makes new rows, and reads the row a request is writing.
 */
public class QbRowFactory {
	private RequestParams request;

	public QbRowFactory(RequestParams request) {
		this.request = request;
	}

	public ResultRow createRow() {
		return (ResultRow) ParamMap.create();
	}

	public String getValue(String name) {
		return request.currentRow().get(name);
	}
}
