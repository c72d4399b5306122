package IxveZo;

import java.util.Vector;

/**
 * CASE expression class
 */
class CaseExpression extends QueryTarget {
	/**
	 * True if this expression is a CASE expression or only has functions.
	 */
	public boolean functionOnly = false;
	/**
	 * True if this expression is unnamed.
	 */
	public boolean unnamed = false;
	
	/**
	 * Construct CASE expression.
	 * @param reader TokenReader
	 * @throws Exception
	 */
	public CaseExpression(TokenReader reader) throws Exception {
		// Only peeks, so a non-CASE expression is still parsed from the same first token by
		// parseColumns.
		Token t = reader.peek();
		if (t.equals("case") && !t.quoted) {
			reader.next();
			parseWhenClauses(reader);
			// Skips every token after the WHEN clauses up to and including the first closing
			// token; those tokens are dropped.
			while (!reader.atEnd()) {
				t = reader.next();
				if (t.isClosing()) break;
			}
			this.functionOnly = true;
			return;
		}
		
		parseColumns(reader, false);
		this.functionOnly = checkFunctionOnly(reader);
		// A function-only expression is never unnamed, even without an alias.
		this.unnamed = !functionOnly && (alias == null || alias.length() <= 0);
	}
	
	/**
	 * Check if the expression only has functions.
	 * @param reader TokenReader
	 * @return True if found functions only
	 * @throws Exception
	 */
	private boolean checkFunctionOnly(TokenReader reader) throws Exception {
		int n = 0;
		// A named expression is never function-only. In an unnamed one, a mix of functions and
		// plain columns is an error, and no functions at all returns false.
		if (this.alias == null || this.alias.length() <= 0) {
			for (ColumnInfo item : columns) {
				if (item instanceof FunctionColumn) {
					n++;
				}
			}
			if (n > 0) {
				if (n == columns.size()) {
					return true;
				} else {
					reader.error("Expected functions in SELECT clause.");
				}
			}
		}

		return false;
	}

	/**
	 * Parses the WHEN clauses within the CASE expression.
	 * @param reader TokenReader
	 * @throws Exception
	 */
	private void parseWhenClauses(TokenReader reader) throws Exception {
		CaseColumn caseColumn = new CaseColumn("");
		if (reader.peek().equals("when")) {
			reader.next();
			
			caseColumn.conditions = new Vector<Condition>();
			caseColumn.results = new Vector<ColumnInfo>();
			while (!reader.atEnd()) {
				Condition condition = parseCondition(reader);

				reader.expect("then");
				reader.next();

				ColumnInfo[] result = new ColumnInfo[1];
				parseColumn(reader, true, null, result);
				caseColumn.conditions.add(condition);
				caseColumn.results.add(result[0]);
				
				if (reader.peek().equals("else")) {
					reader.next();
					// Consumes "else" and the token after it before the else result is parsed.
					reader.next();
							
					ColumnInfo[] elseResult = new ColumnInfo[1];
					parseColumn(reader, true, null, elseResult);
					caseColumn.elseResult = elseResult[0];
				}
				// Only "end" stops the loop; any other token is consumed and the next WHEN
				// condition is parsed.
				if (reader.next().equals("end")) break;
			}
			// The token after END, or after END AS, becomes the column name.
			Token t = reader.next();
			if (t.equals("as")) t = reader.next();
			caseColumn.name = t.text;
			this.columns.add(caseColumn);
		} else {
			reader.error("Expected 'WHEN' clause.");
		}
	}
}
