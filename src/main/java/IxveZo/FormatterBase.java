package IxveZo;

/**
 * The base of the attribute formatters ([attr | name(params)]): they format the attribute value
 * with format(value, params) or evaluate(value, params).
 */
public abstract class FormatterBase implements Formatter {
}
