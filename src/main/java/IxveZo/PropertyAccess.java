package IxveZo;

/**
 * FieldPath under the name the entities' accessProperty takes it by.
 */
class PropertyAccess extends FieldPath {
	PropertyAccess(String setting) {
		super(setting);
	}
}
