package IxveZo;

/**
 * The type of a FieldDef.
 */
interface DataType {
}
