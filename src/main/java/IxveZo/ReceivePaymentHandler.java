/*
 * Declares no members of its own; all behaviour comes from BaseHandler.
 */
package IxveZo;

public class ReceivePaymentHandler extends BaseHandler {
}
