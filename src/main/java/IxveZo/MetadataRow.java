package IxveZo;

/**
 * An item as a row of metadata (see ParamMap).
 */
public class MetadataRow extends DataRecord {
}
