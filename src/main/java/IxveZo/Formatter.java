package IxveZo;

/**
 * A formatter: one transform of a value, loaded by name through ExtensionLoader. Everyone calls
 * format(value, params); a formatter writes that, evaluate(value, params) or, as the SQL functions
 * do (FunctionBase), evaluate(params).
 */
public interface Formatter {
	default String format(String value, String[] params) throws QbException {
		return evaluate(value, params);
	}

	default String evaluate(String value, String[] params) throws QbException {
		throw new QbException(StringUtil.nameOf(this), Messages.format("The formatter {0} cannot format a value.", StringUtil.nameOf(this)));
	}
}
