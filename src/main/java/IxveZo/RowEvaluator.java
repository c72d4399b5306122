/*
 * Computes the text value of one select-list item for the current row. It recurses through
 * function arguments, formula operands, CASE results and the ELSE result. Values travel as
 * strings, and null means no value. Formulas are reduced in two precedence passes, and apply does
 * the arithmetic in BigDecimal.
 */
package IxveZo;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates select-list items (columns, literals, functions, formulas, CASE) against a row.
 */
class RowEvaluator {
	public static String evaluate(ColumnInfo col, EvalContext ctx) throws QbException {
		switch (col.kind) {
		case Literal:
			// A literal typed as a parameter is looked up in the context by its text; any other
			// literal returns its text as it stands.
			return col.type != null && col.type.isParameter() ? ctx.getValue(col.column) : col.column;
		case Star:
			throw new QbException("QBQueryValidation", Messages.get("'*' is not a value."));
		case Function: {
			FunctionColumn f = (FunctionColumn) col;
			String[] args = new String[f.arguments.size()];
			for (int i = 0; i < args.length; i++) {
				ColumnInfo a = f.arguments.get(i);
				// A Star argument is passed as the text "*" rather than evaluated, since
				// evaluating it would throw.
				args[i] = a.kind == ColumnKind.Star ? "*" : evaluate(a, ctx);
			}
			return ctx.callFunction(f.name, args);
		}
		case Formula:
			return evaluateFormula((FormulaColumn) col, ctx);
		case Case: {
			CaseColumn c = (CaseColumn) col;
			for (int i = 0; i < c.conditions.size(); i++) {
				// Only Boolean.TRUE matches, so a null or false condition moves on; the first
				// matching branch wins.
				if (Boolean.TRUE.equals(c.conditions.get(i).evaluate(ctx))) return evaluate(c.results.get(i), ctx);
			}
			return c.elseResult == null ? null : evaluate(c.elseResult, ctx);
		}
		default:
			return ctx.getValue(col.column);
		}
	}

	private static String evaluateFormula(FormulaColumn f, EvalContext ctx) throws QbException {
		java.util.List<String> values = new java.util.ArrayList<String>();
		java.util.List<String> ops = new java.util.ArrayList<String>(f.operators);
		for (ColumnInfo c : f.operands) values.add(evaluate(c, ctx));
		// * / % first, then + - || from left to right
		for (int pass = 0; pass < 2; pass++) {
			// For 1 + 2 * 3, pass 0 folds 2 * 3, giving values [1, 6] and ops [+], and pass 1 then
			// gives 7. i stays put after a fold because the next operator has moved to index i.
			for (int i = 0; i < ops.size(); ) {
				String op = ops.get(i);
				boolean high = op.equals("*") || op.equals("/") || op.equals("%");
				if (high == (pass == 0)) {
					values.set(i, apply(values.get(i), op, values.get(i + 1)));
					values.remove(i + 1);
					ops.remove(i);
				} else {
					i++;
				}
			}
		}
		return values.get(0);
	}

	private static String apply(String a, String op, String b) {
		// Any null operand makes the result null, even for ||.
		if (a == null || b == null) return null;
		if (op.equals("||")) return a + b;
		BigDecimal x, y;
		try {
			x = new BigDecimal(a.trim());
			y = new BigDecimal(b.trim());
		} catch (NumberFormatException e) {
			// When an operand is not a number, + concatenates the untrimmed texts and every other
			// operator gives null.
			return op.equals("+") ? a + b : null;
		}
		BigDecimal r;
		switch (op) {
		case "+": r = x.add(y); break;
		case "-": r = x.subtract(y); break;
		case "*": r = x.multiply(y); break;
		// Division is rounded to DECIMAL64 precision (16 digits), and a zero divisor gives null
		// instead of an exception.
		case "/": if (y.signum() == 0) return null; r = x.divide(y, MathContext.DECIMAL64); break;
		default: if (y.signum() == 0) return null; r = x.remainder(y);
		}
		return toText(r);
	}

	static String toText(BigDecimal r) {
		// 1.50 becomes 1.5. Stripping 100 gives 1E+2 with scale -2, so setScale(0) turns it back
		// into plain "100".
		r = r.stripTrailingZeros();
		return (r.scale() < 0 ? r.setScale(0) : r).toPlainString();
	}
}
