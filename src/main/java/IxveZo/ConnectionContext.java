package IxveZo;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The context a script or an extension runs in: the registry its extensions are found in, the
 * script's items (a stack of current items, such as a catch block's error item, and the named
 * ones), and the statement and line it is at. A new context also begins a new page of HTML
 * resources (ResourceRegistry).
 */
public class ConnectionContext implements ScriptContext {
	private final ScriptItem root = new ScriptItem(null);
	private final Deque<ScriptItem> stack = new ArrayDeque<ScriptItem>();
	private final List<ScriptItem> items = new ArrayList<ScriptItem>();
	private int statements;
	private int line;
	/** Where the script's response goes, and the response made so far (a feed formatter writes it out). */
	public OutputStream output;
	public final Response response = new Response();

	/** A script's response: its body. */
	public static class Response {
		public byte[] body;
	}

	public ConnectionContext() {
		Formatters.load();
		ResourceRegistry.beginPage();
	}

	public ExtensionRegistry getExtensionRegistry() {
		return ExtensionRegistry.getDefault();
	}

	/** Counts the statements run. */
	public void beginStatement() {
		statements++;
	}

	public void setCurrentLine(int line) {
		this.line = line;
	}

	public void setLineNumber(int line) {
		setCurrentLine(line);
	}

	/** The item on top of the stack, or the script's own item. */
	public ScriptItem getCurrentItem() {
		return stack.isEmpty() ? root : stack.peek();
	}

	/** The item of that name: the innermost one on the stack, else the latest named one; or null. */
	public ScriptItem getItem(String name) {
		for (ScriptItem i : stack) if (name.equalsIgnoreCase(i.getName())) return i;
		for (int k = items.size() - 1; k >= 0; k--) if (name.equalsIgnoreCase(items.get(k).getName())) return items.get(k);
		return null;
	}

	public void removeItem(String name) {
		items.removeIf(i -> name.equalsIgnoreCase(i.getName()));
	}

	/** The name itself when no item has it, else the name followed by the first free number. */
	public String createUniqueName(String name) {
		String unique = name;
		for (int n = 1; getItem(unique) != null; n++) unique = name + n;
		return unique;
	}

	/** A new named item. */
	public ScriptItem createItem(String name) {
		ScriptItem item = new ScriptItem(name);
		items.add(item);
		return item;
	}

	public void pushItem(ScriptItem item) {
		stack.push(item);
	}

	public ScriptItem popItem() {
		return stack.pop();
	}
}
