package IxveZo;

/**
 * qbAdd: adds a QuickBooks object of any type from its property#, propertytype# and
 * propertyvalue# inputs (in QBXML element order) and writes what QuickBooks stored.
 */
public class GenericAdd extends QbOperation implements Operation {
	public String getInfo() {
		return info("Generic add, applicable to all objects in your QuickBooks account.",
				"<input name='property#' desc='The name of a property.'/><input name='propertyvalue#' desc='The value of the property.'/>"
						+ "<input name='propertytype#' desc='The type of the property.' values='string,date,datetime,double,integer,boolean,aggregate' default='string'/>");
	}

	public void execute(RequestParams params) throws QbException {
		initialize(params);
		NameValueList object = new NameValueList();
		configure(request, object);
		if (handleRawXml(object)) return;
		addProperties(object);
		addInputs(request, object);
		object.add();
		writeResult("Object added successfully.", object, false);
	}
}
