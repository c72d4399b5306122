package IxveZo;

/**
 * A value of an SQL statement: it reads one value token (a literal, number, word, variable or ?
 * parameter) from the statement's tokens.
 */
abstract class ValueBase {
	protected final Token token;

	protected ValueBase(TokenReader reader) throws ParseException {
		token = reader.next();
		if (token.type == TokenType.End || token.type == TokenType.Operator) reader.error(Messages.get("Expected a value."));
	}
}
