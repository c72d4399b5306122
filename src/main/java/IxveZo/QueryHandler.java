package IxveZo;

/**
 * The column operation: for the table of input "query:table", one row per column with its
 * columnname, datatype, isreadonly and islist. RowCollector is this operation under another name.
 */
public class QueryHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Lists the columns of a table.'>"
				+ "<input name='query:table' desc='The table.' required='true'/>"
				+ "<input name='sysresults' desc='Whether the rows are for the system (the same rows).'/>"
				+ "<input name='connectionobject' desc='The connection the table belongs to.'/>"
				+ "<output name='columnname'/><output name='datatype'/><output name='isreadonly'/><output name='islist'/>"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		String table = params.getValue("query:table");
		TableSchema schema = TableSchema.find(table);
		if (schema == null) throw new QbException("1146", Messages.format("Table '{0}' doesn't exist", table));
		for (TableSchema.Column c : schema.getColumns()) {
			params.setOutput("columnname", c.name);
			params.setOutput("datatype", c.type);
			params.setOutput("isreadonly", c.readOnly ? "true" : "false");
			params.setOutput("islist", c.list ? "true" : "false");
			params.nextRow();
		}
	}
}
