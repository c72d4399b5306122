package IxveZo;

/**
 * An SQL function: its name, result type, argument counts, and whether it aggregates rows.
 */
public class FunctionInfo {
	public String name;
	public String returnType;
	public int minArgs;
	public int maxArgs;
	public boolean aggregate;

	public FunctionInfo(String name, String returnType, int minArgs, int maxArgs, boolean aggregate) {
		this.name = name;
		this.returnType = returnType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
		this.aggregate = aggregate;
	}
}
