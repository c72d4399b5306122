/*
 * Builds an indexed parameter map (qbParams) from a request, and turns query result rows back into
 * output rows on the request. The setup methods copy request values into qbParams and add
 * behavior, id, property, custom-field and child-line entries. The write methods walk the rows
 * vector and emit output through request.setValue and request.endRow. The rows vector is shared:
 * loadQueryResults and loadChildTables each clear it, run a query through the request context and
 * then read it, so each run replaces the previous results. request, qbParams and outputs must be
 * set before the instance methods that use them; initForDelete sets the first two.
 */
package IxveZo;

import java.util.Hashtable;
import java.util.Vector;

public class AbstractQbOperation
{
	/**
	 * Date-only pattern, used for the start and end transaction filters and for property values
	 * whose type is date.
	 */
	private static final String dateFormat = "yyyy-MM-dd";
	/**
	 * Pattern that formatDateTime applies to property values whose type is datetime.
	 */
	private static final String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:sszzz";

	protected static Hashtable attributeMap = new Hashtable();

	protected static String[] filterFieldNames = {"OpeningBalance","OpeningDate","ActiveStatus",
												"StartModifiedDate","EndModifiedDate","StartTxnDate","EndTxnDate"};

	/**
	 * Shared result buffer: the query methods clear it before executing and read it afterwards,
	 * and the write methods emit from whatever it holds at that point.
	 */
	protected Vector rows = new Vector();
	/**
	 * One spec per child table, added by loadChildTables; buildRows fills their buffers and resets
	 * xmlBuffer after each result row.
	 */
	protected Vector childTables = new Vector();
	/**
	 * Fixed values that are set on the request again before every emitted row.
	 */
	protected ParamMap outputs;

	protected RequestParams request = null;
	protected ParamMap qbParams = null;
	protected String entityName = "";
	protected String objectType = "";
        /**
         * Line part of a composite id, set by setIdAndLineValue; while it is empty, writeRowsPage
         * and writeFilteredRows do not filter rows by line.
         */
        protected String parentId = "";
	/**
	 * Line column name, read from linekey in initForDelete; it chooses the behavior parameter name
	 * and must be non-null because it is lower-cased.
	 */
	protected String lineKey = "";

	protected static Helper helper = new Helper();

	private DateFormatter dateFormatter = new DateFormatter();

//============================
//	initForDelete
//============================
	protected void initForDelete(RequestParams request) throws QbException
	{
		this.request = request;
		qbParams = request.newParams();
		StringUtil.copyParams(request.getParams(),qbParams,false);
		ConnectionUtil.applyConnection(request,qbParams);

		// entityname is the only value that is always required; objecttype and linekey may be
		// empty.
		entityName = request.getValue("entityname");

		if (StringUtil.isEmpty(entityName))
			throw new ValidationException("The name of the entity must be specified to perform a delete.");

		objectType = request.getValue("objecttype");
		lineKey = request.getValue("linekey");

		// Only the LineItem object type needs a line key; every other type proceeds with an empty
		// one.
		if (StringUtil.isEmpty(lineKey) &&
			objectType.equals("LineItem"))
			throw new ValidationException("The line key must be specified if the object type is LineItem.");
	}
//============================
//	setBehaviorFields
//============================
	protected void setBehaviorFields(RequestParams requestParams, String behavior) throws QbException
	{
		ParamMap params = requestParams.getParams();
		String[] names = params.getNames();
		int maxMembers = 0;

		// maxMembers ends as the largest value count of any single parameter, e.g. parameters with
		// counts 1, 3 and 2 give 3.
		for (int i = 0; i < names.length; i++)
		{
			if (params.getCount(names[i]) > maxMembers)
				maxMembers = params.getCount(names[i]);
		}

		// Defaults to item_behavior when lineKey matches none of the keys below, unlike
		// getBehaviorName, which returns empty.
		String behaviorName = "item_behavior";

		if (lineKey.toLowerCase().equals("itemlineid") ||
			lineKey.toLowerCase().equals("lineitemid"))
			behaviorName = "item_behavior";
		else if (lineKey.toLowerCase().equals("expenselineid"))
			behaviorName = "expensebehavior";
		else if (lineKey.toLowerCase().equals("appliedtorefid"))
			behaviorName = "appliedto_behavior";
		else if (lineKey.toLowerCase().equals("earningsid"))
			behaviorName = "earningsbehavior";
		else if (lineKey.toLowerCase().equals("lineid"))
			behaviorName = "linebehavior";
		else if (lineKey.toLowerCase().equals("shiptoname"))
			behaviorName = "shiptobehavior";
		else if (lineKey.toLowerCase().equals("noteid"))
			behaviorName = "notebehavior";

		// Writes indexes 1 to maxMembers, e.g. item_behavior#1 to item_behavior#3 all set to
		// behavior; with no parameters, nothing is written.
		for (int i = 0; i < maxMembers; i++)
			qbParams.put(behaviorName + "#" + (i+1),behavior);
	}
//============================
//	getBehaviorName
//============================
	protected String getBehaviorName(String lineKey)
	{
		// Matching ignores case; an empty result tells parseChildRows to add no behavior entries.
		String behaviorName = "";

		if (lineKey.toLowerCase().equals("itemlineid") ||
			lineKey.toLowerCase().equals("lineitemid"))
			behaviorName = "item_behavior";
		else if (lineKey.toLowerCase().equals("expenselineid"))
			behaviorName = "expensebehavior";
		else if (lineKey.toLowerCase().equals("appliedtorefid"))
			behaviorName = "appliedto_behavior";
		else if (lineKey.toLowerCase().equals("earningsid"))
			behaviorName = "earningsbehavior";
		else if (lineKey.toLowerCase().equals("lineid"))
			behaviorName = "linebehavior";
		else if (lineKey.toLowerCase().equals("shiptoname"))
			behaviorName = "shiptobehavior";
		else if (lineKey.toLowerCase().equals("noteid"))
			behaviorName = "notebehavior";

		return behaviorName;
	}
//============================
//	setIdAndLineValue
//============================
	protected void setIdAndLineValue(String id) throws QbException
	{
		// An id such as A|B puts A under id and B under the line-key parameter and in parentId; an
		// id without | leaves parentId unchanged.
		String[] tokens = StringUtil.split(id,"|");

		qbParams.put("id",tokens[0]); //header id

		if (tokens.length > 1)
		{
			parentId = tokens[1];
			qbParams.put(lineKey,parentId); //only 1 line
		}
	}
//============================
//	loadQueryResults
//============================
	protected void loadQueryResults(RequestParams requestParams, ResultCollector listener) throws QbException
	{
		// listtype overrides objecttype; otherwise only the exact value List stays List and every
		// other objectType is sent as Txn.
		if (!StringUtil.isEmpty(request.getValue("listtype")))
			qbParams.put("objecttype",request.getValue("listtype"));
		else
		{
			if (objectType.equals("List"))
				qbParams.put("objecttype","List");
			else
				qbParams.put("objecttype","Txn");
		}

		qbParams.put("objectname",entityName);

		// Takes the table attribute of the _query entry from the language service; the loop below
		// reads columnname, isreadonly and datatype from each row that this query returns.
		String table = ((ServiceRegistry)requestParams.getService("language.service")).get("_query").getAttribute("table");
		// Cleared before execute so that the loop below sees only rows produced by this query.
		rows.clear();
		ParamMap params2 = requestParams.newParams();
		params2.put("query:table",table);
		params2.put("connectionobject",ConnectionUtil.connectionObject(request));
		((QbRequestContext)request).execute(new QueryHandler(),params2,listener);

		ParamMap paramMap = requestParams.getParams();
		Vector collections = new Vector();

		for (int i = 0; i < paramMap.getCount("qbcollections"); i++)
			collections.add(paramMap.getValue("qbcollections",i+1));

		// The default single empty entry lets the aggregate loop run without matching a named
		// column.
		String[] aggregates = {""};

		if (!StringUtil.isEmpty(requestParams.getValue("aggregatecolumns")))
			aggregates = StringUtil.split(requestParams.getValue("aggregatecolumns"),",");

		for (int i = 0; i < rows.size(); i++)
		{
			ResultRow row = (ResultRow)rows.get(i);
			String name = row.getString("columnname");
			String isReadOnly = row.getString("isreadonly");
			String coreType = row.getString("datatype");
			// Strips every # so that indexed column names match plain parameter names.
			String realName = replaceIfNotEmpty(name,"#","");

			// A column is sent only if the caller supplied it and isreadonly is the string false
			// in any case; a missing isreadonly skips the column.
			if (paramMap.getCount(realName) != 0 &&
				!StringUtil.isEmpty(isReadOnly) &&
				isReadOnly.toLowerCase().equals("false"))
			{
				// Each supplied value of the column becomes its own property#, propertytype# and
				// propertyvalue# entries, written in order.
				for (int j = 0; j < paramMap.getCount(realName); j++)
				{
					String colName = realName;

					for (int k = 0; k < aggregates.length; k++)
					{
						if (aggregates[k].equals(realName))
						{
							coreType = "aggregate";

							// E.g. LinesAggregate listed in aggregatecolumns is sent with type
							// aggregate under the name LinesRet.
							if (realName.endsWith("Aggregate"))
								colName = replaceIfNotEmpty(realName,"Aggregate","Ret");
						}
					}

					for (int k = 0; k < collections.size(); k++)
					{
						String collName = (String)collections.get(k);

						// The first collection whose name prefixes the column wins, and the value
						// index is inserted after it, e.g. collection Addr, column AddrCity and
						// the second value give Addr#2City.
						if (realName.startsWith(collName))
						{
							colName = replaceIfNotEmpty(realName,collName,collName + "#" + (j+1));
							break;
						}
					}

					String colValue = paramMap.getValue(realName,j+1);
					qbParams.put("property#",colName);
					qbParams.put("propertytype#",coreType);

					// Date and datetime values are reparsed and reformatted; other types pass
					// through unchanged.
					if (coreType.equals("date"))
						qbParams.put("propertyvalue#",formatDate(colValue));
					else if (coreType.equals("datetime"))
						qbParams.put("propertyvalue#",formatDateTime(colValue));
					else
						qbParams.put("propertyvalue#",colValue);
				}
			}
		}
	}
//============================
//	writeOutputs
//============================
	public void writeOutputs() throws QbException
	{
		String[] outputNames = outputs.getNames();
		String[] renames = new String[0];

		// Read as pairs, e.g. a,b,c,d copies output a to b and c to d for each row.
		if (!StringUtil.isEmpty(request.getValue("renameoutputs")))
			renames = StringUtil.splitChar(request.getValue("renameoutputs"),',');

		for (int i = 0; i < rows.size(); i++)
		{
			ResultRow row = (ResultRow)rows.get(i);
			ResultRow row2 = ((QbRowFactory)request.getRowFactory()).createRow();
			row2.copyFrom(row.toParams());

			// Set again for each row so that every emitted row carries them.
			for (int j = 0; j < outputNames.length; j++)
				request.setValue(outputNames[j],outputs.get(outputNames[j]));

			if (!StringUtil.isEmpty(row2.getValue("customfield_name",1)))
				writeCustomFields(row2,"customfield_name");

			// qb:id comes from listid or txnid only for List and Transaction; other object types
			// leave it unset.
			if (objectType.equals("List"))
			{
				String value = row2.getString("listid");

				if (!StringUtil.isEmpty(value))
					request.setValue("qb:id",value);
			}
			else if (objectType.equals("Transaction"))
			{
				String value = row2.getString("txnid");

				if (!StringUtil.isEmpty(value))
					request.setValue("qb:id",value);
			}

			// renames holds pairs of (source output, target output)
			for (int j = 0; j < renames.length; j+=2)
			{
				String value = request.getRowFactory().getValue(renames[j]);
				request.setValue(renames[j+1],value);
			}

			// One output row per result row.
			request.endRow();
		}
	}
//============================
//	buildRows
//============================
	public void buildRows() throws QbException
	{
		String[] outputNames = outputs.getNames();

		for (int i = 0; i < rows.size(); i++)
		{
			ResultRow row = (ResultRow)rows.get(i);
			Vector keys = row.getKeys("qb:*");
			int maxRows = 0;

			// maxRows is the largest value count among the qb: keys, e.g. counts 1 and 3 give
			// three passes; the output row is ended only once, after all passes.
			for (int j = 0; j < keys.size(); j++)
			{
				if (row.getCount((String)keys.elementAt(j)) > maxRows)
					maxRows = row.getCount((String)keys.elementAt(j));
			}

			for (int j = 1; j <= maxRows; j++)
			{
				for (int k = 0; k < outputNames.length; k++)
					request.setValue(outputNames[k],outputs.get(outputNames[k]));

				int keysSize = keys.size();

				for (int k = 0; k < keysSize; k++)
				{
					String key = (String)keys.elementAt(k);

					if (objectType.equals("List"))
					{
						if (key.equals("qb:listid"))
							request.setValue("id",row.getString(key));
					}
					else if (objectType.equals("Transaction"))
					{
						if (key.equals("qb:txnid"))
							request.setValue("id",row.getString(key));
					}

					// index points just past the colon, so qb:amount yields amount.
					int index = key.indexOf(':');
					index++;

					if (key.equals("qb:customfield_name"))
						writeCustomFields(row,key);
					else
					{
						// Keys with fewer values than this pass use their first value, e.g. a
						// single-valued key is set again on passes 2 and 3.
						if (row.getCount(key) >= j)
						{
							String outVal = row.getValue(key,j);

							if (!StringUtil.isEmpty(outVal))
							{
								String columnName = key.substring(index);
								boolean foundList = false;
								int tableCount = childTables.size();

								// list columns of a child table go into that table's row buffer
								for (int h = 0; h < tableCount; h++)
								{
									ChildTableSpec spec = (ChildTableSpec)childTables.get(h);

									// Matches only when the key suffix equals a lower-cased column
									// name stored by loadChildTables; the stored original spelling
									// becomes the element tag.
									if (spec.listColumns.containsKey(columnName))
									{
										String propName = (String)spec.listColumns.get(columnName);
										appendElement(spec.rowBuffer,propName,outVal);
										foundList = true;
										break;
									}
								}

								// Values that belong to no child table go straight to the output
								// row.
								if (!foundList)
									request.setValue(key.substring(index),row.getValue(key,j));
							}
						}
						else
							request.setValue(key.substring(index),row.getValue(key,1));
					}
				}

				for (int k = 0; k < childTables.size(); k++)
				{
					ChildTableSpec spec = (ChildTableSpec)childTables.get(k);
					wrapRow(spec.rowBuffer);

					// Skipping empty buffers keeps a pass with no list values from adding an empty
					// Row.
					if (spec.rowBuffer.length() > 0)
					{
						spec.xmlBuffer.append(spec.rowBuffer);
						spec.rowBuffer.setLength(0);
					}
				}
			}

			for (int j = 0; j < childTables.size(); j++)
			{
				ChildTableSpec spec = (ChildTableSpec)childTables.get(j);

				if (spec.xmlBuffer.length() > 0)
				{
					// Only tables that received rows are wrapped in an element named after the
					// table; an empty buffer still sets its key column to an empty string.
					spec.xmlBuffer.insert(0,"<" + spec.tableName + ">\r\n");
					spec.xmlBuffer.append("</" + spec.tableName + ">");
				}

				request.setValue(spec.keyColumn,spec.xmlBuffer.toString());
				// Reset so that the next result row starts a fresh table.
				spec.xmlBuffer.setLength(0);
			}

			request.endRow();
		}
	}
//============================
//	writeRowsPage
//============================
	// returns the next-page marker when no keyed row has been written
	public String writeRowsPage(String keyColumn, boolean singleRow) throws QbException
	{
		String result = "";
		boolean rowFound = false;
		String[] outputNames = outputs.getNames();
		int index = 0;

		// singleRow starts at the last row, so only the newest result is written.
		if (singleRow && rows.size() > 0)
			index = rows.size() - 1;

		for (int i = index; i < rows.size(); i++)
		{
			ResultRow row = (ResultRow)rows.get(i);

			// While parentId is set, only rows whose keyColumn value equals it are written.
			if (parentId.equals("") || row.getString(keyColumn).equals(parentId))
			{
				ResultRow row2 = ((QbRowFactory)request.getRowFactory()).createRow();
				row2.copyFrom(row.toParams());

				for (int j = 0; j < outputNames.length; j++)
					request.setValue(outputNames[j],outputs.get(outputNames[j]));

                String keyField = "";

                // Key precedence is id, then txnid, then listid.
                if (!StringUtil.isEmpty(row2.getString("id")))
                    keyField = "id";
                else if (!StringUtil.isEmpty(row2.getString("txnid")))
                    keyField = "txnid";
                else if (!StringUtil.isEmpty(row2.getString("listid")))
                    keyField = "listid";

                if (!StringUtil.isEmpty(keyField) &&
                    !StringUtil.isEmpty(keyColumn) &&
                    !StringUtil.isEmpty(row2.getString(keyColumn)))
                {
                    String outputName = getTxnTypeName();
                    request.setValue(outputName + "id",row2.getString(keyField));
                    // The key and line are joined, e.g. txnid T1 with line L2 gives T1|L2, the
                    // form that setIdAndLineValue splits; the type id output is named from
                    // getTxnTypeName, e.g. BillPaymentid.
                    request.setValue("qb:id",row2.getString(keyField) + "|" + row2.getString(keyColumn));
                }

			    if (!StringUtil.isEmpty(row2.getValue("customfield_name",1)))
				    writeCustomFields(row,"customfield_name");

			    // Each non-empty itemcustomfields value is converted from DataExtRet form before
			    // it is set.
			    for (int j = 1; j < row2.getCount("itemcustomfields")+1; j++)
			    {
				    if (!StringUtil.isEmpty(row2.getValue("itemcustomfields",j)))
				    {
					    String dataExt = convertDataExt(row2.getValue("itemcustomfields",j));

					    if (!dataExt.equals(""))
						    request.setValue("itemcustomfields",dataExt);
				    }
			    }

                // A keyed row is ended and clears result; a keyless row seen before any keyed row
                // leaves its rows@next value as the result.
                if (!StringUtil.isEmpty(row2.getString(keyField)))
                {
                    request.endRow();
                    result = "";
                    rowFound = true;
                }
                else if (!rowFound)
			        result = row2.getString("rows@next");
			}
		}

		return result;
		}
//============================
//	writeFilteredRows
//============================
	public void writeFilteredRows(String keyColumn) throws QbException
	{
		String[] outputNames = outputs.getNames();

		for (int i = 0; i < rows.size(); i++)
		{
			ResultRow row = (ResultRow)rows.get(i);
			Vector keys = row.getKeys("qb:*");

			// One output row per keyColumn value that passes the parentId filter, so a row with
			// three line values can emit three rows.
			for (int j = 1; j <= row.getCount(keyColumn); j++)
			{
				if (parentId.equals("") || row.getValue(keyColumn,j).equals(parentId))
				{
					for (int k = 0; k < outputNames.length; k++)
						request.setValue(outputNames[k],outputs.get(outputNames[k]));

					for (int k = 0; k < keys.size(); k++)
					{
						String key = (String)keys.elementAt(k);

						// Any of the three id keys sets the type id output and an id of the form
						// key|line.
						if (key.equals("qb:id") ||
							key.equals("qb:txnid") ||
							key.equals("qb:listid"))
						{
                            String outputName = getTxnTypeName();
                            request.setValue(outputName + "id",row.getString(key));
                            request.setValue("id",row.getString(key) + "|" + row.getValue(keyColumn,j));
						}
                        else if (key.equals("qb:itemcustomfields"))
						{
							String dataExt = convertDataExt(row.getValue(key,j));

							if (!dataExt.equals(""))
								request.setValue("itemcustomfields",dataExt);
						}
						else
						{
							// substring(3) drops the qb: prefix; single-valued keys repeat on
							// every line row, while multi-valued keys take the value at the line's
							// index.
							if (row.getCount(key) == 1)
								request.setValue(key.substring(3),row.getString(key));
							else
								request.setValue(key.substring(3),row.getValue(key,j));
						}
					}

					request.endRow();
				}
			}
		}
	}
//============================
//	wrapRow
//============================
	private void wrapRow(StringBuilder buffer)
	{
		if (buffer.length() > 0)
		{
			buffer.insert(0,"  <Row>\r\n");
			buffer.append("  </Row>\r\n");
		}
	}
//============================
//	appendElement
//============================
	private void appendElement(StringBuilder buffer, String tag, String value)
	{
		// The value is escaped but the tag is not.
		buffer.append("    <" + tag + ">" + escapeXml(value) + "</" + tag + ">\r\n");
	}
//============================
//	setDateFilters
//============================
	public void setDateFilters(ParamMap params) throws QbException
	{
		if (!StringUtil.isEmpty(request.getValue("startdate")))
		{
			// Dates are normalized to yyyy-MM-dd and stored in the map passed in, not in qbParams.
			String startDate = DateFormatter.parse(request.getValue("startdate")).format(dateFormat);
			params.put("starttxndate",startDate);
		}

		if (!StringUtil.isEmpty(request.getValue("enddate")))
		{
			String endDate = DateFormatter.parse(request.getValue("enddate")).format(dateFormat);
			params.put("endtxndate",endDate);
		}
	}
//============================
//	loadChildTables
//============================
	public void loadChildTables(ResultCollector listener) throws QbException
	{
		// Runs only when both lists are set; the i-th aggregate column names the request parameter
		// that holds the XML for the i-th child table.
		if (!StringUtil.isEmpty(request.getValue("aggregatecolumns")) &&
			!StringUtil.isEmpty(request.getValue("childtables")))
		{
			String deleteLines = "";
			String[] keyColumns = StringUtil.split(request.getValue("aggregatecolumns"),",");
			String[] childTableNames = StringUtil.split(request.getValue("childtables"),",");
			// childlinekeys may be shorter than the table list; tables without an entry get an
			// empty line key.
			String[] lineKeys = StringUtil.split(request.getValue("childlinekeys"),",");

			// Lists of different length skip every table, and deleteabsentlines is still set, to
			// empty.
			if (keyColumns.length >= 1 &&
				keyColumns.length == childTableNames.length)
			{
				for (int i = 0; i < childTableNames.length; i++)
				{
					ChildTableSpec spec = new ChildTableSpec();
					spec.tableName = childTableNames[i];
					spec.keyColumn = keyColumns[i];
                    spec.lineKey = i < lineKeys.length ? lineKeys[i] : "";
					// Clearing here replaces any rows left by loadQueryResults.
					rows.clear();
					ParamMap params = request.newParams();
					params.put("query:table",spec.tableName);
					params.put("connectionobject",ConnectionUtil.connectionObject(request));
					((QbRequestContext)request).execute(new QueryHandler(),params,listener);

					for (int j = 0; j < rows.size(); j++)
					{
						ResultRow row = (ResultRow)rows.get(j);
						String columnName = row.getString("columnname");
						String isList = row.getString("islist");

						// List columns are keyed by lower-cased name and map to the original name,
						// for use in buildRows.
						if (!StringUtil.isEmpty(isList) &&
							isList.equals("true"))
                            spec.listColumns.put(columnName.toLowerCase(),columnName);
					}

					String fields = request.getValue(spec.keyColumn);

					if (!StringUtil.isEmpty(fields))
					{
						// Collects each table that received input, comma-terminated, e.g.
						// Lines,Expenses, for two tables.
						deleteLines = deleteLines + spec.tableName + ",";
						parseChildRows(spec.tableName,spec.keyColumn,fields,spec.lineKey);
                        // The raw XML parameter is removed once its rows have been spread into
                        // indexed parameters.
                        qbParams.remove(spec.keyColumn);
					}

					// Added even without input, so buildRows still sets the table's key column for
					// every row.
					childTables.add(spec);
				}
			}

  			qbParams.put("deleteabsentlines",deleteLines);
		}
	}
//============================
//	writeCustomFields
//============================
	private void writeCustomFields(ResultRow row, String columnName) throws QbException
	{
		String customFields = "";

		// customfield_name and customfield_value share indexes; each pair becomes one escaped
		// CustomField element.
		for (int i = 1; i <= row.getCount(columnName); i++)
		{
			String name = escapeXml(row.getValue(columnName,i));
			String value = escapeXml(row.getValue("customfield_value",i));

			customFields += "<CustomField>" +
							 	"<Name>" + name + "</Name>" +
							 	"<Value>" + value + "</Value>" +
							 "</CustomField>";
		}

		request.setValue("customfields",customFields);
	}
//============================
//	parseCustomFields
//============================
	protected void parseCustomFields(ParamMap paramMap, RequestParams request) throws QbException
	{
		if (!StringUtil.isEmpty(request.getValue("customfields")))
		{
			String customFields = request.getValue("customfields");
			XPathDocument doc = new XPathDocument();
			// Wrapping in Item turns a sequence of CustomField elements into one document.
			doc.load("<Item>" + customFields + "</Item>");
			doc.select("/");
			int rowCount = doc.count();

			try
			{
				for (int j = 1; j < rowCount+1; j++)
				{
					doc.select("/Item/CustomField[" + j + "]/Name");
					String txt = doc.text();

					// A field with an empty Name is skipped along with its value, so names and
					// values stay aligned by index.
					if (!StringUtil.isEmpty(txt))
					{
						paramMap.put("customfield_name#",unescapeXml(txt)); //preserve ampersands
						doc.select("/Item/CustomField[" + j + "]/Value");
						txt = doc.text();

                        // An empty value is still written, which keeps it paired with its name.
                        if (StringUtil.isEmpty(txt))
                            paramMap.put("customfield_value#","");
                        else
                            paramMap.put("customfield_value#",unescapeXml(txt)); //preserve ampersands
					}
				}
			}
			catch (Exception e)
			{
				throw new ValidationException("the custom fields have an invalid format.");
			}
		}
	}
//============================
//	convertDataExt
//============================
	protected String convertDataExt(String dataExt)
	{
		String result = "";
		// Each DataExtRet child of the wrapper becomes one CustomField element, taking its name
		// and value from DataExtName and DataExtValue.
		String xml = "<Item>" + dataExt + "</Item>";
		XPathDocument doc = new XPathDocument();
		doc.load(xml);
		doc.select("/Item");

		if (doc.count() > 0)
		{
			int rowCount = doc.count();

			for (int i = 1; i <= rowCount; i++)
			{
				doc.select("/Item/DataExtRet[" + i + "]/DataExtName");
				String firstPart = doc.text();
				doc.select("/Item/DataExtRet[" + i + "]/DataExtValue");
				String secondPart = doc.text();
				result += "<CustomField>" +
							"<Name>" + firstPart + "</Name>" +
							"<Value>" + secondPart + "</Value>" +
						  "</CustomField>";
			}
		}

		return result;
	}
//============================
//	parseChildRows
//============================
    protected void parseChildRows(String txn, String keyColumn, String fields, String lineKey) throws QbException
    {
		XPathDocument doc = new XPathDocument();
		doc.load(fields);
        // Lower-casing lets element names match the line key regardless of case.
        lineKey = lineKey.toLowerCase();
        String behaviorName = getBehaviorName(lineKey);

		try
		{
			doc.select("/" + txn);
			int rowCount = doc.count();

			for (int i = 1; i < rowCount+1; i++)
			{
                boolean updateLine = false;

				doc.select("/" + txn + "/Row[" + i + "]");
				int colCount = doc.count();

				for (int j = 1; j < colCount+1; j++)
				{
					doc.select("/" + txn + "/Row[" + i + "]/[" + j + "]");
					// Every child element of Row i is stored under its own element name at
					// zero-based index i-1.
					qbParams.setIndexed(doc.name(),unescapeXml(doc.text()),i-1); //preserve ampersands

                    // a row that carries the line key updates an existing line
                    if (doc.name().toLowerCase().equals(lineKey))
                        updateLine = true;
				}

                // With a known line key, each row gets UPDATE if it contains the line key element
                // and ADD if not, e.g. a row holding ItemLineID under item_behavior.
                if (!behaviorName.equals(""))
                {
                    if (updateLine)
                        qbParams.setIndexed(behaviorName,"UPDATE",i-1);
                    else
                        qbParams.setIndexed(behaviorName,"ADD",i-1);
                }
			}
		}
		catch (Exception e)
		{
			// Any failure while reading rows is reported as a validation error naming the
			// parameter.
			throw new ValidationException("The input for " + keyColumn + " could not be parsed.");
		}
	}
//============================
//	getTxnTypeName
//============================
    protected String getTxnTypeName()
    {
        // Maps entity names to the output prefix, e.g. CreditCardCharge becomes CCCharge, so
        // writeRowsPage sets CCChargeid.
        String result = entityName;

        if (entityName.equals("BillPaymentCheck") ||
            entityName.equals("BillPaymentCreditCard"))
            result = "BillPayment";
        else if (entityName.equals("CreditCardCredit"))
            result = "CCCredit";
        else if (entityName.equals("CreditCardCharge"))
            result = "CCCharge";

        return result;
    }
//============================
//	escapeXml
//============================
    public String escapeXml(String in)
    {
		// The last step replaces & again, so a&b becomes a&amp;amp;b and < becomes &amp;lt;.
		String out = replaceIfNotEmpty(in,"&","&amp;");
		out = replaceIfNotEmpty(out,"\"","&quot;");
		out = replaceIfNotEmpty(out,"'","&apos;");
		out = replaceIfNotEmpty(out,"<","&lt;");
		out = replaceIfNotEmpty(out,">","&gt;");
		out = replaceIfNotEmpty(out,"&","&amp;");

		return out;
    }
//============================
//	unescapeXml
//============================
    public String unescapeXml(String in)
    {
		String out = replaceIfNotEmpty(in,"&quot;","\"");
		// &amp; is decoded twice, so the output of escapeXml comes back: a&amp;amp;b gives a&b,
		// and &amp;lt; gives <.
		out = replaceIfNotEmpty(out,"&amp;","&");
		out = replaceIfNotEmpty(out,"&apos;","'");
		out = replaceIfNotEmpty(out,"&lt;","<");
		out = replaceIfNotEmpty(out,"&gt;",">");
		out = replaceIfNotEmpty(out,"&amp;","&");

		return out;
    }
//============================
//	replaceIfNotEmpty
//============================
    public String replaceIfNotEmpty(String in, String match, String repl)
    {
        String result = in;

        // An empty match returns the input unchanged instead of calling replace with an empty
        // pattern.
        if (!StringUtil.isEmpty(match))
            result = StringUtil.replace(in,match,repl);

        return result;
    }
//============================
//	formatDate
//============================
	protected String formatDate(String date) throws QbException
	{
		return dateFormatter.parseDate(date).format(dateFormat);
	}
//============================
//	formatDateTime
//============================
	protected String formatDateTime(String dateTime) throws QbException
	{
		return dateFormatter.parseDate(dateTime).format(dateTimeFormat);
	}
//============================
//	ChildTableSpec
//============================
	protected class ChildTableSpec
	{
		public String tableName = "";
		public String keyColumn = "";
		/**
		 * Lower-cased column name to original name, for columns marked as lists.
		 */
		public Hashtable listColumns = new Hashtable();
		/**
		 * rowBuffer holds one pass's elements, and xmlBuffer collects every Row for the current
		 * result row.
		 */
		public StringBuilder rowBuffer = new StringBuilder(512);
		public StringBuilder xmlBuffer = new StringBuilder(512);
		public String lineKey = "";
	}

};
