package IxveZo;

import java.util.Vector;

/**
 * CASE WHEN condition THEN result ... [ELSE result] END [AS name].
 */
class CaseColumn extends ColumnInfo {
	public Vector<Condition> conditions;
	public Vector<ColumnInfo> results;
	public ColumnInfo elseResult;
	public String name;

	public CaseColumn(String name) {
		super("CASE");
		this.name = name;
		kind = ColumnKind.Case;
	}
}
