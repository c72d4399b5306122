/*
 * Runs a generic update. execute copies the inputs into qbParams, takes the id, picks the
 * operation by objectType and sends it through the request context with this object as the
 * collector. It then writes the collected rows in a shape chosen by objectType and the child
 * tables. addResult is the collector's callback, which stores each answer row in rows for the
 * writers.
 */
package IxveZo;

/**
 * DESKTOPUPDATE (SQL UPDATE): updates the entity of the id input through qbUpdate&lt;E&gt;, or the
 * generic qbUpdate with its property#/propertytype#/propertyvalue# inputs built from the column
 * values, or, for a line-item table ("txnid|lineid"), the transaction with that line's behaviour
 * set to UPDATE.
 */
public class UpdateOperation extends AbstractQbOperation implements ResultCollector, Operation {
	public String getInfo() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Updates an entity in QuickBooks given an object type, entity name and id.'>");
		b.append("<input name='entityname' desc='The name of the entity being updated.' required='true' />");
		b.append("<input name='objecttype' desc='The type of object: KnownTransaction, KnownList, LineItem, List, Transaction or OtherCollection.' required='true' />");
		b.append("<input name='id' desc='The id of the entity (txnid|lineid for a line item).' required='true' />");
		b.append("<input name='conn' desc='The connection property.' />");
		b.append("<input name='*' desc='The column values to set.' />");
		b.append("<output name='id' desc='Id of the updated entity.' />");
		b.append("<output name='*' desc='Entities may be returned with many values.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(RequestParams params) throws QbException {
		initForDelete(params);
		RequestUtil.applyParams(params, qbParams);
		String id = params.getValue("id");
		if (StringUtil.isEmpty(id)) throw new ValidationException("The id of the entity must be specified to perform an update.");
		setIdAndLineValue(id);
		String operation;
		if (objectType.equals("KnownList") || objectType.equals("KnownTransaction")) {
			// For example, an entityName of Customer gives qbUpdateCustomer.
			operation = "qbUpdate" + entityName;
		} else if (objectType.equals("LineItem")) {
			if (StringUtil.isEmpty(parentId)) throw new ValidationException("The id of a line item must be given as 'txnid|lineid'.");
			operation = "qbUpdate" + entityName;
			// The line's behaviour input, named from lineKey plus "#", is set to UPDATE so that
			// the transaction update changes that line.
			qbParams.put(getBehaviorName(lineKey) + "#", "UPDATE");
		} else {
			operation = "qbUpdate";
			loadQueryResults(params, this);
		}
		outputs = request.getOutputs();
		loadChildTables(this);
		parseCustomFields(qbParams, params);
		// The list is cleared just before the call, so rows end up holding only what addResult
		// receives while the update itself runs.
		rows.clear();
		((QbRequestContext) params).execute(operation, qbParams, this);
		// For instance, a lineKey of ItemLine becomes qb:itemline for the row writers.
		if (!StringUtil.isEmpty(lineKey)) lineKey = "qb:" + lineKey.toLowerCase();
		if (objectType.equals("LineItem")) writeRowsPage(lineKey, true);
		else if (objectType.equals("OtherCollection")) writeFilteredRows(lineKey);
		else if (childTables.size() < 1) writeOutputs();
		else buildRows();
	}

	public void addResult(ParamMap row) throws QbException {
		rows.add(((ResultRowSource) row).getRow());
	}
}
