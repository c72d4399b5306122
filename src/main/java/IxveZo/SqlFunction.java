package IxveZo;

/**
 * FunctionBase under the name some SQL functions extend.
 */
public class SqlFunction extends FunctionBase {
}
