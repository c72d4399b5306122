package IxveZo;

/**
 * The second element of ChainedTransform: any element, kept whole.
 */
class MiddleField extends AsnElement {
}
