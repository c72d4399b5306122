package IxveZo;

/**
 * !!! Disclaimer: Not for QuickBooks Online companies.
 *Deletes a single Vendor from QuickBooks accounting data No support for QuickBooks Online Edition.
  <input name=id desc='Vendor ID. Vendor must exist in QuickBooks Vendor list.' required=true/>
  <output name=id desc='ID of the deleted Vendor.'/>
  <output name=success desc='Boolean indicating that the Vendor has been successfully deleted from QuickBooks.'/>
*/
public class DeleteVendor extends VendorRequest implements RequestHandler{
    public String getInfo() { return getDescriptor(); }
    public void execute(RequestParams req) throws QbException {
        VendorQuery qbReq = new VendorQuery();
        try{
            configureSession(req, qbReq);

            // An empty id is rejected before the request is logged or the delete is attempted.
            if(StringUtil.isEmpty(req.getParam("id")))
                throw new ValidationException("Please enter the ID of the Vendor you want to delete.");
            qbReq.setId(req.getParam("id"));

            logRequest(req, qbReq);
            qbReq.delete();
            // Echoes the requested id back as the "id" output the descriptor declares.
            req.setParam("id", req.getParam("id"));
            // Set only after delete() returns without throwing; a failed delete never sends
            // "false".
            req.setParam("success", "true");
            req.send();
            return;
        }catch(Exception e){
            // Every failure, including the empty-id check above, is rethrown wrapped in a new
            // ValidationException.
            throw new ValidationException(e);
        }
    }

    public String getDescriptor() {
        StringBuffer buf = new StringBuffer();
        buf.append("<rsb:info                   desc='Deletes a single Vendor from QuickBooks. Not supported when using QuickBooks Online Edition.'>");
        buf.append(namespaceDecl);
        buf.append(commonParams);
        buf.append("<input name=id              desc='Vendor ID. Vendor must exist in QuickBooks Vendor list.' required=true/>");
        buf.append("<output name=id             desc='ID of the deleted Vendor.' />");
        buf.append("<output name=success        desc='Boolean indicating that the Vendor has been successfully deleted from QuickBooks.'/>");
        buf.append("</rsb:info>");
        return buf.toString();
    }
}
