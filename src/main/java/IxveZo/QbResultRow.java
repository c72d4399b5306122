package IxveZo;

/**
 * The item as it is made (see ParamMap): every name of the item applies to it.
 */
public class QbResultRow extends MetadataRow {
}
