package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens and reads them in order. next() moves to the next token and returns
 * it (the current token); peek() shows the token after the current one.
 */
class TokenReader {
	private static final String[] OPERATORS = { "<=>", "<=", ">=", "<>", "!=", "||", "&&", ":=", "=", "<", ">", "+", "-", "*", "/", "%", "(", ")", ",", ".", ";", "!" };

	private String sql;
	private List<Token> tokens = new ArrayList<Token>();
	private int pos = -1;
	private Token end;

	public TokenReader(String sql) throws ParseException {
		this.sql = sql;
		tokenize();
		end = new Token("", TokenType.End);
		end.position = sql.length();
		end.end = sql.length();
	}

	private void tokenize() throws ParseException {
		int i = 0, n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) { i++; continue; }
			if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-' || c == '#') {
				while (i < n && sql.charAt(i) != '\n') i++;
				continue;
			}
			if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int close = sql.indexOf("*/", i + 2);
				i = close < 0 ? n : close + 2;
				continue;
			}
			int start = i;
			Token t;
			if (c == '\'' || c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while (true) {
					if (i >= n) throw new ParseException(1064, Messages.format("Unterminated string at position {0}.", start));
					char d = sql.charAt(i);
					if (d == c && i + 1 < n && sql.charAt(i + 1) == c) { b.append(c); i += 2; }
					else if (d == c) { i++; break; }
					else if (d == '\\' && i + 1 < n) { b.append(unescape(sql.charAt(i + 1))); i += 2; }
					else { b.append(d); i++; }
				}
				t = new Token(b.toString(), TokenType.Str);
			} else if (c == '`' || c == '[') {
				char close = c == '`' ? '`' : ']';
				int e = sql.indexOf(close, i + 1);
				if (e < 0) throw new ParseException(1064, Messages.format("Unterminated identifier at position {0}.", start));
				t = new Token(sql.substring(i + 1, e), TokenType.Word);
				t.quoted = true;
				i = e + 1;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
				if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(sql.charAt(i + 1)) || "+-".indexOf(sql.charAt(i + 1)) >= 0)) {
					i += 2;
					while (i < n && Character.isDigit(sql.charAt(i))) i++;
				}
				t = new Token(sql.substring(start, i), TokenType.Number);
			} else if (c == '?') {
				i++;
				t = new Token("?", TokenType.Parameter);
			} else if (c == '@') {
				i++;
				boolean system = i < n && sql.charAt(i) == '@';
				if (system) i++;
				while (i < n && (isWordChar(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
				t = new Token(sql.substring(start, i), system ? TokenType.Variable : TokenType.Parameter);
			} else if (isWordChar(c)) {
				// '#' within a name (Table#TEMP) is part of it; elsewhere it starts a comment
				while (i < n && (isWordChar(sql.charAt(i)) || sql.charAt(i) == '#' && i + 1 < n && isWordChar(sql.charAt(i + 1)))) i++;
				t = new Token(sql.substring(start, i), TokenType.Word);
			} else {
				t = null;
				for (String op : OPERATORS) {
					if (sql.startsWith(op, i)) {
						t = new Token(op, TokenType.Operator);
						i += op.length();
						break;
					}
				}
				if (t == null) throw new ParseException(1064, Messages.format("Unexpected character '{0}' at position {1}.", c, start));
			}
			t.position = start;
			t.end = i;
			tokens.add(t);
		}
	}

	private static char unescape(char c) {
		switch (c) {
		case 'n': return '\n';
		case 't': return '\t';
		case 'r': return '\r';
		case '0': return '\0';
		default: return c;
		}
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	/** The token after the current one, without moving. */
	public Token peek() {
		return pos + 1 < tokens.size() ? tokens.get(pos + 1) : end;
	}

	/** Moves to the next token and returns it. */
	public Token next() {
		if (pos < tokens.size()) pos++;
		return current();
	}

	public Token current() {
		return pos >= 0 && pos < tokens.size() ? tokens.get(pos) : end;
	}

	public boolean atEnd() {
		return pos + 1 >= tokens.size();
	}

	/** Moves to the next token, which must be the given word or symbol. */
	public Token expect(String text) throws ParseException {
		Token t = next();
		if (!t.is(text)) error(Messages.format("Expected '{0}'.", text));
		return t;
	}

	/** Consumes the next token if it is the given word or symbol. */
	public boolean accept(String text) {
		if (peek().is(text)) {
			next();
			return true;
		}
		return false;
	}

	public int getPosition() {
		return pos;
	}

	public void setPosition(int position) {
		this.pos = position;
	}

	/** The SQL text from token a to token b. */
	public String textBetween(Token a, Token b) {
		return sql.substring(a.position, Math.max(a.position, b.end));
	}

	/** Throws the syntax error for the current position. */
	public void error(String message) throws ParseException {
		Token t = current();
		String near = t.type == TokenType.End ? "end of statement" : "'" + sql.substring(t.position, Math.min(sql.length(), t.position + 40)) + "'";
		throw new ParseException(1064, Messages.format("You have an error in your SQL syntax near {0}: {1}", near, message));
	}
}
