package IxveZo;

/**
 * An ASN.1 CHOICE: an AsnPrimitiveBase whose decode picks the alternative by peekTag.
 */
abstract class AsnChoiceBase extends AsnPrimitiveBase {
}
