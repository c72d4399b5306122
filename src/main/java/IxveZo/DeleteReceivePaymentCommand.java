/*
 * Deletes one ReceivePayment by id. execute calls deleteReceivePayment, which sets up the session
 * on a new ReceivePayment, requires the "id" request value, logs the request and deletes the
 * record. It then writes id and success back into the request and flushes it. getInfo returns the
 * getDescription text.
 */
package IxveZo;

public class DeleteReceivePaymentCommand extends ReceivePaymentRequest implements Operation {
  public String getInfo() { return getDescription(); }
  public void execute(RequestParams request) throws QbException { deleteReceivePayment(request); }

  public String getDescription() {
    StringBuffer desc = new StringBuffer();
    desc.append("<rsb:info                   desc='Deletes a single ReceivePayment from QuickBooks. Not supported when using QuickBooks Online Edition.'>");
    desc.append(commonParams);
    desc.append(namespaceDecl);
    desc.append("<input name=id              desc='ReceivePayment ID. ReceivePayment must exist in QuickBooks.' required=true/>");
    desc.append("<output name=id             desc='ID of the deleted ReceivePayment.' />");
    desc.append("<output name=success        desc='Boolean indicating that the ReceivePayment has been successfully deleted from QuickBooks.'/>");
    desc.append("</rsb:info>");
    return desc.toString();
  }

  /**
   *  Deletes the ReceivePayment with the given id and reports the outcome.
   */
  public void deleteReceivePayment(RequestParams request) throws QbException {
      ReceivePayment item = new ReceivePayment();
      try {
        // configureSession runs before the id check, so a session setup failure is reported even
        // when id is missing.
        configureSession(request, item);
        if (StringUtil.isNullOrEmpty(request.get("id")))
          throw new ValidationException("Please enter the ID of the ReceivePayment you want to delete.");
        item.setId(request.get("id"));
        logRequest(request, item);
        item.delete();

        // Return results into response.
        request.set("id", request.get("id"));
        // Reached only if delete returned without throwing; success is always the string "true".
        request.set("success", "true");
        request.flush();

      } catch(Exception e) {
        // Every failure, including the missing-id ValidationException raised above, is rewrapped
        // as a ValidationException.
        throw new ValidationException(e);
      }
  }

}
