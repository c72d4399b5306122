package IxveZo;

/**
 * ColumnField under the name the fields extend.
 */
abstract class Column extends ColumnField {
	Column() {
	}

	Column(Object owner, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, name, xmlName, addMode, modMode, retMode);
	}
}
