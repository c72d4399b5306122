package IxveZo;

/**
 * The first element of Asn1Sequence: any element.
 */
class AsnHeader extends AsnValue {
}
