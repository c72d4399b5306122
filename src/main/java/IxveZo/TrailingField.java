package IxveZo;

/**
 * The third element of ChainedTransform: any element, kept whole.
 */
class TrailingField extends AsnElement {
}
