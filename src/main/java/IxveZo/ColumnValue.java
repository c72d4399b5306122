package IxveZo;

/**
 * A select-list item (a column, function, formula, CASE or literal) used as an expression.
 */
class ColumnValue extends Expression {
	public ColumnInfo column;

	public ColumnValue(ColumnInfo column) {
		this.column = column;
	}

	@Override
	public String evaluate(EvalContext frame) throws QbException {
		return RowEvaluator.evaluate(column, frame);
	}
}
