package IxveZo;

/**
 * The value of a FieldDef.
 */
interface DataValue {
}
