package IxveZo;

/**
 * FormatterBase under the name some formatters extend.
 */
public abstract class MacEngineFormatterBase extends FormatterBase {
}
