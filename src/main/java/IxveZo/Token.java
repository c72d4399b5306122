package IxveZo;

/**
 * One SQL token: its text (quotes removed), its kind, and whether it was quoted.
 */
class Token {
	/** The token of an unset format or type. */
	public static final Token DEFAULT = new Token("", TokenType.End);

	public String text;
	public TokenType type;
	public boolean quoted;
	/** Where the token starts and ends in the SQL text. */
	public int position;
	public int end;

	public Token(String text, TokenType type) {
		this.text = text;
		this.type = type;
		this.quoted = type == TokenType.Str;
	}

	public boolean isParameter() {
		return type == TokenType.Parameter;
	}

	/** True for the tokens that close a statement or a parenthesis. */
	public boolean isClosing() {
		return type == TokenType.End || (type == TokenType.Operator && (text.equals(")") || text.equals(";")));
	}

	/** Case-insensitive comparison of the text. */
	public boolean equals(String s) {
		return text != null && text.equalsIgnoreCase(s);
	}

	/** An unquoted word or operator with this text. */
	public boolean is(String s) {
		return !quoted && type != TokenType.Str && equals(s);
	}

	public String toString() {
		return type == TokenType.Str ? "'" + text.replace("'", "''") + "'" : text;
	}
}
