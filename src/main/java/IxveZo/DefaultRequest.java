/*
 * Adds nothing to RequestBase, so it behaves exactly like its base class.
 */
package IxveZo;

class DefaultRequest extends RequestBase {
}
