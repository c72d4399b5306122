package IxveZo;

/**
 * DigestUtil under the name HmacDigest uses.
 */
class MacUtil extends DigestUtil {
}
