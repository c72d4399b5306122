package IxveZo;

/**
 * The base of the SQL functions, which take all their arguments as evaluate(params). Called as a
 * formatter, the value is the first argument (so [x | len()] is LEN(x)), also when it is NULL.
 */
public class FunctionBase implements Formatter {
	@Override
	public String evaluate(String value, String[] params) throws QbException {
		if (params == null) params = new String[0];
		String[] all = new String[params.length + 1];
		all[0] = value;
		System.arraycopy(params, 0, all, 1, params.length);
		return evaluate(all);
	}

	public String evaluate(String[] params) throws QbException {
		throw new QbException(StringUtil.nameOf(this), Messages.format("The function {0} is not implemented.", StringUtil.nameOf(this)));
	}
}
