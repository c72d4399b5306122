/*
 * A plain holder pairing a field's name and label with its data type and value.
 */
package IxveZo;

class FieldDef {
  public String name;
  public String label = "";
  public DataType type;
  public DataValue value;

  public FieldDef(String n, String l, DataType t, DataValue v) {
    name = n;
    type = t;
    label = l;
    value = v;
  }
}
