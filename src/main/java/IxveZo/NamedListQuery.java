package IxveZo;

/**
 * The Base class for handling all "List" based queries, list queries + a full 
 * name or name.
 */
abstract class NamedListQuery extends QbObjectRequest {
	@Override
	String idQueryPrefix() {
		// The caller puts the ID between prefix and suffix. For example, typeName Customer gives
		// <CustomerQueryRq><ListID>.
		return "<" + typeName() + "QueryRq><ListID>";
	}
	
	@Override
	String idQuerySuffix() {
		String s = "</ListID>" + activeStatusFilter();

		// OwnerID 0 is added only when 2.0 is supported and not suppressed. It must come after the
		// active status filter and before the closing root element.
		if (supportsVersion("2.0") && !isOwnerIdSuppressed()) {
			s += "<OwnerID>0</OwnerID>";
		}
		
		s += "</" + typeName() + "QueryRq>";
		
		return s;
	}
	
	String nameQueryPrefix() {
		return "<" + typeName() + "QueryRq><FullName>";
	}
	
	String nameQuerySuffix() {
		String s = "</FullName>" + activeStatusFilter();

		if (supportsVersion("2.0") && !isOwnerIdSuppressed()) {
			s += "<OwnerID>0</OwnerID>";
		}
		
		s += "</" + typeName() + "QueryRq>";
		
		return s;
	}
	
	@Override
	String deletePrefix() {
		return "<ListDelRq><ListDelType>" + typeName() + "</ListDelType>";
	}
	
	@Override
	String deleteSuffix() {
		return "</ListDelRq>";
	}
	
	/**
	 * Applies any formatting that is necessary for the Name field.
	 * 
	 * @param fullName The full name, depending on type, to be given to 
	 * 		QuickBooks.
	 * @return The full name, formatted according to the type of list. This 
	 * 		method should be overridden when a formatting operation is required.
	 */
	String normalizeName(String fullName) {
		return fullName;
	}
	
	public NamedListQuery(Object session) {
		super(session);
	}
	
	@Override
	protected void validate() throws DataException {
		// Nothing to validate here; names are checked in requestByName and buildByName.
		return;
	}
	
	/**
	 * Submit a request to get a list item by full name.
	 */
	public void requestByName(String fullName) throws DataException {
		// The name is trimmed and escaped before the check, so a whitespace-only name raises error
		// 110. A null fullName throws NullPointerException first.
		String name = XmlUtil.escape(fullName.trim());	
		if (name.equals("")) {
			throw new RequestException(110,
					"A full name must be specified to GetByName.");
		}
		
		// Overrides of normalizeName receive the already escaped name.
		name = normalizeName(name);
		submit(requestHeader(3) +
				nameQueryPrefix() + name + nameQuerySuffix() +
				requestFooter(), 3);
	}
	
	/**
	 * Build a request for a list item by full name.
	 */
	public String  buildByName(String fullName) throws DataException {
		String name = XmlUtil.escape(fullName.trim());	
		if (name.equals("")) {
			throw new RequestException(110,
					"A full name must be specified to GetByName.");
		}
		
		name = normalizeName(name);
		// Only this path honours wrapRequests; requestByName always adds header and footer.
		if (wrapRequests) {
			return requestHeader(3) +
			nameQueryPrefix() + name + nameQuerySuffix() +
			requestFooter();
		} else {
			return nameQueryPrefix() + name + nameQuerySuffix();
		}
	}
	
	@Override
	protected String buildRequest(RequestItem item) throws DataException {
		if (item.isAction("GetByName")) {
			// An empty item yields an empty string instead of error 110.
			if (item.isEmpty()) {
				return "";
			} else {
				return buildByName(item.getValue());
			}
		} else {
			return super.buildRequest(item);
		}	
	}
}
