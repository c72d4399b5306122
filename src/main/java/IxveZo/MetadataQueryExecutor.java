/*
 * Answers SELECT queries against a fixed set of virtual metadata tables (procedures, procedure
 * parameters, tables, views, their columns, key columns and connection properties) by asking the
 * provider for rows and shaping them into a result. executeQuery rejects non-SELECT queries, skips
 * fetching when the WHERE condition evaluates to false, and then hands the rows to
 * MetadataResults.build with a column schema chosen by table name. fetchMetadataRows takes a name
 * filter out of the condition, resolving parameter references, and dispatches to the provider.
 * When no specific object is identified, the column, key column and parameter helpers enumerate
 * every table, view or procedure and join their rows.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// Provides query processing for the provider metadata tables.
public class MetadataQueryExecutor {

  /**
   * Shared by every fetch; its metadataContext is also what the WHERE condition is evaluated
   * against.
   */
  private MetadataProvider metadataProvider;
  static final int KIND_ZERO = 0;
  static final int KIND_ONE = 1;
  static final int KIND_TWO = 2;

  public MetadataQueryExecutor(MetadataProvider tableProvider) {
    metadataProvider = tableProvider;
  }

  /**
   * Table names are matched case-insensitively, so sys_Tables and SYS_TABLES take the same branch;
   * sys_tables and sys_views share TABLE_COLUMNS, and both column tables share COLUMN_COLUMNS.
   */
  public QueryResult executeQuery(SelectQuery query, List<QueryParameter> parameters) throws Exception {
    QueryResult result = null;

    // A query without a target is not a SELECT, so it fails with a 400 error before anything is
    // fetched.
    if (query.getTarget() == null) {
      throw QueryErrors.create(400, Messages.format("Only SELECT queries can be executed on metadata tables."));
    }
    QueryTarget target = query.getTarget();
    // Starts as an empty list so that a condition known to be false still yields a result with the
    // right columns and no rows.
    List<MetadataRow> rows = new ArrayList<MetadataRow>();

    // Rows are only fetched when the query condition does not evaluate to false.
    if (target.condition == null || !target.condition.evaluate(metadataProvider.metadataContext).equals(false)) {
        rows = fetchMetadataRows(target, parameters);
    }
    List<MetadataRow> columns = null;

    new Hashtable<>();

    if (TextCompare.equalsIgnoreCase("sys_procedures", target.tableName)) {
      new ArrayList<MetadataRow>();
      result = MetadataResults.build(rows, SchemaColumns.PROCEDURE_COLUMNS, metadataProvider);
    } else if (TextCompare.equalsIgnoreCase("sys_procedureparameters", target.tableName)) {
      new ArrayList<MetadataRow>();
      result = MetadataResults.build(rows, ProcedureSchema.PARAMETER_COLUMNS, metadataProvider);
    } else if (TextCompare.equalsIgnoreCase("sys_tables", target.tableName)) {
      result = MetadataResults.build(rows, SchemaColumns.TABLE_COLUMNS, metadataProvider);
    } else if (TextCompare.equalsIgnoreCase("sys_views", target.tableName)) {
      result = MetadataResults.build(rows, SchemaColumns.TABLE_COLUMNS, metadataProvider);
    } else if (TextCompare.equalsIgnoreCase("sys_tablecolumns", target.tableName) || TextCompare.equalsIgnoreCase("sys_viewcolumns", target.tableName)) {
      // Build the return for object columns from the defined schema columns.
      result = MetadataResults.build(rows, SchemaColumns.COLUMN_COLUMNS, metadataProvider);
    } else if (TextCompare.equalsIgnoreCase("sys_connection_props", target.tableName)) {
        // Connection properties bypass MetadataResults entirely; fetchMetadataRows leaves null for
        // this table, and the early return keeps that null out of build.
        return (ConnectionPropertiesResult)ProviderSettings.getConnectionProperties();
    } else {
      // Any other table name lands here: sys_keycolumns is built with a null column list, while an
      // unrecognized name gets its columns by querying sys_tablecolumns for that table, with
      // single quotes doubled so O'Brien becomes 'O''Brien' in the literal; its own rows are an
      // empty list.
      if (!TextCompare.equalsIgnoreCase("sys_keycolumns", target.tableName)) {
        // Build the column information from sys_tablecolumns for the requested table.
        SelectQuery selectStatement = SelectQuery.parse("Select * from sys_tablecolumns WHERE TableName='"+
          target.tableName.replace("'", "''") + "'");
        List<QueryParameter> temp = null;
        // A null parameter list is passed because the generated condition is a literal, so no
        // parameter lookup takes place.
        columns = fetchMetadataRows(selectStatement.getTarget(), temp);
      }

      result = MetadataResults.build(rows, columns, metadataProvider);
    }
    return result;
  }

  public static List<MetadataRow> createProcedureList() {
    new ArrayList<MetadataRow>();
    return null;
  }

  public static List<MetadataRow> createTableList() {
    List<MetadataRow> tableColumns = new ArrayList<MetadataRow>();
    return null;
  }

  public static List<MetadataRow> createViewList() {
    new ArrayList<MetadataRow>();
    return null;
  }

  public static List<MetadataRow> createColumnList() {
    new ArrayList<MetadataRow>();
    return null;
  }

  // Fetches the rows of the metadata table named by the query target.
  private List<MetadataRow> fetchMetadataRows(QueryTarget target, List<QueryParameter> parameters) throws Exception {
    List<MetadataRow> result = null;
    String name;
    // Procedure tables filter on ProcedureName; every other table filters on TableName.
    if (TextCompare.equalsIgnoreCase(target.tableName, "sys_procedures") || TextCompare.equalsIgnoreCase(target.tableName, "sys_procedureparameters")) {
      name = resolveFilterValue(target, "ProcedureName", parameters);
    } else {
      name = resolveFilterValue(target, "TableName", parameters);
      // Falls back to TABLE_NAME when TableName is absent or empty, so WHERE TABLE_NAME='Orders'
      // also gives the name Orders.
      if (name == null || name.length() <= 0) {
        name = resolveFilterValue(target, "TABLE_NAME", parameters);
      }
    }
    if (TextCompare.equalsIgnoreCase("sys_procedures", target.tableName)) {
      result = metadataProvider.getProcedures(name);
    } else if (TextCompare.equalsIgnoreCase("sys_procedureparameters", target.tableName)) {
      result = fetchProcedureParameters(name);
    } else if (TextCompare.equalsIgnoreCase("sys_tables", target.tableName)) {
      result = metadataProvider.getTables(name);
    } else if (TextCompare.equalsIgnoreCase("sys_views", target.tableName)) {
      result = metadataProvider.getViews(name);
    } else if (TextCompare.equalsIgnoreCase("sys_tablecolumns", target.tableName)) {
      result = fetchTableColumns(name);
    } else if (TextCompare.equalsIgnoreCase("sys_viewcolumns", target.tableName)) {
      result = fetchViewColumns(name);
    } else if (TextCompare.equalsIgnoreCase("sys_keycolumns", target.tableName)) {
      result = fetchKeyColumns(name);
    } else if (!TextCompare.equalsIgnoreCase("sys_connection_props", target.tableName)) {
      result = new ArrayList<MetadataRow>();
    }
    return result;
  }

  // Returns the value the query condition gives for the column, looking up parameter references.
  private String resolveFilterValue(QueryTarget target, String columnName, List<QueryParameter> parameters) throws Exception {
    // Returns null when the condition has no clause on this column, which callers treat as no
    // filter.
    ColumnCondition condition = QueryHelper.findCondition(target.condition, columnName);
    if (condition == null) {
      return null;
    }
    // For a parameter reference, condition.value holds the parameter's name, which is looked up in
    // the supplied list; an unmatched name is a 400 error rather than an unfiltered query.
    if (condition.isParameter()) {
      QueryParameter parameter = QueryHelper.findParameter(parameters, condition.value);
      if (parameter == null) {
        throw QueryErrors.create(400, Messages.format("Parameter {0} was not found in the parameter collection.", new Object[]{condition.value}));
      }
      return StringUtil.asString(parameter.value);
    }
    return condition.value;
  }

  private List<MetadataRow> fetchTableColumns(String tableName) throws Exception {
    String name = tableName != null ? tableName : "";
    // A non-empty dataset means a specific table was identified, so its columns are fetched
    // directly; otherwise every table matching the name is listed, and each one's TableName is
    // used to fetch columns one table at a time.
    String dataset = SchemaColumns.resolveDataset(name);
    if (dataset != null && !dataset.equals("")) {
      return metadataProvider.getColumns(dataset, SchemaType.ADO_NET_SCHEMA);
    }
    // Without a dataset, collect the columns of every table.
    List<MetadataRow> tableList = metadataProvider.getTables(name);
    List<MetadataRow> temp = new ArrayList<MetadataRow>();
    for (int i = 0; i < tableList.size(); i++) {
      appendRows(metadataProvider.getColumns(((MetadataRow) tableList.get(i)).getString("TableName"), SchemaType.ADO_NET_SCHEMA), temp);
    }
    return temp;
  }

  private List<MetadataRow> fetchViewColumns(String viewName) throws Exception {
    // Unlike the table helper, the original viewName, which may be null, is what reaches getViews
    // when no dataset resolves.
    String dataset = SchemaColumns.resolveDataset(viewName == null ? "" : viewName);
    if (!StringUtil.isNullOrEmpty(dataset)) {
      return metadataProvider.getColumns(dataset, SchemaType.ADO_NET_SCHEMA);
    }
    // Without a dataset, collect the columns of every view.
    List<MetadataRow> viewList = metadataProvider.getViews(viewName);
    List<MetadataRow> temp = new ArrayList<MetadataRow>();
    for (int i = 0; i < viewList.size(); i++) {
      appendRows(metadataProvider.getColumns(((MetadataRow) viewList.get(i)).getString("TableName"), SchemaType.ADO_NET_SCHEMA), temp);
    }
    return temp;
  }

  private List<MetadataRow> fetchKeyColumns(String tableName) throws Exception {
    String name = tableName != null ? tableName : "";
    String dataset = SchemaColumns.resolveDataset(name);
    if (dataset != null && !dataset.equals("")) {
      return metadataProvider.getKeyColumns(dataset, SchemaType.ADO_NET_SCHEMA);
    }
    // Without a dataset, collect the key columns of every table.
    List<MetadataRow> tableList = metadataProvider.getTables(name);
    List<MetadataRow> temp = new ArrayList<MetadataRow>();
    for (int i = 0; i < tableList.size(); i++) {
      appendRows(metadataProvider.getKeyColumns(((MetadataRow) tableList.get(i)).getString("TableName"), SchemaType.ADO_NET_SCHEMA), temp);
    }
    return temp;
  }

  private List<MetadataRow> fetchProcedureParameters(String procedureName) throws Exception {
    // A null or empty name lists every procedure and gathers each one's parameters by its
    // ProcedureName column, in procedure order.
    if (procedureName != null && !procedureName.equals("")) {
      return metadataProvider.getProcedureParameters(procedureName);
    }
    // Without a procedure name, collect the parameters of every procedure.
    List<MetadataRow> procedureList = metadataProvider.getProcedures(procedureName);
    List<MetadataRow> temp = new ArrayList<MetadataRow>();
    for (int i = 0; i < procedureList.size(); i++) {
      appendRows(metadataProvider.getProcedureParameters(((MetadataRow) procedureList.get(i)).getString("ProcedureName")), temp);
    }
    return temp;
  }

  /**
   * Appends in source order without removing duplicates; source must not be null.
   */
  private void appendRows(List<MetadataRow> source, List<MetadataRow> destination) {
    for (int i = 0; i < source.size(); i++) {
      destination.add(source.get(i));
    }
  }

  // Describes schema styles available to resolve into rows.
  enum SchemaType {
    /**
     * The only constant passed to the provider in this class.
     */
    ADO_NET_SCHEMA,
    SYS_SCRIPT_SCHEMA;

    public static final SchemaType[] valuesArray() {
      // values() already returns a new array, so the clone makes a second copy that callers may
      // change freely.
      return (SchemaType[]) SchemaType.values().clone();
    }

    public static SchemaType fromName(java.lang.String name) {
      // The name must match a constant exactly, including case, or IllegalArgumentException is
      // thrown; a null name throws NullPointerException.
      return Enum.valueOf(SchemaType.class, name);
    }
  }
}
