package IxveZo;

/**
 * How the DESKTOP* operations take the connection's settings and the pseudo columns into the
 * inputs of their sub-operations. RequestUtils and ConnectionUtil are this class under other names.
 */
class RequestUtil {
	/** Connection properties (as in the connection string) and the sub-operation inputs they give. */
	private static final String[][] CONNECTION_INPUTS = { { "QBXMLVersion", "qbxmlversion" }, { "Logfile", "logfile" },
			{ "Verbosity", "verbosity" }, { "Pagesize", "pagesize" }, { "IncludeLineItems", "includelineitems" },
			{ "IncludeLinkedTxns", "includelinkedtxns" } };

	/** The "_connection" object of the request's language service, or an empty item. */
	static ParamMap connection(RequestParams request) throws QbException {
		Object service = request.getService("language.service");
		ParamMap conn = service == null ? null : ((ConnectionOps) service).getObject("_connection");
		return conn == null ? ParamMap.create() : conn;
	}

	/** Gives the sub-operation the connection's settings that its inputs do not set. */
	public static void applyParams(RequestParams request, ParamMap params) throws QbException {
		ParamMap conn = connection(request);
		for (String[] p : CONNECTION_INPUTS) {
			String value = conn.get(p[0]);
			if (!StringUtil.isEmpty(value) && StringUtil.isEmpty(params.get(p[1]))) params.put(p[1], value);
		}
		applyConnection(request, params);
	}

	public static void copyInputs(RequestParams request, ParamMap params) throws QbException {
		applyParams(request, params);
	}

	/** Sets the "conn" input from the connection when the request does not give it. */
	public static void applyConnection(RequestParams request, ParamMap params) throws QbException {
		if (StringUtil.isEmpty(params.get("conn"))) {
			String conn = connection(request).get("conn");
			if (!StringUtil.isEmpty(conn)) params.put("conn", conn);
		}
	}

	/** The id of the connection the request runs on. */
	public static String connectionObject(RequestParams request) throws QbException {
		String id = connection(request).get("_hashcode");
		return id == null ? "" : id;
	}

	/** Copies the pseudo columns named in "pseudocolumns" (all inputs named there) into the outputs. */
	public static void applyPseudocolumns(ParamMap outputs, RequestParams request) {
		String list = request.getValue("pseudocolumns");
		if (list == null) return;
		for (String name : StringUtil.split(list, false, ",")) {
			name = name.trim();
			if (!name.equals("*") && request.getValue(name) != null) outputs.put(name, request.getValue(name));
		}
	}

	public static void addPseudoColumns(ParamMap outputs, RequestParams request) {
		applyPseudocolumns(outputs, request);
	}
}
