/*
 * Builds binary data in an in-memory buffer, writing numbers least significant byte first. Strings
 * are written in one of three ways: with a variable-length byte count before them, with a
 * terminator after them, or raw. Every write method ends in writeBytes, so all output gathers in
 * one buffer that is never cleared. finishPacket then frames that buffer with a 3-byte length and
 * a sequence byte, and failures surface as IOException through throwIoError.
 */
package IxveZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class BinaryWriter {
	/**
	 * Holds all bytes written so far. toByteArray and finishPacket read it without resetting it.
	 */
	protected ByteArrayOutputStream buffer = null;

	/**
	 * Constructs a new, empty BinaryWriter.
	 */
	public BinaryWriter() {
		buffer = new ByteArrayOutputStream();
	}

	/**
	 * Write the value as a variable length long
	 *
	 * @param lval long value
	 */
	public void writeVarLong(long lval) throws IOException {
		// Negative values are rejected. Values below 251 take one byte, and larger ones take a
		// marker byte followed by the value: 252 plus 2 bytes, 253 plus 3 bytes, or 254 plus 8
		// bytes. For example, 300 is written as 252, 0x2C, 0x01. Because the bounds are exclusive,
		// 65535 already takes the 3-byte form.
		if(lval < 0)
			throwWriteError();
		if(lval < 251) {
			writeByte((int)lval);
		} else if(lval < 65535) {
			writeByte(252);
			writeShort((int)lval);
		} else if(lval < 16777215) {
			writeByte(253);
			writeMedium((int)lval);
		} else {
			writeByte(254);
			writeLong(lval);
		}
	}

	/**
	 * Write the null marker (251) to the stream
	 * 
	 */
	public void writeNull() throws IOException {
		// 251 can be told apart from a length because writeVarLong never emits it as a single
		// byte.
		try {
			writeByte(251);
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	/**
	 * The prefix is the encoded byte count, not the character count, so multi-byte characters make
	 * it longer.
	 */
	public void writeString(String str, int encoding) throws IOException {
		try {
			byte[] mybyte = EncodingUtil.encode(str, encoding);
			if(mybyte == null)
				throwWriteError();
			writeVarLong(mybyte.length);
			writeBytes(mybyte);
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	public void writeStringWithCharset(String str, CharsetInfo charset) throws IOException {
		try {
			byte[] mybyte = CharsetUtil.encode(str, charset.getName());
			if(mybyte == null)
				throwWriteError();
			writeVarLong(mybyte.length);
			writeBytes(mybyte);
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	/**
	 * The terminator bytes come from EncodingUtil.terminator for the same encoding, and no length
	 * is written before the string.
	 */
	public void writeZeroTerminated(String str, int encoding) throws IOException {
		try {
			byte[] mybyte = EncodingUtil.encode(str, encoding);
			if(mybyte == null)
				throwWriteError();
			writeBytes(mybyte);
			writeBytes(EncodingUtil.terminator(encoding));
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	public void writeZeroTerminatedWithCharset(String str, CharsetInfo charset) throws IOException {
		writeRawStringWithCharset(str + "\0", charset);
	}

	public void writeRawString(String str, int encoding) throws IOException {
		try {
			byte[] mybyte = EncodingUtil.encode(str, encoding);
			if(mybyte == null)
				throwWriteError();
			writeBytes(mybyte);
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	/**
	 * A null charset falls back to iso-8859-1.
	 */
	public void writeRawStringWithCharset(String str, CharsetInfo charset) throws IOException {
		String charset_str = "iso-8859-1";
		if(charset != null)
			charset_str = charset.getName();

		try {
			byte[] mybyte = CharsetUtil.encode(str, charset_str);
			if(mybyte == null)
				throwWriteError();
			writeBytes(mybyte);
		} catch (Exception e) {
			throwIoError(e);
		}
	}

	/**
	 * Only the low 8 bits are kept, so 300 is written as 0x2C.
	 */
	public void writeByte(int myint) throws IOException {
		byte[] mybyte = new byte[1];
		mybyte[0] = (byte)(myint & 0xFF);
		writeBytes(mybyte);
	}

	public void writeShort(int myint) throws IOException {
		byte[] mybyte = new byte[2];
		mybyte[0] = (byte)(myint & 0xFF);
		mybyte[1] = (byte)((myint >>> 8) & 0xFF);
		writeBytes(mybyte);
	}

	public void writeMedium(int myint) throws IOException {
		byte[] mybyte = new byte[3];
		mybyte[0] = (byte)(myint & 0xFF);
		mybyte[1] = (byte)((myint >>> 8) & 0xFF);
		mybyte[2] = (byte)((myint >>> 16) & 0xFF);
		writeBytes(mybyte);
	}

	public void writeInt(int myint) throws IOException {
		byte[] mybyte = new byte[4];
		mybyte[0] = (byte)(myint & 0xFF);
		mybyte[1] = (byte)((myint >>> 8) & 0xFF);
		mybyte[2] = (byte)((myint >>> 16) & 0xFF);
		mybyte[3] = (byte)((myint >>> 24) & 0xFF);
		writeBytes(mybyte);
	}

	public void writeLong(long lval) throws IOException {
		byte[] mybyte = new byte[8];
		mybyte[0] = (byte)(lval & 0xFF);
		mybyte[1] = (byte)((lval >>> 8) & 0xFF);
		mybyte[2] = (byte)((lval >>> 16) & 0xFF);
		mybyte[3] = (byte)((lval >>> 24) & 0xFF);
		mybyte[4] = (byte)((lval >>> 32) & 0xFF);
		mybyte[5] = (byte)((lval >>> 40) & 0xFF);
		mybyte[6] = (byte)((lval >>> 48) & 0xFF);
		mybyte[7] = (byte)((lval >>> 56) & 0xFF);
		writeBytes(mybyte);
		}

	/**
	 * ByteBuffer writes big-endian by default. Reversing the bytes makes floats and doubles
	 * little-endian, like the integer writers.
	 */
	public void writeFloat(float fval) throws IOException {
		byte[] mybyte = reverseBytes(ByteBuffer.allocate(4).putFloat(fval).array());
		writeBytes(mybyte);
	}

	public void writeDouble(double dval) throws IOException {
		byte[] mybyte = reverseBytes(ByteBuffer.allocate(8).putDouble(dval).array());
		writeBytes(mybyte);
	}

	public void writeBytes(byte[] bytes) throws IOException {
		try {
			buffer.write(bytes);
		} catch (IOException ioe) {
			throwIoError(ioe);
		}
	}

	public byte[] reverseBytes(byte[] bytes) {
		byte[] temp = new byte[bytes.length];
		for(int i = 0; i < bytes.length; i++)
			temp[i] = bytes[bytes.length - i - 1];
		return temp;
	}

	// Prefixes the buffered data with a 3-byte little-endian length and the sequence byte
	public byte[] finishPacket(byte seq) {
		// The length counts only the payload, not the 4-byte header, and only its low 24 bits are
		// kept. A 5-byte payload with seq 1 gives 05 00 00 01 followed by the payload.
		int len = buffer.size();

		byte[] temp = new byte[4];
		temp[0] = (byte)(len & 0xFF);
		temp[1] = (byte)((len >>> 8) & 0xFF);
		temp[2] = (byte)((len >>> 16) & 0xFF);
		temp[3] = seq;

		ByteArrayOutputStream out2 = new ByteArrayOutputStream();
		try {
			out2.write(temp);
			out2.write(buffer.toByteArray());
		} catch (IOException ioe) {}
		
		return out2.toByteArray();
	}

	/**
	 * Returns the full byte array from the stream.
	 */
	public byte[] toByteArray() {
		return buffer.toByteArray();
	}

	// the names the protocol handler calls these by
	public void writeLength(long lval) throws IOException { writeVarLong(lval); }
	public void writeLengthString(String str, int encoding) throws IOException { writeString(str, encoding); }
	public void writeCString(String str, int encoding) throws IOException { writeZeroTerminated(str, encoding); }
	public byte[] toPacket(byte seq) { return finishPacket(seq); }

	private void throwWriteError() throws IOException {
		throwIoError(null);
	}

	/**
	 * With a cause, only its message is kept; without one, a localized generic message is used.
	 */
	private void throwIoError(Exception e) throws IOException {
		if(e != null)
			throw new IOException(e.getMessage());
		else
			throw new IOException(Localizer.localize("Cannot write bytes to the stream."));
	}


}
