package IxveZo;

/**
 * An item as an operation's output row (see ParamMap).
 */
public class ResultRow extends ParamMap {
}
