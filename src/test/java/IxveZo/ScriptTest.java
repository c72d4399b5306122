/*
 * Builds script trees by hand from ScriptNode and NodeAttribute instead of parsing script text,
 * then runs them against a fresh ConnectionContext. The tests cover bracketed expressions whose
 * values pass through formatter chains, rsb:catch matching an error code against a wildcard
 * pattern, and rsb:unset removing attributes or whole items.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The script statements rsb:catch and rsb:unset, and attribute values with formatters.
 */
class ScriptTest {
	/**
	 * The attributes alternate name, value, name, value; an odd count fails at attributes[i + 1].
	 */
	static ScriptNode node(ScriptNode parent, String name, String... attributes) {
		ScriptNode n = new ScriptNode(parent, name, 7);
		for (int i = 0; i < attributes.length; i += 2) n.attributes.add(new NodeAttribute(attributes[i], attributes[i + 1]));
		return n;
	}

	@Test
	void attributeValuesPassThroughFormatters() throws Exception {
		ConnectionContext ctx = new ConnectionContext();
		// An unqualified [name] reads the current item, while [cust.city] reads the named item
		// created next.
		ctx.getCurrentItem().set("name", "Acme Widgets Inc");
		ctx.createItem("cust").set("city", "Oslo, NO");
		// right(3) of "Acme Widgets Inc" gives "Inc", and len() of that gives 3.
		assertEquals("Hello 3 chars", new ScriptExpression("Hello [name | right(3) | len()] chars", null).evaluate(ctx));
		// contains finds no "zzz", so it yields its third argument, "no". rsplit keeps "NO", the
		// part after the last ", ".
		assertEquals("no|NO", new ScriptExpression("[name | contains('zzz', 'yes', 'no')]|[cust.city | rsplit(', ', 1)]", null).evaluate(ctx));
		// An unknown formatter fails with the code rsb:load_formatter, which the catch test below
		// matches.
		QbException e = assertThrows(QbException.class, () -> new ScriptExpression("[name | nosuch()]", null).evaluate(ctx));
		assertEquals("rsb:load_formatter", e.getCode());
	}

	@Test
	void catchRunsItsBodyWithTheErrorWhenTheCodeMatches() throws Exception {
		ScriptNode script = node(null, "rsb:script");
		ScriptNode catchNode = node(script, "rsb:catch", "code", "rsb:load_*");
		List<String> seen = new ArrayList<String>();
		// The body's first child records the error text, reading _error._code and _message while
		// the catch body runs.
		node(catchNode, "rsb:test").element = (ScriptElement) env -> seen.add(new ScriptExpression("[_error._code]: [_message]", null).evaluate(env));
		// Child index 1 is this same unset node, since index 0 is rsb:test, so the node is bound
		// to itself.
		node(catchNode, "rsb:unset", "attr", "cust.temp").element = new XmlNodeBinding(catchNode.getChildren().get(1));
		CatchBlock block = new CatchBlock(catchNode);
		ConnectionContext ctx = new ConnectionContext();
		ctx.createItem("cust").set("temp", "1");

		// rsb:other does not match rsb:load_*, so the body is skipped and cust.temp survives.
		block.setError(new QbException("rsb:other", "No."));
		block.process(ctx);
		assertFalse(block.isCaught());
		assertEquals("1", ctx.getItem("cust").get("temp"));

		// The code matches, so the body records the message and unsets cust.temp, and the _error
		// item is removed afterwards.
		block.setError(new QbException("rsb:load_formatter", "The formatter 'x' could not be found."));
		block.process(ctx);
		assertTrue(block.isCaught());
		assertEquals(List.of("rsb:load_formatter: The formatter 'x' could not be found."), seen);
		assertNull(ctx.getItem("cust").get("temp"));
		assertNull(ctx.getItem("_error"));

		// Placement is checked when the block is built, not when it runs.
		ScriptSyntaxException e = assertThrows(ScriptSyntaxException.class, () -> new CatchBlock(node(node(script, "rsb:set"), "rsb:catch")));
		assertEquals("rsb:catch is not allowed as a child of rsb:set.", e.getMessage());
		// An unexpected when attribute is also rejected at construction.
		assertThrows(ScriptSyntaxException.class, () -> new CatchBlock(node(script, "rsb:catch", "when", "x")));
	}

	@Test
	void unsetRemovesAnAttributeOrAnItem() throws Exception {
		ScriptNode script = node(null, "rsb:script");
		ConnectionContext ctx = new ConnectionContext();
		ScriptItem cust = ctx.createItem("cust");
		cust.set("name", "Acme");
		cust.set("temp", "1");
		ctx.createItem("tmp");
		// Removes temp and records the ns prefix as an xmlns:q attribute on the item.
		new XmlNodeBinding(node(script, "rsb:unset", "item", "cust", "attr", "temp", "ns", "q=http://example.com/q")).process(ctx);
		assertArrayEquals(new String[] { "name", "xmlns:q" }, cust.getNames());
		// With no attr, the whole item is removed.
		new XmlNodeBinding(node(script, "rsb:unset", "item", "tmp")).process(ctx);
		assertNull(ctx.getItem("tmp"));
		ctx.createItem("_x");
		// Items whose names start with _ are protected: the call throws and the item stays.
		ScriptException e = assertThrows(ScriptException.class, () -> new XmlNodeBinding(node(script, "rsb:unset", "item", "_x")).process(ctx));
		assertTrue(e.getMessage().startsWith("You cannot delete an item whose name start with _"));
		assertNotNull(ctx.getItem("_x"));
	}
}
