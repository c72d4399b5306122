package IxveZo;

import java.util.List;
import java.util.Vector;

/**
 * An arithmetic or concatenation formula: operands joined by operators (+ - * / % ||), left to right
 * with * / % before + - ||.
 */
class FormulaColumn extends ColumnInfo {
	public Vector<ColumnInfo> operands = new Vector<ColumnInfo>();
	public Vector<String> operators = new Vector<String>();

	public FormulaColumn(String text) {
		super(text);
		kind = ColumnKind.Formula;
	}

	public List<ColumnInfo> getOperands() {
		return operands;
	}
}
