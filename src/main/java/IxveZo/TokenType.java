package IxveZo;

/**
 * The kinds of SQL tokens.
 */
enum TokenType {
	Word, Str, Number, Parameter, Variable, Operator, End
}
