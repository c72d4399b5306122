package IxveZo;

/**
 * The name filter of a report (QBXML ReportEntityFilter).
 */
class EntityFilter extends ListFilter {
	EntityFilter() {
		super("ReportEntityFilter");
	}

	public void setEntityType(EntityTypeFilter type) {
		setKind(type);
	}
}
