package IxveZo;

import java.util.HashSet;
import java.util.Set;

/**
 * The style sheets and scripts an HTML page includes, each once per page. The page is the current
 * thread's, begun by each new ConnectionContext.
 */
class ResourceRegistry {
	private static final ThreadLocal<Set<String>> PAGE = ThreadLocal.withInitial(HashSet::new);

	static void beginPage() {
		PAGE.get().clear();
	}

	/**
	 * The markup that includes those of the comma-separated files (kind css or javascript) that
	 * the page does not include yet; another kind is a flag set once on the page, with no markup.
	 */
	static String register(String files, String kind) {
		StringBuilder out = new StringBuilder();
		for (String f : files.split(",")) {
			f = f.trim();
			if (f.length() == 0 || !PAGE.get().add(kind + ":" + f)) continue;
			if (kind.equalsIgnoreCase("css")) out.append("<link rel='stylesheet' type='text/css' href='").append(f).append("'/>\r\n");
			else if (kind.equalsIgnoreCase("javascript")) out.append("<script type='text/javascript' src='").append(f).append("'></script>\r\n");
		}
		return out.toString();
	}
}
