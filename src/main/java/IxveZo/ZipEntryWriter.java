package IxveZo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.zip.CRC32;

/**
 * A ZIP archive of one deflated entry (PKWARE APPNOTE 4.3), written as a stream: the local header
 * before the data, the CRC and sizes after it in a data descriptor, then the central directory.
 * With a password the entry is encrypted with PKZIP traditional encryption (ZipCrypto, APPNOTE 6.1),
 * as unzip -P reads it.
 */
class ZipEntryWriter extends OutputStreamWrapper {
	private static class Counter extends FilterOutputStream {
		long count = 0;

		Counter(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count += len;
		}
	}

	private final Counter target;
	private final byte[] name;
	private final byte[] password;
	private final CRC32 crc = new CRC32();
	private final int dosTime;
	private long size = 0;
	private long dataStart = 0;

	ZipEntryWriter(OutputStream out, String entryName, String password) {
		this(new Counter(out), entryName, password);
	}

	private ZipEntryWriter(Counter target, String entryName, String password) {
		super(target);
		this.target = target;
		this.name = entryName.getBytes(StandardCharsets.UTF_8);
		this.password = password == null ? null : password.getBytes(StandardCharsets.UTF_8);
		LocalDateTime t = LocalDateTime.now();
		dosTime = (t.getYear() - 1980) << 25 | t.getMonthValue() << 21 | t.getDayOfMonth() << 16
				| t.getHour() << 11 | t.getMinute() << 5 | t.getSecond() / 2;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		super.write(b, off, len);
		crc.update(b, off, len);
		size += len;
	}

	/** The part of a header from "version needed" to the name length (22 bytes). */
	private ByteBuffer entryFields(ByteBuffer b, boolean sizes) {
		int flags = 0x808 | (password != null ? 1 : 0); // data descriptor, UTF-8 name, encrypted
		b.putShort((short) 20).putShort((short) flags).putShort((short) 8).putInt(dosTime);
		return b.putInt(sizes ? (int) crc.getValue() : 0).putInt(sizes ? (int) (target.count - dataStart) : 0)
				.putInt(sizes ? (int) size : 0).putShort((short) name.length);
	}

	private void put(ByteBuffer b) throws IOException {
		sink.write(b.array(), 0, b.position());
	}

	@Override
	protected void onStart() throws IOException {
		ByteBuffer b = ByteBuffer.allocate(30 + name.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x04034b50);
		put(entryFields(b, false).putShort((short) 0).put(name));
		dataStart = target.count;
		if (password != null) {
			encoder.cipher = new KeyStream(password);
			byte[] head = new byte[12];
			new SecureRandom().nextBytes(head);
			head[11] = (byte) (dosTime >>> 8); // the check byte, as with a data descriptor
			encoder.writeEncrypted(head, 12);
		}
	}

	@Override
	protected void onFinish() throws IOException {
		long compressed = target.count - dataStart;
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		put(b.putInt(0x08074b50).putInt((int) crc.getValue()).putInt((int) compressed).putInt((int) size));
		long cdStart = target.count;
		dataStart = cdStart - compressed;
		b = ByteBuffer.allocate(46 + name.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x02014b50).putShort((short) 20);
		put(entryFields(b, true).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
				.putInt(0).putInt(0).put(name));
		b = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN).putInt(0x06054b50).putShort((short) 0).putShort((short) 0);
		put(b.putShort((short) 1).putShort((short) 1).putInt((int) (target.count - cdStart)).putInt((int) cdStart).putShort((short) 0));
	}
}
