/*
 * Builds a general detail report query. process picks the report type from the reporttype
 * parameter, sets up the as-of date parameter and then hands the remaining parameters to the
 * inherited buildFromParams. The two overrides give the base class the report-type body element
 * and the query name. toXml produces the description of inputs and outputs from each filter enum's
 * valid names and defaults. getInfo and execute are thin Operation entry points onto toXml and
 * process.
 */
package IxveZo;

public class GeneralDetailReportRequest extends ReportRequest implements Operation {

	/**
	 * Starts at DetailReportType.DEFAULT and changes only when process sees a non-empty
	 * reporttype. Because nothing resets it, a later process call on the same instance without
	 * reporttype keeps the type chosen by the earlier call.
	 */
	private DetailReportType reportType= DetailReportType.DEFAULT;

	/**
	 * Each enum-backed input takes its values list from that enum's getValidNames and its default
	 * from a chosen constant's value upper-cased. For example, a DEFAULT whose value is "all" is
	 * shown as default='ALL'. Adding a constant to one of these enums therefore changes this
	 * description with no edit here.
	 */
	public String toXml() {
		final StringBuffer sb= new StringBuffer();
		sb.append("<rsb:info desc='Generates any of the supported QuickBooks detail reports'>");
		sb.append(QbRequestBase.namespaceDecl);
		sb.append(QbRequestBase.commonParams);
		sb.append("<input name=reporttype");
		sb.append("                 desc='The type of the report.'  ");
		sb.append("values='" + DetailReportType.getValidNames() + "' ");
		sb.append("default='" + DetailReportType.DEFAULT.getValue().toUpperCase() + "' ");
		sb.append("req='true'/>");

		sb.append("<input name=reportperiod");
		sb.append("               desc='Report date range in the format (fromdate:todate), and either value may be omitted for an open ended range (e.g. 2009-12-25:). Supported date format: yyyy-MM-dd.' />");
		sb.append("<input name=reportdaterangemacro");
		sb.append("       desc='Use a predefined date range.' ");
		sb.append("values='" + DateMacro.getValidNames() + "' ");
		sb.append("default='" + DateMacro.DEFAULT.getValue().toUpperCase() + "' />");
		sb.append("<input name=accounttype");
		sb.append("                desc='Allows the user to query for a specified account type.'  ");
		sb.append("values='" + AccountTypeFilter.getValidNames() + "' ");
		sb.append("default='" + AccountTypeFilter.DEFAULT.getValue().toUpperCase() + "' />");
		// The four list-type inputs (account, entity, item and class) all take their default from
		// ListElementType.FULL_NAME rather than from a DEFAULT constant.
		sb.append("<input name=accountlisttype");
		sb.append("            desc='Allows the user to query for specific list elements.' ");
		sb.append("  values='" + ListElementType.getValidNames() + "' ");
		sb.append("default='" + ListElementType.FULL_NAME.getValue().toUpperCase() + "'/>");
		sb.append("<input name=accountlists");
		sb.append("               desc='The list elements to report on. For LISTIDLIST and FULLNAMELIST, use a comma-separated list.'/>");
		sb.append("<input name=entitytype");
		sb.append("                 desc='Allows the user to query for a specified name type.'  ");
		sb.append("values='" + EntityTypeFilter.getValidNames() + "' ");
		sb.append("default='" + EntityTypeFilter.DEFAULT.getValue().toUpperCase() + "' />");
		sb.append("<input name=entitylisttype");
		sb.append("             desc='Allows the user to query for specific list elements.' ");
		sb.append(" values='" + ListElementType.getValidNames() + "' ");
		sb.append("default='" + ListElementType.FULL_NAME.getValue().toUpperCase() + "' />");
		sb.append("<input name=entitylists");
		sb.append("                desc='The list elements to report on. For LISTIDLIST and FULLNAMELIST, use a comma-separated list.' />");
		sb.append("<input name=itemtype");
		sb.append("                   desc='Allows the user to query for a specified item type.'  ");
		sb.append("values='" + ItemTypeFilter.getValidNames() + "' ");
		sb.append("default='" + ItemTypeFilter.DEFAULT.getValue().toUpperCase() + "' />");
		sb.append("<input name=itemlisttype");
		sb.append("               desc='Allows the user to query for specific list elements.' ");
		sb.append(" values='" + ListElementType.getValidNames() + "' ");
		sb.append("default='" + ListElementType.FULL_NAME.getValue().toUpperCase() + "' />");
		sb.append("<input name=itemlists");
		sb.append("                  desc='The list elements to report on. For LISTIDLIST and FULLNAMELIST, use a comma-separated list.'/>");
		sb.append("<input name=classlisttype");
		sb.append("              desc='Allows the user to query for a specified class.' ");
		sb.append(" values='" + ListElementType.getValidNames() + "' ");
		sb.append("default='" + ListElementType.FULL_NAME.getValue().toUpperCase() + "' />");
		sb.append("<input name=classlists");
		sb.append("                 desc='The list elements to report on. For LISTIDLIST and FULLNAMELIST, use a comma-separated list.'/>");
		// transactiontypes and includecolumns put their valid names inside desc rather than in a
		// values attribute, because each accepts a list of values rather than a single choice.
		sb.append("<input name=transactiontypes");
		sb.append("           desc='A list of the transaction types you want the report to cover. ");
		sb.append("Values include: " + TransactionType.getValidNames() + "' ");
		sb.append("default='" + TransactionType.DEFAULT.getValue().toUpperCase() + "' />");
		sb.append("<input name=modifieddaterange");
		sb.append("          desc='Modified date range in the format (fromdate:todate), and either value may be omitted for an open ended range (e.g. 2009-12-25:). Supported date format: yyyy-MM-dd.' />");
		sb.append("<input name=modifieddaterangemacro");
		sb.append("     desc='Use a predefined modified date range.' values='" + DateMacro.getValidNames() + "' default='"
				+ DateMacro.DEFAULT.getValue().toUpperCase() + "' />");
		sb.append("<input name=detaillevel");
		sb.append("                desc='The level of detail to include in the report.'  ");
		sb.append("values='" + DetailLevel.getValidNames() + "' ");
		sb.append("default='" + DetailLevel.DEFAULT.getValue().toUpperCase() + "'/>");
		sb.append("<input name=postingstatus");
		sb.append("              desc='Allows you to query for posting reports, non-posting reports, or reports that are either one.' ");
		sb.append(" values='" + PostingStatus.getValidNames() + "' ");
		sb.append("default='" + PostingStatus.DEFAULT.getValue().toUpperCase() + "'/>");
		// The values list comes from SummarizeRowsByNames while the default comes from
		// SummarizeRowsBy, so the two types must stay in agreement for the default to appear among
		// the values.
		sb.append("<input name=summarizerowsby");
		sb.append("            desc='Summarizerowsby (along with includecolumnlist, in most cases) determines what data is calculated for this report and controls how the rows are organized and labeled. For example, if you set the value to Account, the report's row labels might be \"Checking,\" \"Savings,\" and so on.' ");
		sb.append("values='" + SummarizeRowsByNames.getValidNames() + "' ");
		sb.append("default='" + SummarizeRowsBy.DEFAULT.getValue().toUpperCase() + "'  />");
		sb.append("<input name=includecolumns");
		sb.append("             desc='A list of enum values showing which columns you want the report to return. ");
		sb.append("Values include: " + IncludeColumn.getValidNames() + "' ");
		sb.append("default='" + IncludeColumn.DEFAULT.getValue().toUpperCase() + "' />");
		// includeaccounts is described with neither a values list nor a default.
		sb.append("<input name=includeaccounts");
		sb.append("            desc='Indicates whether this report should include all accounts or just those that are currently in use.' />");
		// reportasof lists ReportAsOf values but declares no default here; process builds asOfDate
		// from ReportAsOf.DEFAULT on its own.
		sb.append("<input name=reportasof");
		sb.append("                 desc='The report will return open balance information up to the reportopenbalanceasof date.' ");
		sb.append("values='" + ReportAsOf.getValidNames() + "' /> ");
		sb.append("<input name=reportbasis");
		sb.append("                desc='If reportbasis is Cash, the report bases income and expenses on the dates when money changed hands; ");
		sb.append("Accrual, the report bases income on the dates when customers were invoiced and bases expenses on the dates when bills were entered; ");
		sb.append("None, the report uses the default ReportBasis, which is either the QuickBooks Preference setting or the QuickBooks default for a given type of report. ");
		sb.append("In a report response, the SDK returns None for reports that do not support ReportBasis. (The 1099 report, for example, has its own basis for generation.)' ");
		sb.append("values='" + ReportBasis.getValidNames() + "' ");
		sb.append("default='" + ReportBasis.DEFAULT.getValue().toUpperCase() + "' /> ");
		sb.append("<output name=rowtype");
		sb.append("                   desc='The type of row being output. For example, TitleRow, TextRow, DataRow, SubtotalRow, or TotalRow.' />");
		sb.append("<output name=column_value#             desc='The data in this cell of the report.' />");
		sb.append("</rsb:info>");

		return sb.toString();
	}

	/**
	 * getInfo and execute only forward to toXml and process, so any behaviour change belongs in
	 * those two methods.
	 */
	public String getInfo() {
		return toXml();
	}

	public void execute(final RequestParams aRP) throws QbException {
		process(aRP);
	}

	/**
	 * Only a non-empty reporttype replaces the current type, and DetailReportType.fromValue
	 * decides how the string maps to a type.
	 */
	public void process(final RequestParams aRP) throws QbException {
		final String szTmp0= aRP.getValue("reporttype");
		if (!StringUtil.isEmpty(szTmp0)) {
			reportType= DetailReportType.fromValue(szTmp0);
		}
		// Rebuilt on every call, with the ReportOpenBalanceAsOf element name, before
		// buildFromParams runs. Any use of asOfDate during that call therefore sees this fresh
		// value rather than one left by an earlier call.
		asOfDate= new ReportDateParam(ReportAsOf.DEFAULT, "ReportOpenBalanceAsOf");
		buildFromParams(aRP);
	}

	@Override
	protected void appendRequestBody(final StringBuffer aString) {
		reportType.appendTo(aString);
	}

	@Override
	protected String requestType() {
		// The query name the base class uses for this request; it does not vary with the report
		// type.
		return "GeneralDetailReportQuery";
	}

}
