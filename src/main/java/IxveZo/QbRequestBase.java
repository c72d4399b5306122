/*
 * Base class for stored-query operations against the accounting service. It holds reusable input
 * and output definition fragments as markup strings, and helpers that subclasses call to set up a
 * session, build request XML, apply list and transaction filters, turn response XML into request
 * outputs, and merge line-item inputs into group records. A typical operation calls
 * configureSession first, then the filter helpers, and closeSession last; closeSession checks the
 * static connections map before it closes the shared connection. A non-empty writetofile input
 * changes this flow: the session is configured but neither opened nor closed, and
 * saveRequestToFile writes the request to that file instead. Most response parsing here is plain
 * substring search on tag text; only flattenResponse walks the response with an XmlCursor.
 */
package IxveZo;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Shared helpers and common input/output definitions for the QuickBooks stored queries.
 */
public class QbRequestBase {
	public boolean ready = false;
	/**
	 * Keyed by session name and static, so every instance and subclass shares it. closeSession
	 * removes the closing session's name and closes the connection only when the map is then
	 * empty, so any remaining entry keeps the connection open.
	 */
	protected static Map connections = new SearchSessions();
	
	/**
	 * The namespace definition used by the stored queries.
	 */
	public static String namespaceDecl =  "<ns prefix=qb name=http://www.provider.example/ns?QbOps/v1/>";

	/**
	 * Connection string input definition.
	 */
	public static String connectionParams = 
		" <input name=conn              desc='Connection String consisting of various QuickBooks connection properties for connecting to a QuickBooks instance. If QuickBooks is not running locally, a URL must be specified (i.e. URL=\"http://myserver\"). If opening a QuickBooks file locally and QuickBooks is not already open, a company file must be specified. Example:  CompanyFile=\"C:\\mycompanyfile.qbw\". Other possible values to provide are ApplicationName, User, Password, DelayAfterClose. If using QuickBooks Online Edition: QBOEConnectionTicket, QBOESessionTicket, QBOELogin. ' source='qb_conn'/>";
	
	/**
	 * The def attribute declares 6.0 as this input's default; configureSession and applyTxnFilters
	 * pass the qbxmlversion input to the session as given.
	 */
	public static String qbxmlVersionParam = 
		" <input name=qbxmlversion      desc='The version of QBXML used. It is recommended that you set the QBXMLVersion property to correspond to the version of QuickBooks you are interacting with. The default value is 6.0.'  def='6.0' />";
	
	/**
	 * Declares the logfile input that logMessage and logSearchRequest read; when it is empty, both
	 * write nothing.
	 */
	public static String logParams = 
		"<input name=logfile desc='Specifies a file where the request and response XML is logged.'/>" +	
		"<input name=verbosity    desc='An integer describing the level of logging detail to use.'/>";
	
	/**
	 * When this input is non-empty, configureSession for a QbSession does not open the connection,
	 * closeSession does not close it, and saveRequestToFile writes the request XML to the named
	 * file.
	 */
	public static String writeToFileParam = "<input name=writetofile "
		+ "desc='Specifies a file where the send raw XML aggregate saved.' />";

	public static String useLastSessionParam = "<input name=uselastsession "
		+ "desc='Set to True to use last QuickBooks online session ticket. Once you get an \"Invalid ticket\" exception, " 
		+ "please set this to False to update new session ticket, then you can set this back to True to use the new session. " 
		+ "This only works for QuickBooks Online.' "
		+ "values='True,False' default='False' />";
		
	/**
	 * Joins the four shared input groups in this order. writeToFileParam is not part of it, so an
	 * operation that supports writetofile has to add that definition itself.
	 */
	public static String commonParams = connectionParams + qbxmlVersionParam + logParams + useLastSessionParam;

	protected static Hashtable sessions = new Hashtable();
	
	/**
	 * This is the number of fields in which an address is split.
	 */
	public static final int addressFieldCount = 11;
	
	/**
	 * This provides the common definition of a job when creating or updating a customer or  a vendor.
	 */
	public static String jobInputParams = (
			"<input name=job_status              desc='The current status of the job.'/>" + 
			"<input name=job_startdate           desc='The start date of the job.'/>" + 
			"<input name=job_projectedenddate    desc='The expected end date for the job.'/>" + 
			"<input name=job_enddate             desc='The actual end date for the job.'/>" + 
			"<input name=job_description         desc='A description of the job.'/>" );
	
	/**
	 * This provides the common definition of a credit card when creating or updating a customer or  a vendor.
	 */
	public static String creditCardInputParams = (
			"<input name=creditcard_address        desc='The address associated with the CreditCard.'/>" + 
			"<input name=creditcard_expmonth       desc='The expiration month associated with the CreditCard.'/>" + 
			"<input name=creditcard_expyear        desc='The expiration year associated with the CreditCard.'/>" + 
			"<input name=creditcard_nameoncard     desc='The name as it appears on the customer's CreditCard.'/>" + 
			"<input name=creditcard_number         desc='The credit card number on file for this customer.'/>" + 
			"<input name=creditcard_postalcode     desc='The postal code associated with the Address and Number on file for this customer.'/>");
	
	
	/**
	 * Input definitions for custom fields.
	 */
	public static String customFieldInputParams = (
			"<input name=customfield_name#         desc='The name of a custom field, which has been defined by the user from within the QuickBooks UI.'/>" + 
			"<input name=customfield_value#        desc='The value of a custom field.'/>");
	
	/**
	 * Output counterparts of customFieldInputParams. readCustomFields fills customfield_name and
	 * customfield_value by index, one index for each DataExtRet block in which it finds both a
	 * name and a value.
	 */
	public static String customFieldOutputParams = (
			"<output name=customfield_name#        desc='The name of a custom field.'/>" + 
			"<output name=customfield_value#       desc='The value of a custom field.'/>");

	public static String itemCustomFieldParams = (
			"<output name=itemcustomfields#       desc='The qb aggregate of a item custom field.'/>");

	public static String expenseCustomFieldParams = (
			"<output name=expensecustomfield#       desc='The qb aggregate of an expense custom field.'/>");
	
	public static String creditCardOutputParams = (
			"<output name=creditcard_address        desc='The address associated with the CreditCard.'/>" + 
			"<output name=creditcard_expmonth       desc='The expiration month associated with the CreditCard.'/>" + 
			"<output name=creditcard_expyear        desc='The expiration year associated with the CreditCard.'/>" + 
			"<output name=creditcard_nameoncard     desc='The name as it appears on the customer's CreditCard.'/>" + 
			"<output name=creditcard_number         desc='The credit card number on file for this customer.'/>" + 
			"<output name=creditcard_postalcode     desc='The postal code associated with the Address and Number on file for this customer.'/>");
	
	/**
	 * This provides the common output definition of a job.
	 */
	public static String jobOutputParams = (
			"<output name=job_status             desc='The current status of the job.'/>" + 
			"<output name=job_startdate          desc='The start date of the job.'/>" + 
			"<output name=job_projectedenddate   desc='The expected end date for the job.'/>" + 
			"<output name=job_enddate            desc='The actual end date for the job.'/>" + 
			"<output name=job_description        desc='A description of the job.'/>" +
			"<output name=job_typeid             desc='A job type reference Id.'/>" +
			"<output name=job_typename           desc='The name of the job type.'/>" );
	
	/**
	 * This provides the common output definition of linked transactions.
	 */
	public static String linkedTxnOutputParams = (
			"<output name=transactionid#                   desc='ID of a linked transaction.'/>" + 
			"<output name=transactiontype#                 desc='Type of a linked transaction.'/>" + 
			"<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" + 
			"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" + 
			"<output name=transactionamount#               desc='Amount of a linked transaction.'/>" + 
			"<output name=transactiondate#                 desc='Date of a linked transaction.'/>" );

	/**
	 * hasValue compares getValueMode() with the literal 1, which is the value of
	 * VALUE_MODE_NON_NULL; any other mode, including 0, selects the non-empty test.
	 */
	public static final int VALUE_MODE_NON_EMPTY = 0;
	public static final int VALUE_MODE_NON_NULL = 1;

	/**
	 * Returns an empty string for an empty value, so optional fields can be concatenated into a
	 * request without leaving empty elements. Example: ("Memo", "Hi") gives <Memo>Hi</Memo>, and
	 * ("Memo", "") gives nothing. The value is inserted as passed, with no escaping done here.
	 */
	protected String buildElement(String tagName, String tagVal) {
		if (StringUtil.isEmpty(tagVal))
			return "";
		else
			return "<" + tagName + ">" + tagVal + "</" + tagName + ">";
	}

	/**
	 * Always emits the element, with suffix appended to the value inside it. Example: ("Amount",
	 * "5", ".00") gives <Amount>5.00</Amount>.
	 */
	protected String buildElementWithSuffix(String tagName, String tagVal, String suffix) throws Exception {
		return "<" + tagName + ">" + tagVal + suffix + "</" + tagName + ">";
	}

	/**
	 * Null or empty text returns -1, so callers can tell a missing value apart from a real zero.
	 * Text that Double.parseDouble rejects leaves amount at its initial 0. The amount
	 * recalculation in applyLineItem and checkMinVersion both compare the result against zero or a
	 * minimum.
	 */
	protected double parseAmount(String amountstr) {
		if (amountstr == null || amountstr.equals(""))
			return -1;
		double amount = 0;
		try{
			amount = Double.parseDouble(amountstr);
		}
		catch(NumberFormatException nfe) {
		}
		return amount;
	}

	protected String formatAmount(double number) throws QbException {
		String numbers = "";	
		// The .00 pattern writes exactly two decimal places: 30 becomes 30.00 and 12.5 becomes
		// 12.50. applyLineItem stores the result as a line amount.
		DecimalFormat pattern = new DecimalFormat(".00");
		return pattern.format(number);
	}
	
	/**
	 * Determines whether the specified exception reports a record that could not be found in QuickBooks.
	 * 
	 * @param ex The exception to check.
	 * @return True if the message says the record could not be found in QuickBooks, false otherwise.
	 */
	protected boolean isNotFoundError(Exception ex) {
		boolean notFoundError = false;
		
		// Only the end of the message is tested, so any record type or name earlier in the text
		// still matches. A null message gives false rather than an exception.
		if(ex.getMessage() != null && ex.getMessage().endsWith("that could not be found in QuickBooks."))
		{
			notFoundError = true;
		}
		
		return notFoundError;
	}

	/**
	 * Pulls each address part out of an address XML fragment by plain tag search, decodes XML
	 * entities in each part, and writes eleven outputs named prefix plus the part. One of these
	 * outputs is a combined single-string address built while the parts are read. A missing tag,
	 * or one without its closing tag, leaves that part empty.
	 */
	protected void parseAddressFields(RequestParams request, String prefix, String addressString) throws QbException {

		try {		
			String address = "";
			String addr1 = "";
			// Only the first <Addr1> is read, together with the first </Addr1> after it; the same
			// first-occurrence rule applies to every tag below.
			int nNode = addressString.indexOf("<Addr1>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Addr1>", nNode);
				if (nEnd != -1){
					addr1 = addressString.substring(nNode + "<Addr1>".length(), nEnd);
					addr1 = StringUtil.decodeXml(addr1);
					address += addr1;
				}
			}

			String addr2 = "";
			nNode = addressString.indexOf("<Addr2>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Addr2>", nNode);
				if (nEnd != -1){
					addr2 = addressString.substring(nNode + "<Addr2>".length(), nEnd);
					addr2 = StringUtil.decodeXml(addr2);
					address += (address.equals("") ? "" : ", ") + addr2;
				}
			}

			String addr3 = "";
			nNode = addressString.indexOf("<Addr3>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Addr3>", nNode);
				if (nEnd != -1){
					addr3 = addressString.substring(nNode + "<Addr3>".length(), nEnd);
					addr3 = StringUtil.decodeXml(addr3);
					address += "\r\n" + addr3;
				}
			}

			String addr4 = "";
			nNode = addressString.indexOf("<Addr4>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Addr4>", nNode);
				if (nEnd != -1){
					addr4 = addressString.substring(nNode + "<Addr4>".length(), nEnd);
					addr4 = StringUtil.decodeXml(addr4);
					address += "\r\n" + addr4;
				}
			}
			
			String addr5 = "";
			nNode = addressString.indexOf("<Addr5>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Addr5>", nNode);
				if (nEnd != -1){
					addr5 = addressString.substring(nNode + "<Addr5>".length(), nEnd);
					addr5 = StringUtil.decodeXml(addr5);
					address += "\r\n" + addr5;
				}
			}

			String city = "";		
			nNode = addressString.indexOf("<City>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</City>", nNode);
				if (nEnd != -1){
					city = addressString.substring(nNode + "<City>".length(), nEnd);
					city = StringUtil.decodeXml(city);
					address += "\r\n" + city;
				}
			}
			
			String state = "";
			nNode = addressString.indexOf("<State>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</State>", nNode);
				if (nEnd != -1){
					state = addressString.substring(nNode + "<State>".length(), nEnd);
					state = StringUtil.decodeXml(state);
					// The state follows the city after a comma, or starts its own line when there
					// is no city. Example: Addr1 "12 Main St", Addr2 "Suite 4", City
					// "Springfield", State "IL", PostalCode "62701" give "12 Main St, Suite 4", CR
					// LF, then "Springfield, IL 62701".
					address += (city.equals("")?"\r\n":", ") + state;
				}
			}
			
			String postalCode = "";
			nNode = addressString.indexOf("<PostalCode>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</PostalCode>", nNode);
				if (nEnd != -1){
					postalCode = addressString.substring(nNode + "<PostalCode>".length(), nEnd);
					postalCode = StringUtil.decodeXml(postalCode);
					// Postal code, country and note are each appended after a single space on the
					// current text line.
					address += " " + postalCode;
				}
			}
			
			String country = "";
			nNode = addressString.indexOf("<Country>");
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Country>", nNode);
				if (nEnd != -1){
					country = addressString.substring(nNode + "<Country>".length(), nEnd);
					country = StringUtil.decodeXml(country);
					address += " " + country;
				}
			}
			
			String note = "";
			nNode = addressString.indexOf("<Note>"); 
			if (nNode != -1)	{
				int nEnd = addressString.indexOf("</Note>", nNode);
				if (nEnd != -1){
					note = addressString.substring(nNode + "<Note>".length(), nEnd);
					note = StringUtil.decodeXml(note);
					address += " " + note;
				}
			}
		
			// All eleven outputs are set on every call, with absent parts written as empty
			// strings; the count matches addressFieldCount and the outputs declared by
			// buildOutputAddressXml.
			request.setOutput(prefix + "address", address);
			request.setOutput(prefix + "line1", addr1);
			request.setOutput(prefix + "line2", addr2);
			request.setOutput(prefix + "line3", addr3);
			request.setOutput(prefix + "line4", addr4);
			request.setOutput(prefix + "line5", addr5);
			request.setOutput(prefix + "city", city);
			request.setOutput(prefix + "state", state);
			request.setOutput(prefix + "postalcode", postalCode);
			request.setOutput(prefix + "country", country);
			request.setOutput(prefix + "note", note);
		}
		catch(Exception ex) {
			// Any failure inside the parse, such as a null addressString making indexOf throw,
			// reaches the caller as a ValidationException.
			throw new ValidationException(ex);
		}
	}
	
	/**
	 * Builds the address XML for a create or update request by merging an existing address with
	 * the address inputs under addressParam. The result depends on two flags: useDefaultAddress,
	 * read through StringUtil.toBoolean with true as its second argument, and whether any input
	 * name starts with the prefix. The method returns an empty string only when the first flag is
	 * false and no address input was given.
	 */
	protected String buildAddressXml(RequestParams request, String addressParam, String existingAddress) throws QbException {
		boolean overwriteAddress = StringUtil.toBoolean(request.getInput("useDefaultAddress"), true);	
		boolean anyAddressFieldSet = false;
		
		// The find call with the prefix plus * looks for input names that start with the address
		// prefix; any hit counts as the caller having supplied at least one address part.
		if (request.getInputs().find(addressParam + "*").length > 0)
		{
			anyAddressFieldSet = true;
		}
		
		try {			
			AddressParser addressParser = new AddressParser();
			// The existing address is the starting point when overwriting is on, or when the
			// caller gave no part. Example: with the flag true, existing city Springfield and only
			// line1 "1 Elm" supplied, the XML holds both. With the flag false and line1 supplied,
			// the existing address is not parsed and the XML holds only line1.
			if ( !StringUtil.isEmpty(existingAddress) && (overwriteAddress || !anyAddressFieldSet)) {
			  addressParser.parse(existingAddress);
			}
			
			// A null input means the part was not given, and the parsed value stays. A non-null
			// value replaces that part even when it is empty.
			if (request.getInput(addressParam + "line1") != null) {
				addressParser.setLine1(request.getInput(addressParam + "line1"));
			}
			
			if (request.getInput(addressParam + "line2") != null) {
				addressParser.setLine2(request.getInput(addressParam + "line2"));
			}

			if (request.getInput(addressParam + "line3") != null) {
				addressParser.setLine3(request.getInput(addressParam + "line3"));
			}

			if (request.getInput(addressParam + "line4") != null) {
				addressParser.setLine4(request.getInput(addressParam + "line4"));
			}

			if (request.getInput(addressParam + "line5") != null) {
				addressParser.setLine5(request.getInput(addressParam + "line5"));
			}
				
			if (request.getInput(addressParam + "city") != null) {
				addressParser.setCity(request.getInput(addressParam + "city"));
			}
				
			if (request.getInput(addressParam + "state") != null) {
				addressParser.setState(request.getInput(addressParam + "state"));
			}
				
			if (request.getInput(addressParam + "postalcode") != null) {
				addressParser.setPostalCode(request.getInput(addressParam + "postalcode"));
			}
				
			if (request.getInput(addressParam + "country") != null) {
				addressParser.setCountry (request.getInput(addressParam + "country"));
			}
				
			if (request.getInput(addressParam + "note") != null) { 
				addressParser.setNote(request.getInput(addressParam + "note"));
			}

			// With the flag false and no address input, the existing address was parsed but is not
			// returned, so the request carries no address element.
			if (overwriteAddress || anyAddressFieldSet) {
				return addressParser.toXml();
			}
			else {
				return "";
			}
		}			
		catch(Exception ex) {
			// Failures from AddressParser or from reading inputs are rethrown as a
			// ValidationException.
			throw new ValidationException(ex);
		}
	}
	
	/**
	 * Builds the commonly-used fields for an address as outputs for a stored query.
	 * @param name The name prefix of the outputs.
	 * @param desc The description of the entity.
	 * @return The output definitions.
	 */
	protected static String buildOutputAddress(String name, String desc)
	{
		// Uses an empty qboPrefix, so each description reads "the address of" the entity.
		return buildOutputAddressXml(name, desc, "");
	}

	/**
	 * Builds the commonly-used fields for an address as outputs for a stored query.
	 * @param name The name prefix of the outputs.
	 * @param desc The description of the entity.
	 * @return The output definitions.
	 */
	protected static String buildOutputAddressXml(String name, String desc, String qboPrefix)
	{
		// Eleven outputs, the full address followed by the ten parts, in the order that
		// parseAddressFields sets them. qboPrefix is inserted right before the word address, so it
		// needs its own trailing space. Example: name "ship_", desc "invoice", qboPrefix "billing
		// " give ship_line1 described as "First line of the billing address for the invoice."
		return 
			"<output name=" + name + "address       desc='The full " + qboPrefix + "address of the " + desc + ".'/>" +
			"<output name=" + name + "line1         desc='First line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<output name=" + name + "line2         desc='Second line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<output name=" + name + "line3         desc='Third line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<output name=" + name + "line4         desc='Fourth line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<output name=" + name + "line5         desc='Fifth line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<output name=" + name + "city          desc='City name for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<output name=" + name + "state         desc='State name for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<output name=" + name + "postalcode    desc='Postal code for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<output name=" + name + "country       desc='Country for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<output name=" + name + "note          desc='Note for the " + qboPrefix + "address of the " + desc + ".'/>";
	}
	
	/**
	 * Builds the commonly-used fields for an address as inputs for a stored query.
	 * @param name The name prefix of the inputs.
	 * @param desc The description of the entity.
	 * @return The input definitions.
	 */
	protected static String buildInputAddress(String name, String desc)	
	{
		// Uses an empty qboPrefix, as buildOutputAddress does for outputs.
		return buildInputAddressXml(name, desc, "");
	}
	
	/**
	 * Builds the commonly-used fields for an address as inputs for a stored query.
	 * @param name The name prefix of the inputs.
	 * @param desc The description of the entity.
	 * @return The input definitions.
	 */
	protected static String buildInputAddressXml(String name, String desc, String qboPrefix)	
	{
		// Ten inputs, with no combined address; the names end in the same suffixes (line1 to
		// line5, city, state, postalcode, country, note) that buildAddressXml looks up after the
		// prefix.
		return 
			"<input name=" + name + "line1         desc='First line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<input name=" + name + "line2         desc='Second line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<input name=" + name + "line3         desc='Third line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<input name=" + name + "line4         desc='Fourth line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<input name=" + name + "line5         desc='Fifth line of the " + qboPrefix + "address for the " + desc + ".'/>" +
			"<input name=" + name + "city          desc='City name for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<input name=" + name + "state         desc='State name for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<input name=" + name + "postalcode    desc='Postal code for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<input name=" + name + "country       desc='Country for the " + qboPrefix + "address of the " + desc + ".'/>" +
			"<input name=" + name + "note          desc='Note for the " + qboPrefix + "address of the " + desc + ".'/>";

	}
	
	protected String extractDataExtRet(RequestParams request, String response) throws QbException {
		// Searches from the start of the response, so DataExtRet elements inside line items are
		// included.
		return extractDataExtRet(request, response, false);
	}
	
	protected String extractDataExtRet(RequestParams request, String response, boolean searchAfterLineRet) throws QbException {
		
		int startOffset = 0;
		
		// Optionally start the search after the last LineRet element.
		if (searchAfterLineRet && response.indexOf("LineRet>") > -1)
		{
			// Matches both opening and closing tags and any name ending in LineRet, so the search
			// starts at the last such tag. This skips DataExtRet blocks that belong to line items.
			startOffset = response.lastIndexOf("LineRet>");
		}
		
		// The start is the first DataExtRet after the offset, but the end is the last closing tag
		// in the whole response. The returned text therefore spans every DataExtRet block between
		// them. Example: two blocks A and B after the last line give
		// <DataExtRet>A</DataExtRet><DataExtRet>B</DataExtRet>.
		int startIndex = response.indexOf("<DataExtRet>", startOffset);
		int endIndex = response.lastIndexOf("</DataExtRet>");
		
		if ( startIndex == -1 || endIndex == -1 ) {
			// A response with no DataExtRet start or end tag yields an empty string rather than an
			// error.
			return "";
		}
		else {
			return response.substring(startIndex, endIndex+"</DataExtRet>".length());
		}
	}
	
	/**
	 * Reads each DataExtRet block after the last line element and writes its decoded DataExtName
	 * and DataExtValue to the customfield_name and customfield_value outputs at consecutive
	 * indices starting at 0.
	 */
	protected void readCustomFields(RequestParams request, String response) throws QbException {
		int fieldCount = 0;		
		
		// Only read the DataExtRet elements that follow the last LineRet or LineGroupRet element.
		int startOffset = 0;
		int dataExtRetOffset = -1;
		int dataExtRetEndOffset = -1;
		int lineRetNode = response.lastIndexOf("LineRet>");
		int itemGroupRetNode = response.lastIndexOf("LineGroupRet>");
		if (itemGroupRetNode > -1 || lineRetNode > -1)
		{
			// Starts after whichever of the last LineRet> or LineGroupRet> tags comes later.
			// Example: LineRet> last seen at 100 and LineGroupRet> at 250 give 250, so custom
			// fields of lines and groups are skipped.
			startOffset = itemGroupRetNode > lineRetNode ? itemGroupRetNode : lineRetNode; 
		}
		
		dataExtRetOffset = response.indexOf("<DataExtRet>", startOffset);
		dataExtRetEndOffset = response.indexOf("</DataExtRet>", startOffset);
		// Start and end tags are searched separately and advanced in step, so the nth opening tag
		// pairs with the nth closing tag after the offset; the loop stops when either runs out.
		while (dataExtRetOffset != -1 && dataExtRetEndOffset != -1) {				
			String dataExtRetStr = response.substring(dataExtRetOffset, dataExtRetEndOffset + "</DataExtRet>".length());
			
			int nodeStart = dataExtRetStr.indexOf("<DataExtName>");
			int nodeEnd = -1;
			if (nodeStart != -1) {
				nodeEnd = dataExtRetStr.indexOf("</DataExtName>", nodeStart);
			}
			
			int valueStart = dataExtRetStr.indexOf("<DataExtValue>");
			int valueEnd = -1;
			if (valueStart != -1) {
				valueEnd = dataExtRetStr.indexOf("</DataExtValue>", valueStart);
			}

			// A block missing either its name or its value is skipped without using an index, so
			// output indices stay contiguous. Example: blocks with name+value, value only,
			// name+value fill indices 0 and 1.
			if (nodeEnd != -1 && valueEnd != -1) {
				String nameValue = dataExtRetStr.substring(nodeStart + "<DataExtName>".length(), nodeEnd);
				nameValue = StringUtil.decodeXml(nameValue);
				String valueValue = dataExtRetStr.substring(valueStart + "<DataExtValue>".length(), valueEnd);
				valueValue = StringUtil.decodeXml(valueValue);
				request.setOutputAt("customfield_name", nameValue, fieldCount);
				request.setOutputAt("customfield_value", valueValue, fieldCount);
				fieldCount++;
			}				
		
			// Each search resumes just past the tag found last time, so every block is visited
			// once, in document order.
			dataExtRetOffset = response.indexOf("<DataExtRet>", dataExtRetOffset + "<DataExtRet>".length());
			dataExtRetEndOffset = response.indexOf("</DataExtRet>", dataExtRetEndOffset + "</DataExtRet>".length());
		}
	}
	
	/**
	 * This method adds the SSLAcceptServerCert property to connections.
	 * @throws QbException
	 */
	protected void addSslAcceptCert(RequestParams req, QbSession session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	/**
	 * Same body as the QbSession overload. The compiler picks among these overloads by the
	 * declared type of the session argument, which is why each session type has its own copy.
	 */
	protected void addSslAcceptCert(RequestParams req, NameValueList session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}

	protected void addSslAcceptCert(RequestParams req, ConnectionConfig session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, BillPaymentData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, CheckData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, Deposit session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, BillData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, InventoryAdjustmentData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, JournalEntryData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, StatementChargeData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, QbConnectionBean session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, CustomerQuery session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, TransactionData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, TimeEntry session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, OtherNameQuery session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, Estimate session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, InvoiceData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, ItemReceiptData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, EmployeeRecord session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, PurchaseOrderData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, ReceivePayment session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, ResultItem session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, SalesReceiptData session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, CustomerRecord session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, ItemEntity session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, VendorQuery session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, QuickbooksGateway session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	protected void addSslAcceptCert(RequestParams req, RequestConfig session) throws QbException {
		try {
			String cert = req.getInput("SSLServerCert");
			if (!StringUtil.isEmpty(cert)) {
				session.config("SSLAcceptServerCert=" + cert);
			}
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	/**
	 * This method configures a session and opens its connection unless the request is only written to a file.
	 * @throws QbException
	 */
	protected void configureSession(RequestParams req, QbSession session, String sessionName) throws QbException {
		// Applies the fixed session options, then the per-request options from delayafteropen,
		// recordtofile, qbxmlversion, conn and SSLServerCert, and opens the connection last.
		// Opening comes last so the connection is made with the connection string and certificate
		// already applied. The sessionName argument is accepted for symmetry with closeSession.
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");
		
		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		// Adds a RecordToFile option only when the recordtofile input is non-empty.
		addRecordToFile(req, session);
		
		//set the QBXMLVersion
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		
		String connectionString = req.getInput("conn");
		// An empty conn input leaves whatever connection string the session already holds.
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		boolean newSession = false;
		// A non-empty writetofile means the request is only saved to a file, so no connection is
		// opened. closeSession checks the same input and skips closing.
		if (!StringUtil.isEmpty(req.getInput("writetofile"))) {
			newSession = true;
		}
		
		addSslAcceptCert(req, session);
		
		if (!newSession) {
			session.openConnection();
		}
	}
	
	protected void configureSession(RequestParams req, QbSession session) throws QbException {
		// Passes an empty session name.
		configureSession(req, session, "");
	}
		
	/**
	 * This method configures a session without opening a connection.
	 * @throws QbException
	 */
	protected void configureSessionNoWrite(RequestParams req, QbSession session) throws QbException {
		// Same option setup as configureSession for a QbSession, but without the writetofile check
		// and without openConnection, so a caller that needs a live connection must open it
		// itself.
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");
		
		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		//set the QBXMLVersion
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	/**
	 * Applies the input-based list filtering and iterator parameters to a request.
	 * @param request The request.
	 * @param session The conn.
	 * @param modifiedFrom The earliest modified time of the results.
	 * @param modifiedTo The latest modified time of the results.
	 * @param maxResults The maximum number of results to return.
	 * @throws QbException
	 */
	protected void applyListFilters(RequestParams request, QbSession session, String modifiedFrom, String modifiedTo, String maxResults) throws QbException {
		
		try {
			
			// Line items are always requested for list queries; unlike applyTxnFilters, this
			// method has no input that turns them off.
			session.setIncludeLineItems(true);
			
			if(!StringUtil.isEmpty(modifiedFrom))
			{
				session.setModifiedFrom(modifiedFrom);
			}
			
			if(!StringUtil.isEmpty(modifiedTo))
			{
				session.setModifiedTo(modifiedTo);
			}
			
			// The name filter applies only when the name input is non-empty. namematchtype is
			// upper-cased, defaults to CONTAINS, and selects one of the session's name-matching
			// setters, so at most one of them is called.
			String nameToMatch = request.getInput("name"); 
			if (!StringUtil.isEmpty(request.getInput("name"))) {
				String matchType;
				if (!StringUtil.isEmpty(request.getInput("namematchtype"))) {
					matchType = request.getInput("namematchtype").toUpperCase();
				}
				else {
					matchType = "CONTAINS";
				}
				
				if (matchType.endsWith("STARTSWITH"))
					session.setNameStartsWith(nameToMatch);
				else if (matchType.equals("ENDSWITH"))
					session.setNameEndsWith(nameToMatch);
				else if (matchType.equals("CONTAINS"))
					session.setNameContains(nameToMatch);
				else {
					// This exception is caught by the outer catch below and wrapped in a further
					// ValidationException before it reaches the caller.
					throw new ValidationException("An unknown matchtype was specified: " + matchType);
				}					
			}	
			
			// activestatus is compared case-sensitively: ALL, ACTIVE and INACTIVE set 3, 1 and 2,
			// and an empty input sets 0. Any other text leaves the session's status as it was.
			String activeStatus = request.getInput("activestatus");
			if (StringUtil.isEmpty(activeStatus)) {
				session.setActiveStatus(0);
			}
			else if (activeStatus.equals("ALL")) {
				session.setActiveStatus(3);
			}
			else if (activeStatus.equals("ACTIVE")) {
				session.setActiveStatus(1);
			}
			else if (activeStatus.equals("INACTIVE")) {
				session.setActiveStatus(2);
			}
					
			// After lower-casing, true, t or 1 set 1 and false, f or 0 set 2, overriding
			// activestatus. Example: activestatus=ALL with isactive=f ends at 2. Other text keeps
			// the earlier setting.
			if (!StringUtil.isEmpty(request.getInput("isactive"))) {
				String isActive = request.getInput("isactive").toLowerCase();
				if (isActive.equals("true") || isActive.equals("t") || isActive.equals("1"))  {
					session.setActiveStatus(1);
				}
				else if (isActive.equals("false") || isActive.equals("f") || isActive.equals("0"))  {
					session.setActiveStatus(2);
				}
			}
		
			if (!StringUtil.isEmpty(maxResults))
			{
				try
				{
					// BoolParser.parseNumber reads the text and the result is cast to int. Any
					// failure is replaced by the integer-required message, which the outer catch
					// wraps again.
					session.setMaxResults((int)BoolParser.parseNumber(maxResults));
				}
				catch(Exception e)
				{
					throw new ValidationException("A non-integral value was specified for MaxResults, which must be an integer.");
				}
			}
			
			// The certificate option is applied here as well as in configureSession, using the
			// QbSession overload.
			addSslAcceptCert(request, session);
			
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}			
	}
		
	/**
	 * Used to apply transaction list filter parameters to a query.
	 * @param request The request from which to pull input parameters.
	 * @param session The connection used by the request to interact with QuickBooks.
	 * @param refnum The referece number.
	 * @param entityName The vendor or customer name.
	 * @param entityId The vendor or customer id.
	 * @param accountName The account name.
	 * @param accountId The account id.
	 * @param txnDateFrom The value indicating the date from which the list should be searched.
	 * @param txnDateTo The value indicating the date to which the list should be searched.
	 * @param modifiedFrom The earliest modified time.
	 * @param modifiedTo The latest modified time.
	 * @param maxResults The maximum number of results to return.
	 * @throws QbException If the filter parameters specify something that is not supported.
	 */
	protected void applyTxnFilters(RequestParams request, QbSession session, String refnum, String entityName, String entityId, String accountName, String accountId, String txnDateFrom, String txnDateTo, 
			String modifiedFrom, String modifiedTo, String maxResults) throws QbException {
		
		// Applies transaction filters to the session. Each argument is passed to its setter only
		// when it is non-empty, so every filter is optional and independent of the others.
		try {
			// qbxmlversion is set again here, so the filters are applied under the version
			// requested for this call.
			session.setQbxmlVersion(request.getInput("qbxmlversion"));
			
			// Include linked transactions and line items unless turned off.
			session.setIncludeLinkedTxns(true);
			// Linked transactions and line items default to on; only the exact text false, in any
			// letter case, in includelinkedtxns or includelineitems turns them off.
			session.setIncludeLineItems(true);
			
			if (!StringUtil.isEmpty(request.getInput("includelinkedtxns")) && request.getInput("includelinkedtxns").toLowerCase().equals("false")) {
				session.setIncludeLinkedTxns(false);
			}
			
			if (!StringUtil.isEmpty(request.getInput("includelineitems")) && request.getInput("includelineitems").toLowerCase().equals("false")) {
				session.setIncludeLineItems(false);
			}
			
			// The reference number filter follows the name filter of applyListFilters but also
			// accepts EXACT; the default is CONTAINS, and an unknown type is rejected.
			if (!StringUtil.isEmpty(refnum)) {
				String matchType;
				if (!StringUtil.isEmpty(request.getInput("referencenumbermatchtype"))) {
					matchType = request.getInput("referencenumbermatchtype").toUpperCase();
				}
				else {
					matchType = "CONTAINS";
				}
				
				if (matchType.endsWith("STARTSWITH")) {
					session.setRefNumberStartsWith(refnum);					
				}
				else if (matchType.equals("ENDSWITH")) {
					session.setRefNumberEndsWith(refnum);					
				}
				else if (matchType.equals("CONTAINS")) {
					session.setRefNumberContains(refnum);					
				}
				else if (matchType.equals("EXACT")) {
					session.setRefNumberExact(refnum);
				}
				else {
					throw new ValidationException("An unknown matchtype was specified: " + matchType);
				}					
			}
			
			// Entity and account filters take name and id separately; when both a name and an id
			// are given, both setters are called.
			if (!StringUtil.isEmpty(entityName)) {
				session.setEntityNameFilter(entityName);
			}
			
			if (!StringUtil.isEmpty(entityId)) {
				session.setEntityIdFilter(entityId);				
			}
			
			if (!StringUtil.isEmpty(accountName)) {
				session.setAccountNameFilter(accountName);				
			}
			
			if (!StringUtil.isEmpty(accountId)) {
				session.setAccountIdFilter(accountId);				
			}
			
			// Transaction date and modified-time bounds are passed through unformatted; either end
			// of each range may be omitted.
			if (!StringUtil.isEmpty(txnDateFrom)) {
				session.setTxnDateFrom(txnDateFrom);				
			}
			
			if (!StringUtil.isEmpty(txnDateTo)) {
				session.setTxnDateTo(txnDateTo);				
			}
			
			if (!StringUtil.isEmpty(modifiedFrom)) {
				session.setModifiedFrom(modifiedFrom);
			}
			
			if (!StringUtil.isEmpty(modifiedTo)) {
				session.setModifiedTo(modifiedTo);
			}

			if (!StringUtil.isEmpty(maxResults))
			{
				try
				{
					// Same parsing and error message as the MaxResults handling in
					// applyListFilters.
					session.setMaxResults((int)BoolParser.parseNumber(maxResults));
				}
				catch(Exception e)
				{
					throw new ValidationException("A non-integral value was specified for MaxResults, which must be an integer.");
				}
			}
			
			addSslAcceptCert(request, session);
		}
		catch(Exception ex) {
			throw new ValidationException(ex);
		}
	}
	
	/**
	 * Ensures that when we store line item information that we accurately track the Id
	 * of line items so that it can be properly deleted or updated in the future.
	 * @param list The line item groups collected so far.
	 * @param elementIndex The index of the transaction that the line item is associated with.
	 * @param request The request.
	 * @param i The index in the request of the line that is being added.
	 * @return True if the line item was successfully added, false otherwise.
	 * @throws QbException If an error occurs while trying to apply the line item to the transaction.
	 */
	protected boolean applyLineItem(Vector list, int elementIndex, RequestParams request, int i) throws QbException {
		// Merges request row i into the list of LineItemData groups for one transaction and
		// reports whether the row was applied. The item_behavior input picks the path: ADD appends
		// a line to a group found or created by group id or name; UPDATE edits a group's own
		// quantity and unit, or a single line found by line id; DELETE removes a line by id. Rows
		// with any other behavior, or that find nothing to act on, return false.
		String lineId = request.getInputAt("itemlineid", i);
		String itemname = request.getInputAt("itemname", i);
		String itemid = request.getInputAt("itemid", i);
		String description = request.getInputAt("itemdescription", i);
		String quantity = request.getInputAt("itemquantity", i);
		String unitofmeasure = request.getInputAt("itemunitofmeasure", i);
		String cost = request.getInputAt("itemcost", i);
		String amount = request.getInputAt("itemamount", i);
		String customer = request.getInputAt("itemcustomer", i);
		String customerid = request.getInputAt("itemcustomerid", i);
		String classname = request.getInputAt("itemclass", i);
		String classid = request.getInputAt("itemclassid", i);
		String salestaxcode = request.getInputAt("itemtaxcode", i);
		String salestaxcodeid = request.getInputAt("itemtaxcodeid", i);
		String billingstatus = request.getInputAt("itembillablestatus", i);
		String overrideaccount = request.getInputAt("itemoverrideaccount", i);
		String overrideaccountid = request.getInputAt("itemoverrideaccountid", i);
		String groupName = request.getInputAt("itemgroup", i);
		String groupId = request.getInputAt("itemgroupid", i);
		String other1 = request.getInputAt("itemother1", i);
		String other2 = request.getInputAt("itemother2", i);
		String priceLevel = request.getInputAt("itempricelevel", i);
		String priceLevelId = request.getInputAt("itempricelevelid", i);
		String rate = request.getInputAt("itemrate", i);
		String ratePercent = request.getInputAt("itemratepercent", i);
		String serviceDate = request.getInputAt("itemservicedate", i);
		String manuallyClosed = request.getInputAt("itemmanuallyclosed", i);
		String behavior = request.getInputAt("item_behavior", i);
		// qbxmlversion is the only input read without the row index; it is stored on groups
		// created below.
		String version = request.getInput("qbxmlversion");

		// index stays -1 until a single line inside item is chosen; the field-copy block below
		// runs only when both item and index are set.
		int index = -1;
		LineItemData item = null;
		//check for a re-read
		for (int j = 0; j < list.size(); j++) {
			LineItemData lid = (LineItemData)list.get(j);
			// An ADD row matches a group by group id or group name, and an UPDATE or DELETE row
			// matches by the group's own line id; the first match in list order wins. behavior
			// must be non-null, since every path below upper-cases it.
			if ((( !StringUtil.isEmpty(groupId) && lid.getGroupId().equals(groupId)) 
					|| (!StringUtil.isEmpty(groupName) && lid.getGroupName().equals(groupName)))
					&& behavior.toUpperCase().equals("ADD")) {
				item = lid;
				break;
			}
			else if (!StringUtil.isEmpty(lineId) && lid.getLineId().equals(lineId)
					&& (behavior.toUpperCase().equals("UPDATE") || behavior.toUpperCase().equals("DELETE"))) {
				item = lid;
				break;
			}
		}

		if (behavior.toUpperCase().equals("ADD")) {
			// Every added line carries -1 as its line id instead of the itemlineid input;
			// setLineIdAt below stores it.
			lineId = "-1";
			if (item == null) {
				if (StringUtil.isEmpty(groupName) && StringUtil.isEmpty(groupId)) {
					// With no existing group and neither a group id nor a group name, the row has
					// nothing to attach to and is rejected.
					return false;
				}
				
				// The new group records the transaction index and the request's qbxmlversion and
				// is appended to the caller's list, so later rows with the same group id or name
				// find it.
				item = new LineItemData();
				item.setElementIndex(elementIndex);
				item.setLineId(lineId);
				item.setQbxmlVersion(version);
				
				if (!StringUtil.isEmpty(groupId)) {
					item.setGroupId(groupId);
				}
				
				if (!StringUtil.isEmpty(groupName)) {
					item.setGroupName(groupName);
				}
				
				list.add(item);
			}

			// An ADD row that names no item only sets the group's own quantity and unit, and
			// creates no line. Example: itemgroup=Kit with itemquantity=2 and no itemname sets
			// quantity 2 on the Kit group.
			if (StringUtil.isEmpty(itemname) && StringUtil.isEmpty(itemid)) {
				if (! StringUtil.isEmpty(quantity)) {
					item.setQuantity(quantity);	
				}	
				if (! StringUtil.isEmpty(unitofmeasure)) {
					item.setUnitOfMeasure(unitofmeasure);
				}
				return true;
			}
			else {
				item.addLine();
				// The new line is appended, so index is its position at the end: a group holding
				// two lines gives index 2 after addLine.
				index = item.getLineCount() - 1;
			}
		}
		else if (behavior.toUpperCase().equals("UPDATE")) {
			// A group matched by its own line id takes only quantity and unit from the row. The
			// unit check uses hasValue, so under value mode 1 an empty unit is written too.
			if (item != null) {
				if (! StringUtil.isEmpty(quantity)) {
					item.setQuantity(quantity);	
				}	
				if (hasValue(unitofmeasure)) {
					item.setUnitOfMeasure(unitofmeasure);
				}
				return true;
			}
			else {
				// Otherwise the line id is looked up among every group's lines. The inner break
				// leaves the scan of one group, and the check below stops the outer loop at the
				// first group holding the id.
				for (int j = 0; j < list.size(); j++) {
					LineItemData lid = (LineItemData)list.get(j);

					for (int k = 0; k < lid.getLineCount(); k++) {
						if (lid.getLineIdAt(k).equals(lineId)) {
							item = lid;
							index = k;
							break;
						}
					}

					if (item != null) {
						break;
					}
				}
			}
		}
		else if (behavior.toUpperCase().equals("DELETE")) {
			// With no group-level match, the line with this id is removed from the first group
			// holding it; the result is true if a line was removed and false if no line has the
			// id.
			if (item == null) {
				for (int j = 0; j < list.size(); j++) {
					LineItemData lid = (LineItemData)list.get(j);

					for (int k = 0; k < lid.getLineCount(); k++) {
						if (lid.getLineIdAt(k).equals(lineId)) {
							item = lid;
							index = k;
							break;
						}
					}
					
					if (item != null) {
						break;
					}
				}

				if (item != null && index != -1) {
					item.removeLine(index);
					return true;
				}
				else {
					return false;
				}
			}
			else {
				// A DELETE row whose line id names a whole group drops that group from the list
				// and returns false.
				list.remove(item);
				return false;
			}
		}

		// Copies the row into the chosen line. A non-empty input overwrites a field and an absent
		// one leaves it, which lets UPDATE keep existing values. Fields tested with hasValue
		// follow the value mode; the others always need non-empty text.
		if (item != null && index != -1) {
			// For ADD this stores -1; for UPDATE it writes back the same id that located the line.
			item.setLineIdAt(index, lineId);
			if (! StringUtil.isEmpty(quantity)) {
				item.setQuantityAt(index, quantity);
			}
			if (hasValue(unitofmeasure)) {
				item.setUnitOfMeasureAt(index, unitofmeasure);
			}
			if (!StringUtil.isEmpty(itemname)) {
				item.setItemNameAt(index, itemname);
			}
			if (!StringUtil.isEmpty(itemid)) {
				item.setItemIdAt(index, itemid);
			}
			if (hasValue(description)) {
				item.setDescriptionAt(index, description);
			}
			if (! StringUtil.isEmpty(cost)) {
				item.setCostAt(index, cost);
			}
			if (! StringUtil.isEmpty(amount)) {
				item.setAmountAt(index, amount);
			}

			if (hasValue(customer)) {
				item.setCustomerAt(index, customer);								
			}
			if (hasValue(customerid)) {
				item.setCustomerIdAt(index, customerid);								
			}
			if (hasValue(classname)) {
				item.setClassAt(index, classname);								
			}
			if (hasValue(classid)) {
				item.setClassIdAt(index, classid);								
			}
			if (hasValue(salestaxcode)) {
				item.setTaxCodeAt(index, salestaxcode);
			}
			if (hasValue(salestaxcodeid)) {
				item.setTaxCodeIdAt(index, salestaxcodeid);
			}

			if (hasValue(other1)) {
				item.setOther1At(index, other1);
			}
			if (hasValue(other2)) {
				item.setOther2At(index, other2);
			}
			// Service dates are rewritten by formatDate to year-month-day form before they are
			// stored.
			if (hasValue(serviceDate)) {
				serviceDate = formatDate(serviceDate);
				item.setServiceDateAt(index, serviceDate);
			}

			if (!StringUtil.isEmpty(billingstatus)) {
				// The billable status text is converted by BillableStatusMapper.fromString before
				// it is stored.
				item.setBillableStatusAt(index, BillableStatusMapper.fromString(billingstatus));
			}
			if (hasValue(overrideaccount)) {
				item.setOverrideAccountAt(index, overrideaccount);
			}
			if (hasValue(overrideaccountid)) {
				item.setOverrideAccountIdAt(index, overrideaccountid);
			}

			if (hasValue(manuallyClosed)) {
				if (BoolParser.parseBoolean(manuallyClosed)) {
					// manuallyClosed is stored as 1 when BoolParser reads it as true, and as 2
					// otherwise.
					item.setManuallyClosedAt(index, 1);
				}
				else {
					item.setManuallyClosedAt(index, 2);									
				}
			}

			// Only one pricing source is applied, in this order of precedence: rate, rate percent,
			// price level name, price level id. Example: a row with itemrate=5 and
			// itempricelevel=Retail stores only the rate.
			if (! StringUtil.isEmpty(rate)) {
				item.setRateAt(index, rate);
			}
			else if (!  StringUtil.isEmpty(ratePercent)) {
				item.setRatePercentAt(index, ratePercent);
			}
			else if (! StringUtil.isEmpty(priceLevel)) {
				item.setPriceLevelAt(index, priceLevel);
			}
			else if (! StringUtil.isEmpty(priceLevelId)) {
				item.setPriceLevelIdAt(index, priceLevelId);
			}

			if (behavior.toUpperCase().equals("UPDATE")) {
				// When an UPDATE row gives no amount, the amount is recomputed from the line's
				// stored values, which include any changes just copied from this row.
				if (StringUtil.isEmpty(amount)) {
					double price = 0;
					double rprice = 0;
					double q = 0;
					// parseAmount turns an empty stored value into -1. The check below needs cost
					// and quantity present and non-negative, while a missing rate counts as 0
					// through Math.max.
					double c = parseAmount(item.getCostAt(index));
					double r = parseAmount(item.getRateAt(index));
					double qty = parseAmount(item.getQuantityAt(index));
					if (c >= 0 && qty >= 0) {
						// The amount is (cost + rate) times quantity, each term floored at 0.
						// Example: cost 10, no rate, quantity 3 gives (10 + 0) * 3 = 30, stored as
						// 30.00.
						price = Math.max(c, 0) + Math.max(r, 0);
						price = price * qty;
						item.setAmountAt(index, formatAmount(price));
					}
				}
			}

			return true;
		}
		else {
			// Reached when UPDATE found no group or line with the id, or when behavior is none of
			// ADD, UPDATE or DELETE.
			return false;
		}
	}

	/**
	 * Copies every text leaf under the context path into request outputs, each named after its
	 * path below the top element. Selected repeating elements are also emitted whole as Agg#
	 * outputs before the method descends into them. The cursor is shared across the recursion, so
	 * each branch puts the path back after returning.
	 */
	protected void flattenResponse(RequestParams request, XmlCursor cursor, String context) throws QbException {
		cursor.setPath(context);
		
		for (int i = 0; i < cursor.getChildCount(); ++i) {
			String tn = cursor.getChildName(i);
			if (tn.equals("LinkedTxn") 
					|| tn.endsWith("LineRet")
					|| tn.equals("JournalDebitLine")
					|| tn.equals("JournalCreditLine")				
					|| tn.equals("RelatedUnit")
					|| tn.equals("DefaultUnit")
					|| tn.equals("PriceLevelPerItemRet")) {
				// Repeating elements are also returned as whole aggregates.
				cursor.setPath(context + "/[" + (i + 1) + "]");
				// Only the exact name LineRet is renamed to LineAggregateAgg#; other matching
				// names keep their own name, so ItemLineRet gives ItemLineRetAgg#.
				if (!tn.equals("LineRet")) {
					request.setOutput(tn + "Agg#", cursor.getOuterXml());					
				}
				else {
					request.setOutput("LineAggregateAgg#", cursor.getOuterXml());
				}

				// The child is addressed by its 1-based position, i + 1, because repeated siblings
				// share a name; the trailing slash is passed on in the child's context.
				flattenResponse(request, cursor, context + "/[" + (i + 1) + "]/");
				// Restores the cursor to this context, which the recursive call moved, before the
				// next child is read by index.
				cursor.setPath(context);
			}			
			else if (StringUtil.isEmpty(cursor.getChildText(i))) {
				// A child with no text is treated as a container and flattened under its own name,
				// so an empty leaf element produces no output.
				flattenResponse(request, cursor, context + "/" + cursor.getChildName(i));					
			}
			else {
				// Nested contexts, those with a slash after the first character, name the output
				// after the path below the top element; top-level children use their bare name.
				if (context.substring(1).indexOf("/") > -1) {
					// Drops the first path segment and turns the remaining slashes into
					// underscores. Example: path /CustomerRet/BillAddress with child City gives
					// the output BillAddress_City#.
					String parentName = cursor.getPath().substring(cursor.getPath().substring(1).indexOf("/") + 2);
					parentName = StringUtil.replace(parentName, "/", "_");
					request.setOutput(parentName + "_" + cursor.getChildName(i) + "#", cursor.getChildText(i));
				}
				else {
					request.setOutput(cursor.getChildName(i) + "#" , cursor.getChildText(i));
				}				
			}				
		}

		// Moves the cursor to its parent when the context contains a slash followed by the current
		// element's name past position 0, as the nested contexts built above do; a top-level
		// context such as /CustomerRet leaves the cursor where it is.
		if (context.indexOf("/" + cursor.getCurrentName()) > 0) {
			cursor.setPath("..");
		}
	}

	/**
	 * Returns 1 when any non-null value, even an empty one, counts as a value in hasValue.
	 * @return The value mode.
	 */
	protected int getValueMode() {
		// This base returns -1, which hasValue handles like VALUE_MODE_NON_EMPTY because only 1
		// selects the non-null test; a subclass can override it to change how applyLineItem treats
		// empty inputs.
		return -1;
	}
	
	/**
	 * With value mode 1 any non-null string counts, including an empty one; otherwise the string
	 * must be non-null and non-empty.
	 */
	boolean hasValue(String val) {
		if (getValueMode() == 1)
			return val != null;
		else
			return val != null && !val.equals("");
	}
	
	protected void checkMinVersion(String qbxmlversion, double min) throws QbException {
		// The version text goes through parseAmount, so an empty or missing version becomes -1 and
		// fails any minimum of zero or more. Example: version 6.0 with minimum 7.0 throws, and 8.0
		// passes.
		if (parseAmount(qbxmlversion) < min) {
			throw new ValidationException("The lowest QB Xml version requested by the operation is " + min + ".");
		}
	}

	protected String formatDate(String val) throws QbException {
		if (StringUtil.isEmpty(val))
			return "";
		// Empty input returns an empty string; otherwise DateParser reads the value with the two
		// flags shown and the date is written as four-digit year, month and day joined by hyphens.
		return DateParser.parse(val, false, true).format("yyyy-MM-dd");
	}

	protected String formatDateTime(String val) throws QbException {
		if (StringUtil.isEmpty(val))
			return "";
		// Same reading as formatDate, but the output adds a literal T, the time to the second and
		// a time zone from the zzz pattern letters.
		return DateParser.parse(val, false, true).format("yyyy-MM-dd'T'HH:mm:sszzz");
	}

	protected String formatDateTime(RequestParams req, String val) throws QbException {
		return formatDateTime(val);
	}
	
	/**
	 * Splits text into lines and returns a zero-length array for empty input. Example: "a\r\n\r\n
	 * b \n" becomes "a\n\n b" after the trim and CR removal, then ["a", "", " b"], and finally
	 * ["a", "b"].
	 */
	protected String[] splitLines(String lineItems) {
		String[] lines = new String[0];
		if (!StringUtil.isEmpty(lineItems)) {
			lines = lineItems.trim().replaceAll("\r", "").split("\n");
			// A single line is returned as it is after the outer trim; only multi-line input is
			// filtered and trimmed line by line.
			if (lines.length != 1) {
				String[] templines = new String[lines.length];
				int k = 0;
				for (int i = 0; i < lines.length; i++) {
					// A line is dropped when nothing but spaces remains after removing them; tabs
					// are not removed by this test.
					if (!lines[i].replaceAll(" ", "").equals("")) {
						templines[k] = lines[i];
						k++;
					}
				}
				lines = new String[k];
				for (int i = 0; i < k; i++){
					lines[i] = templines[i].trim();
				}
			}
		}
		return lines;
	}
	
	protected void saveRequestToFile(RequestParams req, String sRequest) throws QbException {
		// Writes the request XML to the writetofile file at level 2, then replaces the input with
		// a status message. The input stays non-empty, so closeSession still skips closing.
		String writeToFile = req.getInput("writetofile");
		if (!StringUtil.isEmpty(writeToFile)){
			LogManager lm = LogManager.forFile(writeToFile);
			lm.log(2, sRequest, null);
			req.setInput("writetofile", "The request XML aggregate is save to " + writeToFile);
		}
	}
	
	protected void logSearchRequest(RequestParams req, QbSession session) throws QbException {
		String logFile = req.getInput("logfile");
		if (!StringUtil.isEmpty(logFile)){
			LogManager lm = LogManager.forFile(logFile);
			// Logs the session's SearchAggregate config value under a heading, only when the
			// logfile input is set.
			lm.write(2, "Search Request:\r\n" + session.config("SearchAggregate"));
		}
	}
	
	protected void logMessage(RequestParams req, String msg) throws QbException {
		// Writes the message at level 2 to the logfile file; an empty logfile input writes
		// nothing.
		String logFile = req.getInput("logfile");
		if (!StringUtil.isEmpty(logFile)){
			LogManager lm = LogManager.forFile(logFile);
			lm.log(2, msg, null);
		}
	}
	
	//add the RecordToFile flag to a session
	protected void addRecordToFile(RequestParams req, QbSession session) throws QbException {
		// Adds RecordToFile with the file name wrapped in double quotes, so recordtofile=out.xml
		// gives RecordToFile="out.xml"; an empty input adds nothing.
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	/**
	 * Same body as the QbSession overload; the compiler picks the overload by the declared type of
	 * the session argument.
	 */
	protected void addRecordToFile(RequestParams req, ConnectionConfig session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, NameValueList session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, CustomerQuery session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, CheckData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, BillData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, InventoryAdjustmentData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, StatementChargeData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, QbConnectionBean session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, JournalEntryData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, TransactionData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, TimeEntry session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, OtherNameQuery session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, Estimate session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, Deposit session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, InvoiceData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, BillPaymentData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, EmployeeRecord session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, PurchaseOrderData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, ReceivePayment session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, ResultItem session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, SalesReceiptData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, CustomerRecord session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, ItemEntity session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, VendorQuery session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}

	protected void addRecordToFile(RequestParams req, QuickbooksGateway session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, ItemReceiptData session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void addRecordToFile(RequestParams req, RequestConfig session) throws QbException {
		String fileName = req.getInput("recordtofile");
		if (!StringUtil.isEmpty(fileName)) {
			session.config("RecordToFile=\"" + fileName + "\"");
		}
	}
	
	protected void configureSession(RequestParams req, ConnectionConfig session) throws QbException {
		// Unlike the QbSession overload, this and each following configureSession overload for
		// other session types only applies options: none of them checks writetofile or opens a
		// connection.
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, BillPaymentData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, CheckData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, BillData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}

	protected void configureSession(RequestParams req, StatementChargeData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, QbConnectionBean session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, JournalEntryData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}

	protected void configureSession(RequestParams req, TransactionData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, TimeEntry session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, OtherNameQuery session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}

	protected void configureSession(RequestParams req, Estimate session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, Deposit session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}

	protected void configureSession(RequestParams req, InvoiceData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, EmployeeRecord session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, PurchaseOrderData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}

	protected void configureSession(RequestParams req, ResultItem session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, SalesReceiptData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, CustomerRecord session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session); 
	}
	
	protected void configureSession(RequestParams req, VendorQuery session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, ReceivePayment session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, CustomerQuery session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, NameValueList session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, InventoryAdjustmentData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, ItemEntity session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, QuickbooksGateway session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, ItemReceiptData session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	protected void configureSession(RequestParams req, RequestConfig session) throws QbException {
		session.config("EnforceMaxLength=False");
		session.config("IgnoreQBOEWarnings=True");
		session.config("AuthFlags=15");

		if (!StringUtil.isEmpty(req.getInput("delayafteropen")))
			session.config("DelayAfterOpen=" + req.getInput("delayafteropen"));
		addRecordToFile(req, session);
		
		session.setQbxmlVersion(req.getInput("qbxmlversion"));
		String connectionString = req.getInput("conn");
		if (!StringUtil.isEmpty(connectionString)) {
			session.setConnectionString(connectionString);
		}
		
		addSslAcceptCert(req, session);
	}
	
	/**
	 * Closes the open query and the connection unless the request is only written to a file.
	 * Errors while closing are ignored.
	 */
	protected void closeSession(RequestParams req, QbSession session) throws QbException {
		closeSession(req, session, "");
	}

	protected void closeSession(RequestParams req, QbSession session, String sessionName) throws QbException {
		// When writetofile is set nothing is closed, matching configureSession, which did not open
		// a connection for such requests.
		boolean newSession = false;
		if (!StringUtil.isEmpty(req.getInput("writetofile"))) {
			newSession = true;
		}
		
		try {
			if (!newSession) {
				int queryType = session.getQueryType(); 
				// Only a positive query type makes the method stop the iterator and close the
				// query; otherwise it goes straight to the connection step.
				if ( queryType > 0 )
				{
					logMessage(req, "Closed query " + sessionName);
					session.config("StopIterator=True");
					session.closeQuery();
				}
				
				logMessage(req, "Closed connection " + sessionName);
				// Removes the entry for the given name, which the shorter overload passes as an
				// empty string.
				if (connections.containsKey(sessionName)) {
					connections.remove(sessionName);
				}
				
				// The connection is closed only when no named sessions remain in the shared map;
				// with an empty map every close reaches closeConnection.
				if (connections.size() == 0) {
					session.closeConnection();
				}
					
			}
	    } catch (Exception ex) {
			
		}	
	}
}
