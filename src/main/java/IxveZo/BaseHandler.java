package IxveZo;

/**
 * Base of the handlers and requests; it adds nothing of its own.
 */
class BaseHandler {
}
