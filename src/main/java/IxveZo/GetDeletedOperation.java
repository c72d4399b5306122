/*
 * Runs a search for deleted rows: execute maps the entity and object type onto the search
 * parameters and sends them through the request context with itself as the collector. Each row
 * arrives through addResult and is gathered in rows before the outputs are written.
 */
package IxveZo;

/**
 * DESKTOPGETDELETED: the rows of a table deleted since a date, through the generic search with
 * the special query ListDeleted or TxnDeleted (ListDelType/TxnDelType = the entity).
 */
public class GetDeletedOperation extends AbstractQbOperation implements ResultCollector, Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets the deleted rows of a table.'>"
				+ "<input name='entityname' desc='The entity whose deleted rows are wanted.' required='true' />"
				+ "<input name='objecttype' desc='KnownList or List for lists, else transactions.' required='true' />"
				+ "<input name='startmodifieddate' desc='The earliest deletion time.' />"
				+ "<input name='endmodifieddate' desc='The latest deletion time.' />"
				+ "<output name='id' desc='The id of a deleted entity.' />"
				+ "<output name='*' desc='The values QuickBooks keeps of a deleted entity.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		initForDelete(params);
		RequestUtil.applyParams(params, qbParams);
		// KnownList and List both end in List and take the list path; any other objecttype, such
		// as Transaction, takes the transaction path.
		boolean list = objectType.endsWith("List");
		qbParams.set("querytype", list ? "ListDeleted" : "TxnDeleted");
		qbParams.set("specialquerytype", list ? "ListDeleted" : "TxnDeleted");
		qbParams.set(list ? "ListDelType" : "TxnDelType", entityName);
		qbParams.set("objecttype", list ? "List" : "Txn");
		// Clears rows left from an earlier run, because addResult only appends.
		rows.clear();
		((QbRequestContext) params).execute("qbSearchEntities", qbParams, this);
		outputs = request.getOutputs();
		// Normalizes the type before writing, so KnownList is output as List.
		objectType = list ? "List" : "Transaction";
		writeOutputs();
	}

	public void addResult(ParamMap row) throws QbException {
		rows.add(((ResultRowSource) row).getRow());
	}
}
