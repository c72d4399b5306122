/*
 * Builds and sends a delete request for one object named by the id parameter. process first
 * initializes from the parameters and adds the connection settings. If handleRawXml does not take
 * over, it checks the id, then sets the id and the object name and type. It then closes the
 * request and executes it with a success message. describe returns the rsb:info XML that documents
 * the accepted inputs, and getInfo and execute only delegate to describe and process.
 */
package IxveZo;

/**
 * <p>Delete a object specified by id to Quickbooks. The name of the object must
 * be supplied also. used for operations such as list delete.</p>
 *
 */
public class GenericDelete extends QbOperation implements RequestHandler{
    public String getInfo() { return describe(); }
    public void execute(RequestParams pm) throws QbException { process(pm); }

    /**
     * @see RequestHandler
     */
    public void process(RequestParams pm) throws QbException{

        // Runs before the session is configured, which reads the params field rather than pm.
        this.initialize(pm);
 
        NameValueList dat = new NameValueList();

        // add connection parameters
        this.configureSession( params, dat );

        // A true result from handleRawXml skips everything below, including the id check, so raw
        // XML requests need no id.
        if(!super.handleRawXml(dat)){

            String id = pm.get("id");

            // A missing or empty id is rejected before anything object-specific is set on the
            // request.
            if( id == null || id.equals(""))
                throw new ValidationException( "The id must be specified.");

            dat.setObjectId( id );

            // Adds the object name and type taken from params, which select what kind of object
            // the id refers to.
            this.applyObjectInfo( params, dat );

            // close the request
            dat.closeRequest();
          
            execute("Object deleted successfully.", dat, false);		

        }

    }

    /**
     * @see RequestHandler
     */
    public String describe(){
      
        StringBuffer desc = new StringBuffer();

        desc.append("<rsb:info                         desc='Generic delete, applicable to all objects in your Quickbooks account.'>");
        desc.append(QbRequestBase.namespaceDecl);
        desc.append(QbRequestBase.commonParams);
        desc.append("<rsb:input name=objectname    desc='The name of the object being added. It must be exactly as found in the QuickBooks SDK documentation. For instance: Customer, ItemService etc.'/>");
        desc.append("<rsb:input name=objecttype    desc='The type of the object being added. List for list items, or Txn for transaction items. Note that the name of the object's Id property determines the object type: List items have a ListID property, and transaction items have a TxnID property.' Values='List, Txn' def='List'/>");
        desc.append("<rsb:input name=id                desc='The id of the object to delete.'/>");
        desc.append("<rsb:input name=rawxml            desc='The raw xml to send to Quickbooks processor. If the rawxml is set, the other properties will be ignored and the output will be the unparsed response xml. ' />");
        desc.append("</rsb:info>");
        
        return desc.toString();
      
    }

}
