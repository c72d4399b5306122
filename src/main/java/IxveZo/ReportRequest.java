/*
 * Builds a qbXML report request from request parameters, sends it, parses the response into a DOM
 * and turns the report into output rows on the parameters. buildFromParams fixes the order:
 * readFilters fills the filter fields, then validate runs, then buildRequestXml writes the request
 * around the subclass's appendRequestBody and requestType. After that checkStatus throws on a
 * non-zero statusCode, and readColumns, writeDataRows and readDataRows walk the parsed tree.
 * xmlReader, columnSpecs and rowTypes are state shared within one call. The reading methods
 * therefore need the parse and readColumns to have run first.
 */
package IxveZo;

import java.util.Vector;

/**
* Base request class for all qbxml reports.
*/
public abstract class ReportRequest extends QbRequestBase{
	
	/**
	 * Report date macro node; when its macro is anything other than NONE it replaces reportPeriod
	 * in the request.
	 */
	private NodeWrapper dateFilter = null;
	
	private DateRangeFilter reportPeriod = null;
	
	private AccountFilter accountFilter = null;
	
	private EntityFilter entityFilter = null;
	
	private ItemFilter itemFilter = null;
	
	private ClassFilter classFilter = null;
	
	private TransactionTypeFilter transactionTypes = null;
	
	private DateRangeFilter modifiedDateRange = null;
	
	/**
	 * Modified-date macro node; the same override rule as dateFilter applies to modifiedDateRange.
	 */
	private NodeWrapper modifiedDateMacro = null;
	
	private DetailLevel detailLevel = null;
	
	private PostingStatus postingStatus = null;
	
	private IncludeAccounts includeAccounts = null;
	
	private ReportBasis reportBasis = null;
	
	/**
	 * Holds the parsed response DOM; it is set in buildFromParams and used by every later XPath
	 * lookup.
	 */
	private XmlParser xmlReader = null;

	private boolean includeSubcolumns = false;
	
	private ReportCalendar reportCalendar = null;
	
	private ReturnFilter returnColumns = null;
	
	private ReturnFilter returnRows = null;
	
	/**
	 * ReportColumn entries, one per ColDesc element, in document order; filled by readColumns.
	 */
	private Vector columnSpecs = null;
	
	/**
	 * One "TitleData" entry per title row, as many as the column with the most titles.
	 */
	private Vector rowTypes = null;
	
	private Vector pendingFilters = null;
	

	

	/**
	 * Never created in this class, so the reportasof parameter only takes effect when a subclass
	 * has set this field.
	 */
	AsOfFilter asOfDate = null;
	
	SummarizeColumnsBy summarizeColumnsBy = null;
	
	SummarizeRowsBy summarizeRowsBy = null;
	
	/**
	 * IncludeColumn values in the order first read, with duplicates left out by readFilters.
	 */
	Vector includeColumns = new Vector();
	
	/**
	 * unescapeXml turns each occurrence of this sequence into a question mark.
	 */
	private static String placeholder = "\u00a1\u00a4 ";
	
	/**
	 * Appends elements in a fixed order: the subclass body comes first, then the shared filters,
	 * each only when its field is set.
	 */
	protected String buildRequestXml( String qbxmlVersion ){
		
		StringBuffer qbxml = new StringBuffer();
		
		qbxml.append("<?xml version=\"1.0\" ?>");
		// An empty or null version falls back to 3.0; any other value is XML-encoded into the
		// processing instruction, so null yields version="3.0".
		qbxml.append("<?qbxml version=\"" + ( StringUtil.isEmpty( qbxmlVersion ) ? "3.0" : StringUtil.xmlEncode( qbxmlVersion ) ) + "\" ?>" );
		qbxml.append( "<QBXML>" );
		
		qbxml.append("<QBXMLMsgsRq onError=\"stopOnError\">");
		qbxml.append("<" + this.requestType() + "Rq>");
		
		this.appendRequestBody( qbxml );

		// Date Filter: the report period is used unless a date macro other than NONE is set
		if( this.reportPeriod != null && reportPeriod.isSet() && ( this.dateFilter == null || this.dateFilter.getMacro() == DateMacro.NONE ) ){
		
			this.reportPeriod.writeXml( qbxml );
		
		}else if( this.dateFilter != null ){
			
			// Reached when no usable report period exists or a macro other than NONE overrides it;
			// with no period set, even a NONE macro is written here.
			this.dateFilter.writeXml( qbxml );
			
		}	
		
		// Account Filter
		if( this.accountFilter != null )
			this.accountFilter.writeXml( qbxml );
		
		// Entity Filter
		if( this.entityFilter != null )
			this.entityFilter.writeXml( qbxml );
		
		// Item Filter
		if( this.itemFilter != null )
			this.itemFilter.writeXml( qbxml );
		
		//Class Filter
		if( this.classFilter != null )
			this.classFilter.writeXml( qbxml );
		
		// Transaction Types
		if( this.transactionTypes != null )
			this.transactionTypes.writeXml( qbxml );
			
		
		// Modified Date Range Filter
		if( this.modifiedDateRange != null && modifiedDateRange.isSet() && ( this.modifiedDateMacro == null || this.modifiedDateMacro.getMacro() == DateMacro.NONE )  ){
			
			this.modifiedDateRange.writeXml( qbxml );
			
		}else if( this.modifiedDateMacro != null ){
			
			// Same choice as for the report date: the modified range wins only when no macro other
			// than NONE is present.
			this.modifiedDateMacro.writeXml( qbxml );
			
		}
		
		// Detail Level
		if( this.detailLevel != null )
			this.detailLevel.writeXml( qbxml );
		
		// Posting Status
		if( this.postingStatus != null )
			this.postingStatus.writeXml( qbxml );
		
		// Summarize Column
		if( this.summarizeColumnsBy != null )
			this.summarizeColumnsBy.writeXml( qbxml );
		
		// SummarizeRow By
		if( this.summarizeRowsBy != null )
			this.summarizeRowsBy.writeXml( qbxml );	
		
		// Include Subcolumns
		if( this.includeSubcolumns )
			qbxml.append("<IncludeSubcolumns>true</IncludeSubcolumns>");
		
		// Report Calendar
		if( this.reportCalendar != null )
			this.reportCalendar.writeXml( qbxml );
		
		// Return Rows
		if( this.returnRows != null )
			this.returnRows.writeXml( qbxml );
		
		// Return Columns
		if( this.returnColumns != null )
			this.returnColumns.writeXml( qbxml );
		
		// Include Columns
		if( this.includeColumns.size() > 0 ){
			
			// Each requested column is written as its own element, in the order readFilters added
			// it.
			for (int i=0; i < this.includeColumns.size(); i++ ){
				
				((IncludeColumn)this.includeColumns.elementAt(i)).writeXml(qbxml);
				
			}
			
		}
		
		// Include Accounts
		if( this.includeAccounts != null ){
			
			this.includeAccounts.writeXml( qbxml );
			
		}
		
		// As Of Date
		if( this.asOfDate != null && this.asOfDate.isEnabled() ){
			// Written only when a subclass supplied asOfDate and it reports itself enabled.
			this.asOfDate.writeXml( qbxml );
		}
		
		// Report Basis
		if( this.reportBasis != null ){
			this.reportBasis.writeXml( qbxml );
		}
		
		// Closes the same <requestType>Rq element opened above, so requestType must return the
		// same name on both calls.
		qbxml.append("</" + this.requestType() + "Rq>");
		qbxml.append("</QBXMLMsgsRq>");
		qbxml.append("</QBXML>");
		
		return qbxml.toString();
		
	}
	

	
	/**
	 * Subclass hook that appends report-specific elements right after the opening Rq tag, before
	 * every shared filter.
	 */
	protected abstract void appendRequestBody( StringBuffer qbxml );
	
	/**
	 * Element name prefix: Rq is appended for the request, and Rs for the response paths used by
	 * checkStatus and reportPath.
	 */
	protected abstract String requestType();	
	
	protected void buildFromParams( RequestParams pm ) throws QbException {
		
		this.readFilters( pm );
		
		// Runs after all filter fields are read and before any request is built, so a subclass can
		// reject a combination before anything is sent.
		this.validate();
						
		// build up the request xml
		{
			NameValueList dat = new NameValueList();
			
			String connection = pm.get("conn");
	        if( !StringUtil.isEmpty( connection ) )
	        	dat.setConnection( connection );
			
	        // The recordtofile value is placed inside double quotes in the RecordToFile setting.
	        String cfus = pm.get("recordtofile");
	        if( !StringUtil.isEmpty( cfus ) )
	        	dat.addSetting("RecordToFile=\"" + cfus + "\"");
				
            dat.addSetting("IgnoreQBOEWarnings=True");
				
            String qbxmlVersion = pm.get("qbxmlversion");
            // The same qbxmlversion goes to the list here and into buildRequestXml below, where an
            // empty value becomes 3.0 in the XML header.
            dat.setQbxmlVersion( qbxmlVersion );

            dat.addSetting("AuthFlags=15");
					
            this.configureSession( pm, dat );
            
            // The request text is built only now, after readFilters has filled every field
            // buildRequestXml reads.
            dat.setRequestXml( this.buildRequestXml( qbxmlVersion ) );
				
            String qb = dat.getResponseXml();
            
	        try{
	        	
				this.xmlReader = new XmlParser();
				
				// A DOM is built so the reading methods can select arbitrary paths after parsing.
				this.xmlReader.setBuildDom(true);
				
				this.xmlReader.config("CacheContent=true");
				
				this.xmlReader.parse( qb );
	        	
	        }catch (Exception th) {
			
				// Any parse failure is wrapped, so callers see only QbException from this step.
				throw new QbException( th );
	        	
	        }
	        
	        // The status is checked before any row is written, so a failed report pushes no output
	        // rows.
	        this.checkStatus();
	        
			
		}

		// Title rows must come before data rows: readColumns fills columnSpecs and rowTypes,
		// writeDataRows pushes them, then readDataRows appends the data.
		this.readColumns( pm );
				
		this.writeDataRows( pm );
		
		this.readDataRows( pm );
		
	}
	
	/**
	 * Maps request parameters to filter fields; an empty parameter leaves its field unchanged, and
	 * later blocks can replace a filter created earlier in the same block.
	 */
	protected void readFilters( RequestParams pm )  throws QbException{
		
		// Date Range
		{
			String reportPeriod = pm.get("reportperiod");
			String reportType = pm.get("reporttype");
			
			if( !StringUtil.isEmpty( reportPeriod ) ){
				
				this.reportPeriod = new DateRangeFilter("ReportPeriod","FromReportDate", "ToReportDate"); 
				this.reportPeriod.setExpression( reportPeriod );
				
			}
			
			String modifiedDateRange = pm.get( "modifieddaterange" );
			if( !StringUtil.isEmpty( modifiedDateRange )){
				
				this.modifiedDateRange = new DateRangeFilter("ReportModifiedDateRangeFilter", "FromReportModifiedDate","ToReportModifiedDate");			
				
				this.modifiedDateRange.setExpression ( modifiedDateRange );
			}
			
			String dateRangeMacro = pm.get( "reportdaterangemacro");
			// Date macros are ignored when reporttype is missing or is PHYSICALINVENTORYWORKSHEET;
			// the explicit ranges above have no such condition.
			if( !StringUtil.isEmpty( dateRangeMacro ) && reportType != null && !reportType.equals( "PHYSICALINVENTORYWORKSHEET" )  ){
				
				this.dateFilter = new NodeWrapper( DateMacro.NONE,  "ReportDateMacro");
				
				this.dateFilter.setMacro( DateMacro.parse( dateRangeMacro ) );
				
			}
			 
			String modifiedDateRangeMacro = pm.get( "modifieddaterangemacro");
			if( !StringUtil.isEmpty( modifiedDateRangeMacro ) && reportType != null && !reportType.equals( "PHYSICALINVENTORYWORKSHEET" )  ){
				
				this.modifiedDateMacro = new NodeWrapper( DateMacro.NONE, "ReportModifiedDateRangeMacro" );

				this.modifiedDateMacro.setMacro( DateMacro.parse( modifiedDateRangeMacro) );
				
			}
	       
		    
		}
		
		// Account Filter
		{
			
			String filterType = pm.get("accounttype");
			
			if( !StringUtil.isEmpty( filterType ) ){
				
				this.accountFilter = new AccountFilter();
				
				this.accountFilter.setAccountType( AccountType.parse( filterType ) );
				
			}
			
			String listValues = pm.get( "accountlists");
			if( !StringUtil.isEmpty( listValues ) ){
				
				String listType = pm.get("accountlisttype");
				
				// A fresh AccountFilter replaces any one built from accounttype, so with both
				// accounttype and accountlists given, only the list settings reach the request.
				this.accountFilter = new AccountFilter();
				
				this.accountFilter.setListType( ListElementType.parse(listType) );
				
				this.accountFilter.setListValues(listValues);
				
			}
			
			
		}
		
		// Entity Filter
		{
			
			String filterType = pm.get("entitytype");
			
			if( !StringUtil.isEmpty( filterType ) ){
				
				this.entityFilter = new EntityFilter();
				
				this.entityFilter.setEntityType( EntityTypeFilter.parse( filterType ) );
				
			}
			
			String listValues = pm.get( "entitylists");
			if( !StringUtil.isEmpty( listValues ) ){
				
				String listType = pm.get("entitylisttype");
				
				// As with accounts, entitylists replaces a filter built from entitytype.
				this.entityFilter = new EntityFilter();
				
				this.entityFilter.setListType( ListElementType.parse(listType) );
				
				this.entityFilter.setListValues(listValues);
				
			}
			
		}
		
		// Item Filter
		{
			
			String itemFilterType = pm.get("itemtype");
			
			if( !StringUtil.isEmpty( itemFilterType ) ){
				
				this.itemFilter = new ItemFilter();
				
				this.itemFilter.setItemType( ItemType.parse(itemFilterType ))	;
				
			}
			
			String listValues = pm.get( "itemlists"	);
			if( !StringUtil.isEmpty( listValues ) ){
				
				String listType = pm.get("itemlisttype");
				
				// As with accounts, itemlists replaces a filter built from itemtype.
				this.itemFilter = new ItemFilter();
				
				this.itemFilter.setListType( ListElementType.parse(listType) );
				
				this.itemFilter.setListValues( listValues );
				
			}
					
			
		}
		
		// Class Filter
		{
			
			String classlistValues = pm.get("classlists"	);
			if( !StringUtil.isEmpty( classlistValues ) ){
				
				String classListType = pm.get("classlisttype");

				this.classFilter = new ClassFilter("ReportClassFilter");
				
				this.classFilter.setListType( ListElementType.parse( classListType ));
				
				this.classFilter.setListValues( classlistValues );
				
			}
					
			
		}
		
		// Transaction Types
		{
			
			String transactionTypes = pm.get("transactiontypes");
			
			if( !StringUtil.isEmpty( transactionTypes ) ){
				
				// Example: "Invoice, ,Bill" splits into three parts; the blank one is skipped, and
				// setTransactionType is called for Invoice and then Bill on one shared filter
				// created on first use.
				String[] typeList = StringUtil.split( transactionTypes, ",");
		
				for( int i =0; i < typeList.length; i++ ){
					
					String type = typeList[i].trim();
					
					if( !StringUtil.isEmpty( type ) ){
						
						if( this.transactionTypes == null ) this.transactionTypes = new TransactionTypeFilter();
						
						this.transactionTypes.setTransactionType( TransactionType.parse( type ));
						
					}
					
				}
				
			}
			
		}

		// Include Columns
		{
			
			String columnInclusions = pm.get("includecolumns");
			
			if( !StringUtil.isEmpty( columnInclusions )){
				
				String[] columns = StringUtil.split( columnInclusions, ",");
				
				for( int i = 0; i < columns.length; i++ ){
					
					String col = columns[i].trim();
					
					if( !StringUtil.isEmpty ( col ) ){
					
						IncludeColumn column = IncludeColumn.parse( col );
					
						// Duplicates are dropped through Vector.contains, which relies on
						// IncludeColumn's equals, so "A, A" adds one column.
						if( !this.includeColumns.contains( column )){
							
							this.includeColumns.add( column );
							
						}						
						
					}
					
				}
				
			}
			
		}
		
		// Detail Level
		{
			
			String reportType = pm.get("reporttype");
			
			String detailLevel = pm.get("detaillevel");
			
			// Same reporttype rule as the date macros: no detail level without a reporttype, or
			// for PHYSICALINVENTORYWORKSHEET.
			if( !StringUtil.isEmpty( detailLevel ) && reportType != null && !reportType.equals( "PHYSICALINVENTORYWORKSHEET" )  ){
				
				this.detailLevel = DetailLevel.parse( detailLevel );
								
			}
			
		}
		
		
		
		//posting status
		{
			String reportType = pm.get("reporttype");
			
			String postingStatus = pm.get("postingstatus");
			
			if( !StringUtil.isEmpty( postingStatus ) && reportType != null && !reportType.equals( "PHYSICALINVENTORYWORKSHEET" ) ){
				
				this.postingStatus = PostingStatus.parse( postingStatus );
								
			}
			
		}
		
		// Summarize By
		{
			
			String summarizeRowsBy = pm.get("summarizerowsby");
			
			if( !StringUtil.isEmpty( summarizeRowsBy ) ){
				
				this.summarizeRowsBy = SummarizeRowsBy.parse( summarizeRowsBy );
				
			}
			
			String summarizeColumnsBy = pm.get("summarizecolumnsby");
			
			if( !StringUtil.isEmpty( summarizeColumnsBy ) ){
				
				this.summarizeColumnsBy = SummarizeColumnsBy.parse( summarizeColumnsBy );
				
			}
			
		}
		
		// IncludeSubcolumns
		{
			
			String include = pm.get("includesubcolumns");
			
			if( !StringUtil.isEmpty( include ) ){
				
				// A non-empty value replaces the default false with its parsed boolean.
				this.includeSubcolumns = BoolParser.toBoolean( include );
				
			}	
			
		}
		
		// ReportCalendar
		{
			
			String calendar = pm.get("reportcalendar");
			
			if( !StringUtil.isEmpty( calendar ) ){
				
				this.reportCalendar = ReportCalendar.parse( calendar );
				
			}	
			
		}
		
		// ReturnRows
		{
			
			String action = pm.get("returnrows");
			
			if( !StringUtil.isEmpty( action ) ){
				
				this.returnRows = new ReturnFilter("ReturnRows");
				
				this.returnRows.setAction( ReturnAction.parse( action ));
				
			}	
			
		}
		
		// ReturnColumnsBy
		{
			
			String action = pm.get("returncolumns");
			
			if( !StringUtil.isEmpty( action ) ){
				
				this.returnColumns= new ReturnFilter("ReturnColumns");
				
				this.returnColumns.setAction( ReturnAction.parse( action ));								
				
				
			}	
			
		}
		
		// Include Accounts
		{
			
			String action = pm.get("includeaccounts");
			
			if( !StringUtil.isEmpty( action ) ){
				
				this.includeAccounts = IncludeAccounts.parse( action );			
				
			}	
			
		}
				
		// AsOfDate
		{

			String asOfDate = pm.get("reportasof");
			
			// The value is ignored unless a subclass has already created asOfDate.
			if( !StringUtil.isEmpty( asOfDate ) && this.asOfDate != null  ){

				this.asOfDate.setDate( AsOfDate.parse( asOfDate ) );
								
			}	
			
		}
		
		// Report Basis
		{
			
			String basis = pm.get("reportbasis");
			
			if( !StringUtil.isEmpty( basis ) ){
				
				this.reportBasis = ReportBasis.parse( basis );
								
			}
			
		}
		
	}
	
	protected void validate() throws ValidationException{
		
		
		
	}
	

	/**
	 * Fills columnSpecs with one ReportColumn per ColDesc element and grows rowTypes to the
	 * largest number of ColTitle entries in any column.
	 */
	private void readColumns( RequestParams pm ){
		
		// number of column title rows; the value is not used further and parse errors are ignored.
		int rowTitles = 1;
		
		String value = queryValue( this.reportPath() + "/NumColTitleRows" );
		
		try{
			
			rowTitles = BoolParser.toInt(  value  );
		
		}catch( Exception th ){
			
			// keep the default
			
		}
		
		// Both vectors are rebuilt on every call, so results from an earlier call are dropped.
		this.columnSpecs = new Vector();
		
		this.rowTypes = new Vector();
		
		int status = 1;
		
		int colIt = 0;
		
		String baseColDescPath = this.reportPath() + "/ColDesc";
		
		String[] dat = new String[1];
		
		// reads ColDesc[1], ColDesc[2], ... until a path can no longer be selected
		do{
			
			// XPath positions are 1-based, so the first pass selects ColDesc[1].
			String colDescPath = baseColDescPath + "[" + (1 +colIt) + "]";
			
			try{
				
				// Any exception in this block sets status to 0 and ends the outer loop, and the
				// column under construction is then discarded.
				this.xmlReader.setXPath(colDescPath);
				
				ReportColumn col = new ReportColumn();
				
				col.dataType = this.xmlReader.getAttr("dataType");
				
				int status2 = 1;

				int colRowIterator = 0;
				
				String baseColTitlePath = colDescPath + "/ColTitle";
				
				do{
					
					String colTitlePath = baseColTitlePath + "[" + ( 1 + colRowIterator ) + "]";
					
					try{
						
						this.xmlReader.setXPath( colTitlePath );
						
						// A ColTitle without a value attribute still adds an empty title, so title
						// positions stay aligned with row indexes.
						if(this.findValue(colTitlePath, "value", dat)){
							col.titles.add( dat[0] );
						}else{
							col.titles.add("");
						}
						
						colRowIterator ++;

							
					}catch( Exception th ){
						
						// An exception on a title path ends only the inner loop; the column keeps
						// the titles read so far.
						status2 = 0;
						
					}
					
				}while( status2 != 0 );
				
				this.columnSpecs.add( col );
				
				while( this.rowTypes.size() < col.titles.size() ) this.rowTypes.add("TitleData");
				
				// Example: columns with 1 and 2 titles leave rowTypes holding two "TitleData"
				// entries.
				colIt ++ ;

			}catch( Exception th ){
				
				status = 0;
				
			}
			
		}while( status != 0  );
		
	}
	
	/**
	 * Writes the cached column title rows.
	 */
	private void writeDataRows( RequestParams pm ) throws QbException{
		
		
		if( this.columnSpecs.size() > 0 ){
			
			int i = this.rowTypes.size();
			
			// One output row per title row. Example: column 0 has titles [A] and column 1 has [B,
			// C], so row 0 holds A and B, and row 1 holds an empty string and C.
			for( int it = 0; it < i; it++ ){
				
				for(int j=0; j < this.columnSpecs.size(); j++){
					
					ReportColumn titleCol = (ReportColumn)this.columnSpecs.elementAt(j);
					// A column with fewer titles gets an empty string for the rows it lacks.
					pm.putAt( "column_value", it < titleCol.titles.size() ? (String) titleCol.titles.elementAt(  it  ) : "", j);
					pm.putAt( "datatype", (String) ((ReportColumn)this.columnSpecs.elementAt(j)).dataType, j );
									
				}
				
				pm.put( "rowtype", (String)this.rowTypes.elementAt( it ));
				
				// pushRow closes the row, so the putAt and put calls before it must set every
				// value of that row.
				pm.pushRow();
				
			}
			
		}
		
	}
	
	/**
	 * Turns each child element of ReportData into one output row, pushed after the title rows.
	 */
	private void readDataRows( RequestParams pm ) throws QbException{
		
		String baseRowDataPath = this.reportPath() + "/ReportData/";
		
		this.xmlReader.setXPath( baseRowDataPath );
		
		int numRows = this.xmlReader.getChildCount();
		
		for( int i = 0; i < numRows; i++ ){
			
			this.xmlReader.setXPath( baseRowDataPath + "[" + (1 + i) + "]" );
			
			// The element name becomes the rowtype output, for example TextRow.
			String rowType = this.xmlReader.getElementName();
			
			// read in the col data node for each row
			if( this.xmlReader.getElementName().equals("TextRow") ){
				
				// A TextRow carries only its value attribute, placed in column 0.
				pm.putAt( "column_value", this.xmlReader.getAttr("value"), 0 );
				
				pm.put("rowtype", rowType);
				
			}else{
				
				int colData = this.xmlReader.getChildCount();
				
				String colPath = baseRowDataPath + "[" + (1 + i) + "]";
				
				for( int j = 0; j < colData; j++ ){
					
					this.xmlReader.setXPath(colPath + "/[" + ( 1 + j) + "]");
					
					// only ColData children carry column values
					if( this.xmlReader.getElementName().equals("ColData") ){
						
						String colIDString = this.xmlReader.getAttr("colID");
						
						// colID is 1-based in the response while putAt indexes from 0, so colID 3
						// goes to index 2; a gap in colIDs leaves that column unset.
						pm.putAt( "column_value", this.xmlReader.getAttr("value"), BoolParser.toInt( colIDString ) - 1);
						
					}

					pm.put("rowtype", rowType);
					
				}
				
			}

			pm.pushRow();
					
		}
		
		
	}
	
	// XML Parsing Methods
	

	private String queryValue( String path  ){
		
		// Returns the unescaped text at path, or an empty string when selecting or reading fails.
		String value = "";
		
		try{ 
			
			this.xmlReader.setXPath( path );
			
			value = this.unescapeXml( this.xmlReader.getText() );
	
		}catch( Exception e ){
			
			value = "";
			
		}
		
		return value;
		
	}
	
	// finds the value of the attribute with the given name; if several match, the last wins. The value is passed out via the return parameter.
	private boolean findValue( String path, String name, String[] returnValue ){
		
		boolean found = false;

		// Cleared first so a failed lookup leaves an empty string rather than the previous value
		// in the reused array.
		returnValue[0] = "";
		
		try{

			this.xmlReader.setXPath( path );
			
			int count = this.xmlReader.getAttrCount();
			
			for (int i = 0; i < count; i++){
				
				String value = this.xmlReader.getAttrValue( i );
				
				String attr = this.xmlReader.getAttrName(i);
				
				if (attr.equals(name)){
					
					returnValue[0] = this.unescapeXml( value );
					
					found = true;
					
				}
				
			}
			
		}catch( Exception th ){
			
			
			
		}
		
		return found;
		
	}

	
	/** A status other than 0 in the report's response is QuickBooks' error. */
	private void checkStatus() throws QbException{
		
		this.xmlReader.setXPath( "/QBXML/QBXMLMsgsRs/" + requestType() + "Rs" );
		
		// Comparing with "0".equals means any other value, including a missing one, throws with
		// the response's statusMessage.
		if( !"0".equals( this.xmlReader.getAttr("statusCode") ) )
			throw new QbException( this.xmlReader.getAttr("statusCode"), this.xmlReader.getAttr("statusMessage") );
		
	}
	
	private String reportPath(){
		
		// Base path of the report in the response; every reading method builds its XPath on it.
		return "/QBXML/QBXMLMsgsRs/" + requestType() + "Rs/ReportRet";
		
	}
	
	private static String unescapeXml( String what ){
		
		String value = "";
		
		// &amp; is replaced first, so "&amp;lt;" becomes "&lt;" and then "<".
		value = what.replaceAll("&amp;","&").
			replaceAll("&apos;","'").
			replaceAll("&quot;","\"").
			replaceAll("&lt;","<").
			replaceAll("&gt;",">").
			replaceAll(placeholder,"?");
		
		return value;
				
		
	}
	
	
	
	/** A column of the report: its data type and its title in each title row. */
	static class ReportColumn{
		
		String dataType;
		
		/**
		 * titles.elementAt(n) is this column's title in title row n.
		 */
		Vector<String> titles = new Vector<String>();
		
	}
	
	class ColumnSpec{
		
		private int capacity;

		private String[] values;
		
		private String title;
		
		private String dataType;
		
		private String format;
		
		private int index;
		
		public ColumnSpec( int capacity ){
			
			this.capacity = capacity;
			
			// The values array has a fixed length set by capacity.
			this.values = new String[this.capacity];
			
		}
		
		public String[] getValues(){
			
			return this.values;
			
		}
		
		public void setTitle( String title ){
			
			this.title = title;
			
		}
		
		public String getTitle(){
			
			return this.title;
			
		}
		
		public int getIndex(){
			
			return this.index;
			
		}
		
		public void setIndex( int index ){
			
			this.index = index;
			
		}
		
		public String getDataType(){
			
			return this.dataType;
			
		}
		
		public void setDataType( String dataType ){
			
			this.dataType = dataType;
			
		}

		public String getFormat(){
			
			return this.format;
			
		}
		
		public void setFormat( String format ){
			
			this.format = format;
			
		}
		
		
	}

	
}
