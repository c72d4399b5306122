package IxveZo;

/**
 * The second element of Asn1Sequence: any element.
 */
class AsnBody extends AsnValue {
}
