package IxveZo;

import java.util.List;

/**
 * The temporary tables a connection keeps (rows inserted into "Table#TEMP"), which a bulk
 * INSERT INTO table SELECT ... FROM Table#TEMP reads.
 */
class TempTables {
	enum Kind {
		Insert, InsertSelect
	}

	private LanguageObjects service;

	public TempTables(RequestParams request) {
		service = (LanguageObjects) request.getService("language.service");
	}

	/** InsertSelect when the statement reads its rows from a temporary table. */
	public static Kind classify(ParamMap query) {
		return query != null && !StringUtil.isEmpty(query.get("TempSelectTable")) ? Kind.InsertSelect : Kind.Insert;
	}

	public ParamMap[] loadRows(String table) throws QbException {
		List<ParamMap> rows = service.getTempTable(table);
		if (rows == null) throw new QbException("1146", Messages.format("Table '{0}' doesn't exist", table));
		return rows.toArray(new ParamMap[0]);
	}

	public void drop(String table) {
		service.dropTempTable(table);
	}
}
