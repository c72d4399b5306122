package IxveZo;

/**
 * The row a request is writing: createRow() gives it (to be filled, e.g. with copyFrom) and
 * getValue reads it.
 */
public class QbRowFactory {
	private RequestParams request;

	public QbRowFactory(RequestParams request) {
		this.request = request;
	}

	public ResultRow createRow() {
		return (ResultRow) request.currentRow();
	}

	public String getValue(String name) {
		return request.currentRow().get(name);
	}
}
