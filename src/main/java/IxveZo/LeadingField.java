package IxveZo;

/**
 * The first element of ChainedTransform: any element, kept whole.
 */
class LeadingField extends AsnElement {
}
