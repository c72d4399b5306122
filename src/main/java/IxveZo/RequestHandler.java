package IxveZo;

/**
 * Operation under the name some implementers use.
 */
public interface RequestHandler extends Operation {
}
