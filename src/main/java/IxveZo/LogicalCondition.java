package IxveZo;

/**
 * Two conditions joined by AND or OR. NOT is pushed into the comparisons when the WHERE is parsed,
 * so the tree holds only LogicalCondition and Comparison nodes.
 */
class LogicalCondition extends Condition {
	public FilterOperator operator;
	public Condition left;
	public Condition right;

	public LogicalCondition(FilterOperator operator, Condition left, Condition right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@Override
	public Object evaluate(EvalContext ctx) throws QbException {
		boolean l = Boolean.TRUE.equals(left.evaluate(ctx));
		if (operator == FilterOperator.Or) return l || Boolean.TRUE.equals(right.evaluate(ctx));
		return l && Boolean.TRUE.equals(right.evaluate(ctx));
	}

	/** The condition with AND and OR exchanged and every comparison negated (De Morgan). */
	public LogicalCondition negate() {
		return new LogicalCondition(operator == FilterOperator.Or ? FilterOperator.And : FilterOperator.Or,
				negate(left), negate(right));
	}

	static Condition negate(Condition c) {
		return c instanceof LogicalCondition ? ((LogicalCondition) c).negate() : ((Comparison) c).negate();
	}
}
