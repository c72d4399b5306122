package IxveZo;

/**
 * FunctionBase under the name some SQL functions extend.
 */
public class SqlFunctionBase extends FunctionBase {
}
