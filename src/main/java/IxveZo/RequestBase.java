/*
 * Abstract base adding nothing to BaseHandler, giving handlers a shared supertype.
 */
package IxveZo;

public abstract class RequestBase extends BaseHandler {
}
