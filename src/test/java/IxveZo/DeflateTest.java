/*
 * Checks the deflate and ZIP code against java.util.zip and a fixed encrypted ZIP. The
 * OutputStreamWrapper must produce the same raw deflate as the JDK's Deflater and keep sync
 * flushes readable. ZipCrypto must decrypt an archive made by another tool and encrypt what it
 * writes, and ZipEntryWriter archives must read back. The Huffman builder's tables must decode in
 * the JDK's Inflater, and the sliding window must give back a random mix of literals, matches and
 * stored runs.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

/** Deflate, ZipCrypto, Huffman tables and the inflate window, checked by java.util.zip and Info-ZIP. */
class DeflateTest {
	static byte[] text(int n) {
		StringBuilder sb = new StringBuilder();
		// A fixed seed makes the text, and so every compressed byte compared below, the same on
		// every run.
		Random r = new Random(7);
		String[] words = {"deflate", "huffman", "window", "the", "quick", "brown", "fox", "QuickBooks", "\n"};
		while (sb.length() < n) sb.append(words[r.nextInt(words.length)]).append(r.nextInt(50) == 0 ? r.nextInt() : " ");
		return sb.substring(0, n).getBytes(StandardCharsets.UTF_8);
	}

	static byte[] inflate(byte[] raw, int size) throws Exception {
		Inflater inf = new Inflater(true);
		// One extra byte after the input lets the nowrap Inflater finish, as it may need a byte
		// past the raw stream.
		inf.setInput(Arrays.copyOf(raw, raw.length + 1));
		byte[] out = new byte[size + 10];
		int n = 0;
		while (!inf.finished() && !inf.needsInput()) n += inf.inflate(out, n, out.length - n);
		return Arrays.copyOf(out, n);
	}

	@Test
	void wrapperDeflatesLikeTheJdkAndFlushesWithoutEnding() throws Exception {
		byte[] data = text(100000);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		OutputStreamWrapper w = new OutputStreamWrapper(bos);
		w.setCompression(9); // before the first write
		w.write(data);
		w.close();
		// Level 9 with nowrap gives raw deflate without the zlib header, the form the wrapper
		// writes.
		Deflater d = new Deflater(9, true);
		d.setInput(data);
		d.finish();
		// A buffer as large as the input holds the whole compressed output of this repetitive
		// text, so one deflate call is enough.
		byte[] jdk = new byte[data.length];
		assertArrayEquals(Arrays.copyOf(jdk, d.deflate(jdk)), bos.toByteArray());

		bos.reset();
		w = new OutputStreamWrapper(bos);
		w.write(data, 0, 40000);
		w.flush(); // sync flush: what is out so far inflates to the first part
		assertArrayEquals(Arrays.copyOf(data, 40000), inflatePart(bos.toByteArray()));
		w.write(data, 40000, data.length - 40000);
		w.close();
		assertArrayEquals(data, inflate(bos.toByteArray(), data.length));
	}

	static byte[] inflatePart(byte[] raw) throws Exception {
		Inflater inf = new Inflater(true);
		inf.setInput(raw);
		byte[] out = new byte[100000];
		// One inflate call: a sync-flushed stream has no final block, so the Inflater stops when
		// the input runs out instead of finishing.
		return Arrays.copyOf(out, inf.inflate(out));
	}

	// made by Info-ZIP: zip -P secret a.zip a.txt (deflated, data descriptor, mod time 0x1883)
	static final String ZIP = "UEsDBBQACQAIAIMYIlB1uHMHTAAAAGsAAAAFAAAAYS50eHRUgtB79Uhc7wkXf0F5nJjYyHtOP0d0OWbzhoIYwjYyKcwiwsum"
			+ "+UZCJZPVxD0I8YaKZoMYYw1klyfJgj0L47kwIfexhMR4jqLI0byYUEsHCHW4cwdMAAAAawAAAA==";
	static final String PLAIN = "ZipCrypto check: the quick brown fox jumps over the lazy dog, the quick brown fox jumps over the lazy dog.\n";

	static byte[] decrypt(byte[] data, String password) {
		KeyStream k = new KeyStream(password.getBytes(StandardCharsets.US_ASCII));
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ k.nextByte());
			// ZipCrypto XORs each byte with the key stream's next byte, then updates the keys with
			// the plain byte, so the update must come after the XOR.
			k.update(out[i]);
		}
		return out;
	}

	@Test
	void zipCryptoDecryptsInfoZipAndEncryptsTheDeflateOutput() throws Exception {
		// 35 is the 30-byte local header plus the five-byte name a.txt; 76 is the entry's
		// encrypted size, the 12-byte header and 64 bytes of deflate data.
		byte[] entry = Arrays.copyOfRange(Base64.getDecoder().decode(ZIP), 35, 35 + 76);
		byte[] plain = decrypt(entry, "secret");
		assertEquals(0x18, plain[11] & 0xff); // check byte: high byte of the mod time
		assertEquals(PLAIN, new String(inflate(Arrays.copyOfRange(plain, 12, plain.length), 200), StandardCharsets.US_ASCII));

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflateOutputStream dos = new DeflateOutputStream(new StreamSink(bos, null));
		dos.cipher = new KeyStream("pw".getBytes(StandardCharsets.US_ASCII));
		byte[] header = "0123456789ab".getBytes(StandardCharsets.US_ASCII);
		// The header is encrypted but not deflated, so after decrypting, the first 12 bytes come
		// back as given and the rest is raw deflate.
		dos.writeEncrypted(header.clone(), 12);
		byte[] data = text(5000);
		dos.write(data, 0, data.length);
		dos.finish();
		byte[] back = decrypt(bos.toByteArray(), "pw");
		assertArrayEquals(header, Arrays.copyOf(back, 12));
		assertArrayEquals(data, inflate(Arrays.copyOfRange(back, 12, back.length), data.length));
	}

	@Test
	void zipEntryWriterMakesArchivesOfPlainAndEncryptedEntries(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		byte[] data = text(20000);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The name has non-ASCII letters, written in UTF-8 with flag bit 11 set, which
		// ZipInputStream must read back.
		try (ZipEntryWriter z = new ZipEntryWriter(bos, "r\u00e9sum\u00e9.txt", null)) {
			z.write(data);
		}
		java.util.zip.ZipInputStream zin = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bos.toByteArray()));
		assertEquals("r\u00e9sum\u00e9.txt", zin.getNextEntry().getName());
		assertArrayEquals(data, zin.readAllBytes());

		java.nio.file.Path file = dir.resolve("e.zip");
		try (ZipEntryWriter z = new ZipEntryWriter(java.nio.file.Files.newOutputStream(file), "in.txt", "secret")) {
			z.write(data);
		}
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		// the JDK refuses encrypted entries: read the central directory (APPNOTE 4.3.12, 4.3.16) by hand
		java.nio.ByteBuffer all = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(file)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The end record is the last 22 bytes, with no comment; its central-directory offset sits
		// 6 bytes from the end, before the two-byte comment length.
		int cd = all.getInt(all.limit() - 6);
		assertEquals(0x02014b50, all.getInt(cd));
		// Offset 8 of the central header is the flags; bit 0 marks encryption.
		assertEquals(1, all.getShort(cd + 8) & 1); // encrypted
		// Offsets 16, 20 and 24 hold the CRC, the compressed size and the uncompressed size.
		assertEquals((int) crc.getValue(), all.getInt(cd + 16));
		assertEquals(data.length, all.getInt(cd + 24));
		// The data descriptor ends right before the central directory, so its compressed size sits
		// 8 bytes back, followed only by the uncompressed size.
		assertEquals(all.getInt(cd - 8), all.getInt(cd + 20), "the compressed size of the data descriptor");
		// The data starts at 36, after the 30-byte local header and the six-byte name in.txt; the
		// compressed size includes the 12-byte encryption header, dropped after decrypting.
		byte[] plain = decrypt(Arrays.copyOfRange(all.array(), 36, 36 + all.getInt(cd + 20)), "secret");
		assertArrayEquals(data, inflate(Arrays.copyOfRange(plain, 12, plain.length), data.length));
	}

	static final class Bits implements BitOutput {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int acc, n;

		public void writeBits(int bits, int count) {
			// Bits are packed least significant first, as deflate needs: each call masks to count
			// bits, shifts them above the pending ones and writes out each byte that fills.
			acc |= (bits & ((1 << count) - 1)) << n;
			for (n += count; n >= 8; n -= 8, acc >>>= 8) out.write(acc);
		}
	}

	/** One dynamic block of literals coded with the builder's tables (RFC 1951 3.2.7). */
	static byte[] literalBlock(byte[] data) {
		HuffmanCodeBuilder lit = new HuffmanCodeBuilder(286, 15);
		for (byte b : data) lit.frequencies[b & 0xff]++;
		// The end-of-block symbol 256 needs a code too.
		lit.frequencies[256] = 1;
		lit.computeLengths();
		// hlit literal/length lengths are sent, so the 5-bit header field holds hlit - 257.
		int hlit = lit.usedLength();
		byte[] lengths = Arrays.copyOf(lit.codeLengths, hlit + 1);
		lengths[hlit] = 1; // one distance code
		HuffmanCodeBuilder cl = new HuffmanCodeBuilder(19, 7);
		// The code-length code is built over the lengths as sent, each one literally, with no
		// repeat codes.
		for (byte l : lengths) cl.frequencies[l]++;
		cl.computeLengths();
		Bits bits = new Bits();
		// BFINAL 1 and BTYPE 2 (dynamic), written low bit first as 101; then HLIT, HDIST 0 for one
		// distance code, and HCLEN 15 for all 19 code-length lengths.
		bits.writeBits(0b101, 3);
		bits.writeBits(hlit - 257, 5);
		bits.writeBits(0, 5);
		bits.writeBits(15, 4);
		// The code-length lengths go in the order RFC 1951 fixes, three bits each.
		for (int i : new int[] {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15}) bits.writeBits(cl.codeLengths[i], 3);
		cl.setOutput(bits);
		for (byte l : lengths) cl.writeSymbol(l);
		lit.setOutput(bits);
		for (byte b : data) lit.writeSymbol(b & 0xff);
		lit.writeSymbol(256);
		// Seven zero bits push out the last partial byte still held in the accumulator.
		bits.writeBits(0, 7);
		return bits.out.toByteArray();
	}

	@Test
	void huffmanTablesDecodeWithTheJdkInflater() throws Exception {
		HuffmanCodeBuilder clrs = new HuffmanCodeBuilder(6, 15); // CLRS 16.3: a..f
		short[] f = {45, 13, 12, 16, 9, 5};
		System.arraycopy(f, 0, clrs.frequencies, 0, 6);
		clrs.computeLengths();
		// These frequencies give a a 1-bit code, b, c and d 3 bits, and e and f 4.
		assertArrayEquals(new byte[] {1, 3, 3, 3, 4, 4}, clrs.codeLengths);

		byte[] data = text(30000);
		assertArrayEquals(data, inflate(literalBlock(data), data.length));

		// skewed: 200 single bytes under a Fibonacci chain, 146 leaves 19 deep limited to 15
		ByteArrayOutputStream skew = new ByteArrayOutputStream();
		for (int i = 0; i < 200; i++) skew.write(i);
		// a steps through Fibonacci numbers: for i from 0 to 10, symbol 200 + i is written 256 * a
		// times, a running 1, 1, 2, 3, 5 up to 89.
		for (int i = 0, a = 1, b = 1; i < 11; i++, b = a + b, a = b - a) for (int j = 0; j < 256 * a; j++) skew.write(200 + i);
		data = skew.toByteArray();
		byte[] block = literalBlock(data);
		assertArrayEquals(data, inflate(block, data.length));
	}

	@Test
	void slidingWindowReplaysMatchesAndStoredBytes() throws Exception {
		Random r = new Random(3);
		// A 32 KiB window as in deflate; no distance below reaches past it or before the first
		// byte.
		SlidingWindow w = new SlidingWindow(32768);
		byte[] ref = new byte[420000], buf = new byte[32768];
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		int n = 0;
		while (n < 400000) {
			int op = r.nextInt(10);
			// The first 300 steps are literals, so early matches have history to copy from.
			if (op < 4 || n < 300) {
				w.putByte(ref[n++] = (byte) r.nextInt(256));
			} else if (op < 9) {
				// Lengths 3 to 258 as in deflate; dist is at most n, so it never points before the
				// start.
				int len = 3 + r.nextInt(256), dist = 1 + r.nextInt(Math.min(n, 32768));
				w.copyMatch(len, dist);
				// Copying byte by byte lets a match overlap its own output when dist < len, as
				// deflate allows, so the reference repeats those bytes.
				for (int i = 0; i < len; i++, n++) ref[n] = ref[n - dist];
			} else {
				int len = r.nextInt(3000);
				r.nextBytes(buf);
				System.arraycopy(buf, 0, ref, n, len);
				// fillFrom must take all len stored bytes from the input.
				assertEquals(len, w.fillFrom(new InputBuffer(buf, 0, len), len));
				n += len;
			}
			// Once more than 20000 bytes wait, a random 1 to all of them are drained into buf and
			// kept, so reads stop at varied points in the window.
			if (w.getFilled() > 20000) got.write(buf, 0, w.copyTo(buf, 0, r.nextInt(w.getFilled()) + 1));
		}
		// The last drain takes the rest, so got must equal every byte the reference recorded.
		got.write(buf, 0, w.copyTo(buf, 0, w.getFilled()));
		assertArrayEquals(Arrays.copyOf(ref, n), got.toByteArray());
	}
}
