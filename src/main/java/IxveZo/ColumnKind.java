package IxveZo;

/**
 * The kinds of select-list items.
 */
enum ColumnKind {
	Column, Formula, Function, Case, Literal, Star
}
