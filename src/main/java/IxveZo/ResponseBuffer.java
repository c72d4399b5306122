package IxveZo;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of a TDS response being made, with numbers written little-endian as TDS tokens take them.
 */
class ResponseBuffer extends ByteArrayOutputStream {
	void writeByte(int b) {
		write(b);
	}

	void writeShort(int v) {
		write(v);
		write(v >>> 8);
	}

	void writeInt(int v) {
		writeShort(v);
		writeShort(v >>> 16);
	}

	void writeLong(long v) {
		writeInt((int) v);
		writeInt((int) (v >>> 32));
	}
}
