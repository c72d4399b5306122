/*
 * Tests parts of the script library. ExpressionTokenizer splits condition text into operators,
 * words, numbers and strings. ListTokenizer reads and rebuilds address lists kept by kind in one
 * Vector. LocalizedMessages and ErrorFactory translate and format messages by the default locale,
 * and StringSetting reads and writes DER string values.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

/**
 * The tokenizers and the other script library parts: messages and the ASN.1 string setting.
 */
class TokenizerTest {
	/**
	 * Collects tokens until nextToken returns null. String tokens get a trailing apostrophe, so 'b
	 * c' is listed as "b c'" and can be told apart from a bare word.
	 */
	static List<String> tokens(String expression) throws Exception {
		ExpressionTokenizer t = new ExpressionTokenizer(expression, 1);
		List<String> out = new ArrayList<String>();
		for (String s; (s = t.nextToken()) != null; ) out.add(s + (t.getTokenType() == ExpressionTokenizer.TYPE_STRING ? "'" : ""));
		return out;
	}

	@Test
	void expressionTokenizerSplitsConditions() throws Exception {
		// true becomes 1, false becomes 0 and .5 becomes 0.5; !true splits into "!" and "1".
		assertEquals(List.of("a", "==", "b c'", "&&", "x", ">=", "3.5", "||", "!", "1", "=~", "0.5"), tokens("a == 'b c' && x >= 3.5 || !true =~ .5"));
		// Tabs and newlines separate tokens, an empty string shows as a lone apostrophe, and
		// trueval stays a word.
		assertEquals(List.of("a", "!=", "'", "&&", "trueval", "**", "0"), tokens("a\t!= ''\n&& trueval ** false"));
		// A single = is not an operator. The position counts from 1, so = as the third character
		// reports 3.
		ExpressionException e = assertThrows(ExpressionException.class, () -> tokens("a = b"));
		assertEquals("Unknown operator. At position 3.", e.getMessage());
	}

	@Test
	void listTokenizerReadsAndRebuildsAddressLists() {
		Vector<ListEntry> items = new Vector<ListEntry>();
		// Commas and semicolons both separate entries, and a quoted name may contain a comma. The
		// third argument keeps entries of kind 1 apart from kind 2.
		ListTokenizer.setItems(items, "John <j@x.org>, \"Doe, Jane\" <d@x.org>; y@z.org", 1);
		ListTokenizer.setItems(items, "cc@x.org", 2);
		assertEquals("\"John\" <j@x.org>, \"Doe, Jane\" <d@x.org>, y@z.org", ListTokenizer.joinItems(items, 1));
		ListTokenizer.setItems(items, "Ann <a@x.org>", 1);
		assertEquals("\"Ann\" <a@x.org>", ListTokenizer.joinItems(items, 1));
		assertEquals("cc@x.org", ListTokenizer.joinItems(items, 2));
	}

	@Test
	void localizedMessagesTranslateAndFormat() {
		// The default locale is restored in finally, so other tests are not left in Japanese.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPANESE);
			assertEquals("URLは http:// または https:// から始まる必要があります。", LocalizedMessages.format("The url must begin with http:// or https://"));
			// The {0} placeholder is filled even though this text is not translated.
			QbException e = ErrorFactory.create("right", "Provided [{0}].", "x");
			assertEquals("right", e.getCode());
			assertEquals("Provided [x].", e.getMessage());
		} finally {
			Locale.setDefault(before);
		}
		assertEquals("The url must begin with http:// or https://", LocalizedMessages.format("The url must begin with http:// or https://"));
	}

	@Test
	void stringSettingIsTheDerStringOfTheJdk() {
		// The last 6 bytes of the encoded name are the CN value: tag, length 4, then "Acme".
		byte[] der = new X500Principal("CN=Acme").getEncoded();
		byte[] value = Arrays.copyOfRange(der, der.length - 6, der.length);
		StringSetting read = new StringSetting();
		read.decode(value, 0);
		assertEquals("Acme", read.value);
		StringSetting written = new StringSetting();
		// The decoded data type is copied so that the encoding uses the same tag.
		written.dataType = read.dataType;
		written.value = "Acme";
		DerEncoder out = new DerEncoder();
		written.encode(out);
		assertArrayEquals(value, out.toBytes());
		StringSetting time = new StringSetting();
		// With no data type set, this value is written as a UTCTime (tag 0x17) of length 13.
		time.value = "240101000000Z";
		out = new DerEncoder();
		time.encode(out);
		assertEquals("170d3234303130313030303030305a", java.util.HexFormat.of().formatHex(out.toBytes()));
	}
}
