package IxveZo;

/**
 * An element of AsnSequence: any element, kept whole.
 */
class AsnItem extends AsnPrimitiveBase {
}
