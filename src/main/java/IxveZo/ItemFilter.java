package IxveZo;

/**
 * The item filter of a report (QBXML ReportItemFilter).
 */
class ItemFilter extends ListFilter {
	ItemFilter() {
		super("ReportItemFilter");
	}

	public void setItemType(ItemTypeFilter type) {
		setKind(type);
	}
}
