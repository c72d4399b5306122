package IxveZo;

/**
 * An expression that evaluates to a fixed string value.
 */
public class LiteralValue extends Expression {
    String value;

    public LiteralValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Ignores the frame and returns the same value, null included, on every call.
     */
    @Override
    public String evaluate(EvalContext frame) {
        return value;
    }
}
