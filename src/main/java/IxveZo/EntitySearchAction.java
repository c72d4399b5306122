/*
 * Sends an add or update request for an entity and writes the returned rows. execute applies the
 * request parameters and chooses a behavior name from the object type: "qbAdd", "qbAdd" plus the
 * entity name, or "qbUpdate" plus the entity name. For a line-item insert-select, it reads the
 * target table's column metadata and the temp-table rows into numbered parameters. Every query's
 * result rows reach addRow and collect in the shared rows list, which execute clears before each
 * run. Output then goes through writeOutputs, buildRows, writeRowsPage or writeFilteredRows,
 * depending on the object type and on whether child tables exist.
 */
package IxveZo;

import java.util.Hashtable;
import java.util.Vector;

public class EntitySearchAction extends AbstractQbOperation implements
    ChildTableLoader, Operation
{

  public void execute(RequestParams params) throws QbException
  {
    initForDelete(params);
    // Request values are copied into qbParams first, so the qbParams.set calls below come after
    // them.
    RequestUtil.applyParams(params, qbParams);

    String behaviorName = "";

    // Known types map straight to "qbAdd" plus the entity name. The generic types use plain
    // "qbAdd" and load query results first.
    if (objectType.equals("KnownList")
        || objectType.equals("KnownTransaction"))
    {
      behaviorName = "qbAdd" + entityName;
    }
    else if (objectType.equals("List") || objectType.equals("Transaction")
        || objectType.equals("OtherCollection"))
    {
      behaviorName = "qbAdd";
      loadQueryResults(params, this);
    }
    else if (objectType.equals("LineItem"))
    {
      behaviorName = "qbAdd" + entityName;

      // if an associated detail id was provided then choose the update.
      String transactionTypeElement = getTxnTypeName();
      // A non-empty transaction-id parameter turns a line item into an update of that id. For
      // example, if getTxnTypeName returns "Invoice", then Invoiceid=42 gives "qbUpdate" plus the
      // entity name, with id 42.
      if (!StringUtil.isEmpty(params.get(transactionTypeElement + "id")))
      {
        behaviorName = "qbUpdate" + entityName;
        qbParams.set("id", params.get(transactionTypeElement + "id"));
      }

      setBehaviorFields(params, "ADD");
    }

    // Any objectType other than the six handled values leaves behaviorName empty at this point.
    if (StringUtil.isEmpty(behaviorName))
    {
      throw new ValidationException("The ObjectType must be KnownList, KnownTransaction, LineItem, List, or Transaction.");
    }

    outputs = request.getOutputs();

    // Pseudocolumns are applied only when the parameter contains a "*".
    if (!StringUtil.isEmpty(params.get("pseudocolumns"))
        && params.get("pseudocolumns").indexOf('*') != -1)
    {
      RequestUtil.applyPseudocolumns(outputs, request);
    }

    loadChildTables(this);

    parseCustomFields(qbParams, params);

    LanguageService languageSvc = (LanguageService) params
        .getService("language.service");

    ParamMap langQuery = languageSvc.getQuery("_query");

    // An insert-select is accepted only for line items, and its source rows come from a temp
    // table.
    if (TempTables.classify(langQuery) == TempTables.Kind.InsertSelect)
    {
      if (!objectType.equals("LineItem"))
      {
        throw new ValidationException("Bulk inserts to the "
            + langQuery.get("table") + " are not allowed at this time. "
            + "Only bulk inserts to line-item tables are currently available.");
      }
      else
      {
        // A separate parameter map requests the table's column metadata as system results over the
        // request's connection. The result rows arrive through addRow into rows.
        ParamMap params2 = params.newParamMap();
        params2.set("query:table", langQuery.get("table"));
        params2.set("sysresults", "TRUE");
        params2.set(
            "connectionobject",
            RequestUtil.connectionObject(request));

        rows.clear();
        QueryRunner queryRunner = ((QueryRunner) request);
        queryRunner.run(new RowCollector(), params2, this);

        // collect the names of the list columns
        Vector listFields = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
          DataRecord row = (DataRecord) rows.elementAt(i);

          // islist is false when missing. Column names are stored in lowercase for the contains
          // check below.
          if (StringUtil.toBoolean(row.getValue("islist"), false))
            listFields.add(row.getValue("columnname").toLowerCase());
        }

        // The metadata rows are cleared so that they do not mix with the main query's results.
        rows.clear();

        // load temp-table rows

        TempTables tmp = new TempTables(params);
        String temptable = langQuery.get("TempSelectTable");
        ParamMap[] items = tmp.loadRows(temptable);

        Hashtable columnsAndValues = new Hashtable();
        String lineTable = getBehaviorName(lineKey);

        if (items.length > 0)
        {
          // Column names are taken from the first temp row and used for every row.
          String columns[] = items[0].columns("*");
          for (int j = 0; j < items.length; j++)
          {
            ParamMap row = items[j];

            // list columns are set per line item; other columns must hold one value across all rows
            for (int i = 0; i < columns.length; i++)
            {
              String columnName = columns[i];

              // A non-list column must keep one value across all rows. Customer=A twice sets it
              // once, and a later Customer=B throws. List columns are set as "name#" on every row.
              if (!listFields.contains(columnName))
              {
                if (columnsAndValues.containsKey(columnName))
                {
                  // value should not change
                  if (!columnsAndValues.get(columnName).equals(
                      row.get(columnName)))
                    throw new ValidationException(
                        "Multiple values found for the "
                            + columnName
                            + " column. Please specify only a single value.");
                }
                else
                {
                  qbParams.set(columnName, row.get(columnName));
                  columnsAndValues.put(columnName, row.get(columnName));
                }

              }
              else
              {
                qbParams.set(columnName + "#", row
                    .get(columnName));
              }
            }

            // Marks line j+1 for adding, counting from 1, so three temp rows give "#1" through
            // "#3" on the line table name.
            qbParams.set(lineTable + "#" + (j + 1), "ADD");
          }

          // If the shared columns carry the transaction id, the whole batch becomes an update of
          // that transaction, as in the single-row case above.
          if (columnsAndValues.containsKey(getTxnTypeName().toLowerCase() + "id"))
          {
            behaviorName = "qbUpdate" + entityName;
            qbParams.set("id", (String) columnsAndValues.get(getTxnTypeName()
                .toLowerCase()
                + "id"));
          }
        }

        // The temp table is dropped only after its rows have been copied. A validation error
        // thrown above leaves it in place.
        tmp.drop(temptable);
      }
    }

    // rows is cleared again so that only the main query's results reach the output.
    rows.clear();
    QueryRunner queryRunner = ((QueryRunner)params);

    String query = helper.buildQuery(behaviorName);
    queryRunner.run(query, qbParams, this);

    // lineKey is lowercased and prefixed, so "InvoiceLine" becomes "qb:invoiceline".
    if (!StringUtil.isEmpty(lineKey))
      lineKey = "qb:" + lineKey.toLowerCase();

    // write rows
    if (objectType.equals("List") || objectType.equals("Transaction")
        || objectType.equals("KnownList")
        || objectType.equals("KnownTransaction"))
    {
      // Lists and transactions without child tables are written directly. With child tables, the
      // rows go through buildRows.
      if (childTables.size() < 1)
      {
        writeOutputs();
      }
      else
      {
        buildRows();
      }

    }
    else if (objectType.equals("LineItem"))
    {
      writeRowsPage(lineKey, true);
    }
    else if (objectType.equals("OtherCollection"))
    {
      writeFilteredRows(lineKey);
    }
  }

  public String getInfo() { return getDescriptorXml(); }

  /**
   * Builds the descriptor XML that lists the inputs and outputs, and getInfo returns the same
   * text.
   */
  public String getDescriptorXml()
  {
    StringBuffer xml = new StringBuffer();

    xml.append("<rsb:info                     desc='Searches for an entity in QuickBooks given an object type and entity name.'>");
    xml.append("<input name='entityname'      desc='The name of the entity being searched for.' required='true' />");
    xml.append("<input name='objecttype'      desc='The type of object. For instance, KnownTransaction, KnownList, LineItem, List, Transaction, OtherCollection.' value='KnownList, KnownTransaction, LineItem, List, Transaction, OtherCollection' required='true' />");
    xml.append("<input name='conn'            desc='The connection property.' />");
    xml.append("<input name='tablename'       desc='Optional input in case the table name is different from the entity name.' />");
    xml.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    xml.append("<output name='id'             desc='Id of the returned entity.' />");
    xml.append("<output name='*'              desc='Entities may be returned with many values.' />");
    xml.append("</rsb:info>");

    return xml.toString();
  }

  /**
   * Both the metadata query and the main query fill the same rows list through this method.
   */
  public void addRow(ParamMap row) throws QbException
  {
    DataRecord rec = ((RowSource)row).getRow();
    rows.add(rec);
  }
}
