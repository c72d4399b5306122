package IxveZo;

/**
 * RequestUtil under the name some callers use.
 */
class ConnectionUtil extends RequestUtil {
}
