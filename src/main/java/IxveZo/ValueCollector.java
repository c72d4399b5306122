/*
 * Collects each string passed to addValue into the inherited items list, wrapped in a
 * CollectedValue; the constructor hands every argument unchanged to CollectorBase.
 */
package IxveZo;

class ValueCollector extends CollectorBase {
    ValueCollector(Object parentForResults, String column, String dataType, String dateTimeFormat, String dateTimeKind, int columnID, int row, int col) {
        super(parentForResults, column, dataType, dateTimeFormat, dateTimeKind, columnID, row, col);
    }

    @Override
    public void addValue(String value) {
        this.items.add(new CollectedValue(value));
    }
}
