/*
 * Serves a generic delete by choosing another operation and running it through the request context
 * with this object as the result collector. A line item is removed by updating its parent
 * transaction with that line's behaviour set to DELETE. A known list or transaction uses its own
 * qbDelete operation when Helper has one, and anything else goes through the generic qbDelete with
 * objectname and objecttype. The rows returned by the chosen operation are gathered by addResult
 * into rows.
 */
package IxveZo;

/**
 * DESKTOPDELETE (SQL DELETE): deletes the entity of the id input through qbDelete&lt;E&gt; (or the
 * generic qbDelete with objectname/objecttype/id), or, for a line-item table whose id is
 * "txnid|lineid", updates the transaction with the line's behaviour set to DELETE.
 */
public class DeleteOperation extends AbstractQbOperation implements ResultCollector, Operation {
	public String getInfo() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Deletes an entity in QuickBooks given an object type, entity name and id.'>");
		b.append("<input name='entityname' desc='The name of the entity being deleted.' required='true' />");
		b.append("<input name='objecttype' desc='The type of object: KnownTransaction, KnownList, LineItem, List, Transaction or OtherCollection.' required='true' />");
		b.append("<input name='id' desc='The id of the entity (txnid|lineid for a line item).' required='true' />");
		b.append("<input name='linekey' desc='The line item key if the object type requires it.' />");
		b.append("<input name='conn' desc='The connection property.' />");
		b.append("<input name='*' desc='Inputs may vary for various operations.' />");
		b.append("<output name='id' desc='Id of the deleted entity.' />");
		b.append("<output name='*' desc='The values the delete returns.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(RequestParams params) throws QbException {
		// Must run before applyParams and setIdAndLineValue, which rely on the fields it sets,
		// such as objectType and entityName.
		initForDelete(params);
		RequestUtil.applyParams(params, qbParams);
		String id = params.getValue("id");
		if (StringUtil.isEmpty(id)) throw new ValidationException("The id of the entity must be specified to perform a delete.");
		setIdAndLineValue(id);
		String operation;
		if (objectType.equals("LineItem")) {
			// A line item can only be reached through its parent transaction, so an id with no
			// parent part is rejected before any call.
			if (StringUtil.isEmpty(parentId)) throw new ValidationException("The id of a line item must be given as 'txnid|lineid'.");
			operation = "qbUpdate" + entityName;
			// The behaviour key is derived from the line key and ends in "#"; DELETE there makes
			// the update drop just that line rather than the whole transaction.
			qbParams.put(getBehaviorName(lineKey) + "#", "DELETE");
		} else if ((objectType.equals("KnownList") || objectType.equals("KnownTransaction")) && Helper.has("qbDelete" + entityName)) {
			operation = "qbDelete" + entityName;
		} else {
			operation = "qbDelete";
			qbParams.set("objectname", entityName);
			// KnownList and List both map to List; Transaction, KnownTransaction and
			// OtherCollection all map to Txn.
			qbParams.set("objecttype", objectType.endsWith("List") ? "List" : "Txn");
		}
		// Clearing first keeps rows from an earlier execute out of this delete's results.
		rows.clear();
		((QbRequestContext) params).execute(operation, qbParams, this);
		// The id is echoed exactly as given, so a line item's "txnid|lineid" form comes back
		// unchanged.
		params.setOutput("id", id);
		params.endRow();
	}

	public void addResult(ParamMap row) throws QbException {
		rows.add(((ResultRowSource) row).getRow());
	}
}
