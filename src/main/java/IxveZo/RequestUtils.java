package IxveZo;

/**
 * RequestUtil under the name some callers use.
 */
class RequestUtils extends RequestUtil {
}
