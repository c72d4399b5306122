package IxveZo;

/**
 * The kind of name a report covers (QBXML EntityTypeFilter); the first value, none, sets no filter.
 * EntityType is this type under another name.
 */
class EntityTypeFilter extends NamedValue {
	private static final EntityTypeFilter[] VALUES = list(", Customer, Employee, OtherName, Vendor", EntityTypeFilter::new, EntityTypeFilter[]::new);
	public static final EntityTypeFilter DEFAULT = VALUES[0];

	EntityTypeFilter(String value) {
		super("EntityTypeFilter", value);
	}

	public static EntityTypeFilter parse(String text) throws ValidationException {
		return parse("EntityTypeFilter", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
