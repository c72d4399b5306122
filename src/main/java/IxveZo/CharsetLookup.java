package IxveZo;

import java.nio.charset.Charset;

/**
 * The Windows code page of a SQL Server collation's locale (LCID), as SQL Server uses
 * for its non-Unicode text: by primary language, Chinese by sublanguage.
 */
final class CharsetLookup {
	private CharsetLookup() {
	}

	static Charset forId(int lcid) {
		switch (lcid) {
		case 0x404: case 0xc04: case 0x1404: return Charset.forName("x-windows-950");
		case 0xc1a: case 0x1c1a: case 0x201a: return Charset.forName("windows-1251"); // Serbian, Bosnian Cyrillic
		default: break;
		}
		switch (lcid & 0x3ff) {
		case 0x05: case 0x0e: case 0x15: case 0x18: case 0x1a: case 0x1b: case 0x1c: case 0x24: return Charset.forName("windows-1250");
		case 0x02: case 0x19: case 0x22: case 0x23: case 0x2f: case 0x3f: case 0x40: case 0x44: case 0x50: return Charset.forName("windows-1251");
		case 0x08: return Charset.forName("windows-1253");
		case 0x1f: case 0x2c: case 0x43: return Charset.forName("windows-1254");
		case 0x0d: return Charset.forName("windows-1255");
		case 0x01: case 0x20: case 0x29: return Charset.forName("windows-1256");
		case 0x25: case 0x26: case 0x27: return Charset.forName("windows-1257");
		case 0x2a: return Charset.forName("windows-1258");
		case 0x1e: return Charset.forName("x-windows-874");
		case 0x11: return Charset.forName("windows-31j");
		case 0x04: return Charset.forName("x-mswin-936");
		case 0x12: return Charset.forName("x-windows-949");
		default: return Charset.forName("windows-1252");
		}
	}
}
