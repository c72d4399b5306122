/*
 * Builds and runs an add-account request. process fills a RequestConfig from the request
 * parameters through the inherited apply helpers, and fails when the name parameter is empty. It
 * then either submits the request or writes it to a file. toXml assembles the description of
 * accepted inputs and outputs from the shared base-class fragments.
 */
package IxveZo;

public class AddAccountRequest extends AddRequestBase implements Operation {
	public String getInfo() { return toXml(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	public void process(final RequestParams aRP) throws QbException {
		final RequestConfig aErrs= new RequestConfig();
        try {
            applyBaseFields(aRP, aErrs);
            if (StringUtil.isEmpty(aRP.getValue("name"))) {
                throw new ValidationException("Account name is missing.");
            }

            applyCommonForItems(aRP, aErrs);
            applyCommonForCustomers(aRP, aErrs);

            // Any non-empty writetofile value sends the request to a file with the
            // FullRequest=True setting instead of submitting it; prepare is called only on the
            // submit path.
            if (StringUtil.isEmpty(aRP.getValue("writetofile"))) {
                aErrs.prepare();
                submit(aRP, aErrs);
            } else {
				aErrs.addSetting("FullRequest=True");
				writeToFile(aRP, aErrs.getSettings());
			}
		} catch (Exception e) {
			throw new ValidationException(e);
		}
	}

	public String toXml() {
		final StringBuffer sb= new StringBuffer();
		sb.append("<rsb:info");
		sb.append("                   desc='Adds an Account in QuickBooks.'>");
		sb.append(namespaceDecl);
		sb.append(commonParams);
		sb.append(accountInputsInfo);
		sb.append(commonInputsInfo);
		sb.append(outputsInfo);
		sb.append("</rsb:info>");
		return sb.toString();
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

}
