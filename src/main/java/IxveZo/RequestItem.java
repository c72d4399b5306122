package IxveZo;

/**
 * One request of a batch: an action (GetById, GetByName, Delete) and its value.
 */
class RequestItem {
	private final String action;
	private final String value;

	RequestItem(String action, String value) {
		this.action = action;
		this.value = value == null ? "" : value;
	}

	String getAction() {
		return action;
	}

	boolean isAction(String name) {
		return action.equalsIgnoreCase(name);
	}

	boolean isEmpty() {
		return value.trim().isEmpty();
	}

	String getValue() {
		return value;
	}
}
