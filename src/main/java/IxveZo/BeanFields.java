package IxveZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The table from the scrambled property names of the VendorCredit and CreditCardCredit beans'
 * lines to the fields of the QBXML line: each bean's names in the order the bean declares them
 * take the fields in order; a name both beans use keeps the field it has.
 */
final class BeanFields {
	private BeanFields() {
	}

	static Map<String, String> of(String[] fields, String[]... beans) {
		Map<String, String> map = new TreeMap<String, String>();
		for (String[] names : beans) {
			List<String> free = new ArrayList<String>(List.of(fields));
			for (String n : names) if (map.containsKey(n)) free.remove(map.get(n));
			for (String n : names) if (!map.containsKey(n)) map.put(n, free.remove(0));
		}
		return map;
	}
}
