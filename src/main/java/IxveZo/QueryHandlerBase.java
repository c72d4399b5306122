package IxveZo;

/**
 * The base of the generic search (qbSearchEntities): the inputs every search takes, the filters
 * that are the same for every object type, one output row per entity found (its Ret flattened
 * into qb:* outputs and the whole Ret as xmlentry), and the end of a search kept between pages.
 */
public class QueryHandlerBase extends QbRequestBase {
	/** The namespace of the outputs and the connection inputs. */
	static String inputsInfo = namespaceDecl + commonParams;

	/** The inputs of a search read in pages. */
	String pagingInfo = "<input name='rows@next' desc='Token identifying the next set of results.'/>"
			+ "<input name='connectionguid' desc='A unique guid used to identify an individual connection to QuickBooks.'/>";

	/** The qbXML version as a number (6.0 when none is given). */
	double parseVersion(String version) {
		return StringUtil.isEmpty(version) ? 6.0 : StringUtil.toDouble(version, 6.0);
	}

	/** A date input in QBXML form: a date as yyyy-MM-dd, a date and time as yyyy-MM-ddTHH:mm:ss with its zone. */
	String normalizeDate(String value) throws QbException {
		if (StringUtil.isEmpty(value)) return "";
		return value.trim().length() > 10 ? formatDateTime(value) : formatDate(value);
	}

	/**
	 * name and namematch (or namematchtype). QuickBooks filters names only by how they start, end or
	 * what they contain, and a name is the end of the full name, so EXACT asks for the names that end
	 * with it (the caller compares exactly).
	 */
	void applyNameFilter(RequestParams request, QbSession session) throws QbException {
		String name = request.getParam("name");
		if (StringUtil.isEmpty(name)) return;
		String match = request.getParam("namematch");
		if (StringUtil.isEmpty(match)) match = request.getParam("namematchtype");
		match = StringUtil.isEmpty(match) ? "CONTAINS" : match.toUpperCase();
		if (match.equals("STARTSWITH")) session.setNameStartsWith(name);
		else if (match.equals("ENDSWITH") || match.equals("EXACT")) session.setNameEndsWith(name);
		else if (match.equals("CONTAINS")) session.setNameContains(name);
		else throw new InvalidParamException("An unknown matchtype was specified: " + match);
	}

	/**
	 * The connection, the object type named by querytype when no special query named one, the
	 * balance filters under the names the table search gives them, and maxresults.
	 */
	void applyFilters(RequestParams request, QbSession session) throws QbException {
		configureSession(request, session);
		if (session.getQueryType() == 101 && StringUtil.isEmpty(session.getQueryName())) {
			String type = request.getParam("querytype");
			session.setQueryName("CCCredit".equalsIgnoreCase(type) ? "CreditCardCredit" : "CCCharge".equalsIgnoreCase(type) ? "CreditCardCharge" : type);
		}
		String total = request.getParam("totalbalance");
		if (!StringUtil.isEmpty(total)) {
			session.setMaxTotalBalance(total);
			session.setMinTotalBalance(total);
		}
		if (!StringUtil.isEmpty(request.getParam("maxbalance"))) session.setMaxTotalBalance(request.getParam("maxbalance"));
		if (!StringUtil.isEmpty(request.getParam("minbalance"))) session.setMinTotalBalance(request.getParam("minbalance"));
		int max = maxResults(request);
		if (max > 0) session.setMaxResults(max);
	}

	/** The maxresults input (0 when none is given). */
	static int maxResults(RequestParams request) throws QbException {
		String max = request.getParam("maxresults");
		if (StringUtil.isEmpty(max)) return 0;
		try {
			return (int) BoolParser.parseNumber(max);
		} catch (Exception e) {
			throw new InvalidParamException("A non-integral value was specified for MaxResults, which must be an integer.");
		}
	}

	int toQueryType(String name) {
		return QbSession.toQueryType(name);
	}

	/** One row: the entity's Ret as xmlentry and its elements as outputs, with the next-page token. */
	void writeEntry(RequestParams request, String retXml, String nextRows) throws QbException {
		request.setOutput("xmlentry", retXml);
		writeRet(request, retXml);
		request.setOutput("rows@next", nextRows);
		request.endRow();
	}

	/** The elements of a Ret aggregate as outputs: ListID, Name, ParentRef_FullName, ... */
	static void writeRet(RequestParams request, String retXml) throws QbException {
		XmlCursor cursor = new XmlCursor();
		cursor.load(retXml.replaceAll(">\\s+<", "><"));
		new QbRequestBase().flattenResponse(request, cursor, "/" + cursor.getCurrentName());
	}

	/** Ends a search kept between pages. */
	void closeQuery(RequestParams request, QbSession session, String connectionGuid) throws QbException {
		closeSession(request, session, connectionGuid);
	}
}
