package IxveZo;

import java.util.List;

/**
 * One comparison of a WHERE: left operator right, where the operator is one of = <> != < <= > >=
 * LIKE, NOT LIKE, IN, NOT IN, IS NULL, IS NOT NULL. column names the left side and value is the
 * right side's token when it is a single literal, parameter or column.
 */
class Comparison extends Condition {
	public ColumnReference column;
	public String operator;
	public Token value;
	public Expression left;
	public Expression right;
	/** The list of IN and NOT IN. */
	public List<Expression> values;

	public Comparison(ColumnReference column, Expression left, String operator, Token value, Expression right) {
		this.column = column;
		this.left = left;
		this.operator = operator;
		this.value = value;
		this.right = right;
	}

	@Override
	public Object evaluate(EvalContext ctx) throws QbException {
		// a column the context does not know decides nothing (metadata queries evaluate without rows)
		if (left instanceof ColumnValue && ((ColumnValue) left).column.kind == ColumnKind.Column && !ctx.hasColumn(column.name)) {
			return Boolean.TRUE;
		}
		String lv = left.evaluate(ctx);
		if (operator.equals("IS NULL")) return lv == null;
		if (operator.equals("IS NOT NULL")) return lv != null;
		if (lv == null) return Boolean.FALSE;
		if (values != null) {
			boolean found = false;
			for (Expression e : values) {
				String v = e.evaluate(ctx);
				if (v != null && compare(lv, v) == 0) found = true;
			}
			return operator.equals("IN") == found;
		}
		String rv = right.evaluate(ctx);
		if (rv == null) return Boolean.FALSE;
		if (operator.endsWith("LIKE")) return operator.equals("LIKE") == like(lv, rv);
		int c = compare(lv, rv);
		switch (operator) {
		case "=": return c == 0;
		case "<>": case "!=": return c != 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case ">": return c > 0;
		case ">=": return c >= 0;
		default: throw new QbException("QBQueryValidation", Messages.format("The operator {0} is not supported.", operator));
		}
	}

	/** The comparison that is true where this one is false. */
	public Comparison negate() {
		String[][] pairs = { { "=", "<>" }, { "!=", "=" }, { "<", ">=" }, { ">", "<=" }, { "<=", ">" }, { ">=", "<" }, { "<>", "=" },
				{ "LIKE", "NOT LIKE" }, { "NOT LIKE", "LIKE" }, { "IN", "NOT IN" }, { "NOT IN", "IN" }, { "IS NULL", "IS NOT NULL" }, { "IS NOT NULL", "IS NULL" } };
		String op = operator;
		for (String[] p : pairs) {
			if (p[0].equals(operator)) {
				op = p[1];
				break;
			}
		}
		Comparison c = new Comparison(column, left, op, value, right);
		c.values = values;
		return c;
	}

	/** Compares as numbers when both are numbers, else as text without regard to case. */
	public static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/** SQL LIKE with % and _ , without regard to case. */
	public static boolean like(String text, String pattern) {
		StringBuilder re = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			if (ch == '%') re.append(".*");
			else if (ch == '_') re.append('.');
			else re.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(text).matches();
	}
}
