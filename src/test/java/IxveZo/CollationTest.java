/*
 * Builds collations from a name and the five collation bytes packed in a long, then checks the
 * fields read from them, the bytes given back, and text coded in the collation's code page, with
 * failures for a character or a byte sequence that page cannot map.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The TDS collation (FileHeader): its five bytes and its code page. */
class CollationTest {
	@Test
	void decodesKnownCollationsAndCodesTextInTheirCodePage() {
		FileHeader latin = new FileHeader("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L); // bytes on the wire
		assertEquals(0x409, latin.getHash()); // LCID en-US
		assertEquals(0x0D, latin.getFlags()); // IgnoreCase, IgnoreKana, IgnoreWidth
		assertTrue(latin.hasFlag1() && !latin.hasFlag2() && latin.hasFlag4() && latin.hasFlag8() && !latin.hasFlag16());
		assertEquals(0, latin.getKind());
		assertEquals(52, latin.getLevel()); // SortId 52
		assertArrayEquals(new byte[] {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}, latin.getRawBytes());
		assertArrayEquals(new byte[] {(byte) 0xE9, (byte) 0x80}, latin.encode("\u00e9\u20ac")); // cp1252
		// The Cyrillic letter has no byte in cp1252.
		assertThrows(EncodingException.class, () -> latin.encode("\u0416"));

		FileHeader japanese = new FileHeader("Japanese_CI_AS", 0x1104D00000L);
		assertEquals(0x411, japanese.getHash());
		byte[] nihon = {(byte) 0x93, (byte) 0xFA, (byte) 0x96, 0x7B}; // cp932
		assertArrayEquals(nihon, japanese.encode("\u65e5\u672c"));
		// Offset 2 with length 2 takes only the second double-byte character.
		assertEquals("\u672c", japanese.decode(nihon, 2, 2));
		// 0x93 is a lead byte with no trail byte after it.
		assertThrows(EncodingException.class, () -> japanese.decode(new byte[] {(byte) 0x93}, 0, 1));
	}
}
