package IxveZo;

/**
 * FormatterBase under the name some formatters extend.
 */
public abstract class AttributeFormatterBase extends FormatterBase {
}
