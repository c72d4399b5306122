/*
 * Declares a handler that adds nothing and behaves exactly as BaseHandler.
 */
package IxveZo;

class DefaultHandler extends BaseHandler {
}
