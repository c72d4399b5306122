package IxveZo;

/**
 * Class names.
 */
class ClassNames {
	/** The name without its package (and outer classes). */
	static String simpleName(String className) {
		return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
	}
}
