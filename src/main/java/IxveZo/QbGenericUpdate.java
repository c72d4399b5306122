/*
 * Updates any QuickBooks object by id from request parameters. Unless handleRawXml handles the
 * call, it loads the object to get its EditSequence and resets the data. It then sets the ID
 * property named after the object type, puts back the EditSequence, adds the requested properties
 * and inputs, sends the update and writes a success result. getInfo returns the rsb:info help
 * markup that getHelpXml builds.
 */
package IxveZo;

public class QbGenericUpdate extends QbOperation implements RequestHandler 
{	
	public String getInfo() { return getHelpXml(); }
	/**
	 * The request entry point; it runs exactly the steps of runUpdate.
	 */
	public void execute(RequestParams params) throws QbException { runUpdate(params); }
	public void runUpdate(RequestParams params) throws QbException
	{		
		// initialize runs before the inherited request is read on the following lines.
		initialize(params);
		QbObjectData values = new QbObjectData();
		configure(request, values);
		
		// When handleRawXml returns true, none of the update below runs; the help text says this
		// is the case when rawxml is set.
		if (!super.handleRawXml(values))
		{
			String id = params.get("id");
			// A null or empty id stops the call with a ValidationException before anything is
			// loaded.
			if (id == null || id.equals("")) throw new ValidationException("The id must be specified.");
			
			// The current object is loaded only so its EditSequence can be read and kept in a
			// local before reset.
			values.load(id);
			String editsequence = values.getValue("EditSequence");
			
			values.reset();
			values.setObjectName(request.get("objectname"));
			values.setObjectType(request.get("objecttype"));
			// The ID property name comes from the object type, so List gives ListID and Txn gives
			// TxnID.
			values.setProperty(request.get("objecttype")+"ID", id);
			
			values.setProperty("EditSequence", editsequence);
					
			addProperties(values);		
					
			addInputs(request, values);
		
			values.update();
			
			writeResult("Object updated successfully.", values, false);
		}
	}
	
	@Override
	protected int getObjectKind()
	{
		return 1;
	}
	
	public String getHelpXml()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<rsb:info                          desc='Generic update, applicable to all objects in your Quickbooks account.'>");
		buffer.append(QbHelpText.namespaceDecl);
		buffer.append(QbHelpText.commonParams);
		buffer.append("<rsb:input name=objectname    desc='The name of the object being added. It must be exactly as found in the QuickBooks SDK documentation. For instance: Customer, ItemService etc.'/>");
		buffer.append("<rsb:input name=objecttype    desc='The type of the object being added. List for list items, or Txn for transaction items. Note that the name of the object's Id property determines the object type: List items have a ListID property, and transaction items have a TxnID property.' Values='List, Txn' def='List'/>");
		buffer.append("<rsb:input  name=id                desc='The id of the object to update.'/>");
		buffer.append("<rsb:input  name=property#         desc='The name of the property to update.' />");
		buffer.append("<rsb:input  name=propertyvalue#    desc='The value of the property to update.' />");
		buffer.append("<rsb:input  name=propertytype#     desc='The type of the property to update.' values='string,date,datetime,double,integer,boolean,aggregate' default='string'/>");
		buffer.append("<rsb:input  name=rawxml            desc='The raw xml to send to Quickbooks processor. If the rawxml is set, the other properties will be ignored and the output will be the unparsed response xml. ' />");
		buffer.append("<rsb:output name=output:*          desc='The output varies according to the objects.' />");
		buffer.append("</rsb:info>");		
		return buffer.toString();
	}
}
