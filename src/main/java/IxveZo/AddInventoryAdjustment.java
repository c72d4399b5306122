package IxveZo;

public class AddInventoryAdjustment extends InventoryAdjustmentRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a InventoryAdjustment in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + InventoryAdjustmentSearch.OUTPUT_ITEM + inputSchema
				+ InventoryAdjustmentSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the InventoryAdjustment, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		InventoryAdjustmentData data = new InventoryAdjustmentData();
		configureSession(p, data);
		fillRequest(p, data);
		fillItems(p, data);
		logRequest(p, data);
		// With writetofile the request is only saved. add and processRequest never run, so
		// QuickBooks is not called.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			// processRequest runs only after add has returned; a failed add throws before it.
			data.add();
			processRequest(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
