package IxveZo;

/**
 * qbGet: reads one QuickBooks object of any type by its id (or a list object by its full name)
 * and writes its elements. List objects are asked for with NamedListQuery's list requests.
 */
public class GenericGet extends QbOperation implements Operation {
	public String getInfo() {
		return info("Generic get, applicable to all objects in your QuickBooks account.",
				"<input name='id' desc='The ListID or TxnID of the object.'/><input name='name' desc='The full name of a list object, when no id is given.'/>");
	}

	public void execute(RequestParams params) throws QbException {
		initialize(params);
		NameValueList object = new NameValueList();
		configure(request, object);
		if (handleRawXml(object)) return;
		String id = request.get("id"), name = request.get("name");
		if (StringUtil.isEmpty(id) && StringUtil.isEmpty(name)) throw new ValidationException("The id must be specified.");
		if ("List".equalsIgnoreCase(request.get("objecttype"))) {
			String type = request.get("objectname");
			NamedListQuery query = new NamedListQuery(object) {
				String typeName() {
					return type;
				}
			};
			if (StringUtil.isEmpty(id)) query.requestByName(name);
			else query.requestById(id);
			if (StringUtil.isEmpty(query.getRet())) throw new DataException(500, "The " + type + " \"" + (StringUtil.isEmpty(id) ? name : id) + "\" could not be found in QuickBooks.");
			object.load(query.getRet());
		} else {
			object.load(id);
		}
		writeResult("Object found.", object, false);
	}
}
