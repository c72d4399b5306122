package IxveZo;

/**
 * One value a collector gathered.
 */
class CollectedValue {
	final String value;

	CollectedValue(String value) {
		this.value = value;
	}
}
