/*
 * Encrypts and decrypts a byte buffer in place with the XXTEA block cipher, treating it as
 * big-endian 32-bit words and the key as four ints. readKey and readInt turn bytes into words, the
 * cipher methods mix all words over several rounds, and writeInt stores the result back into the
 * same buffer.
 */
package IxveZo;

public class Xxtea extends BaseCipher {

    /**
     * Assembles four bytes big-endian. The masks stop sign extension, so bytes 00 00 00 FF give
     * 255 rather than -1.
     */
    private static int readInt(byte[] buf, int i) {
        return (buf[i] << (3 * 8)) & 0xff000000 | (buf[i+1] << (2 * 8)) & 0x00ff0000 |
            (buf[i+2] << (1 * 8)) & 0x0000ff00 | buf[i+3] & 0xff;
    }

    /**
     * Inverse of readInt: stores the int as four big-endian bytes at offset i.
     */
    private static void writeInt(int val, byte[] buf, int i) {
        buf[i]     = (byte)(val >>> (3 * 8));
        buf[i + 1] = (byte)(val >>> (2 * 8));
        buf[i + 2] = (byte)(val >>> (1 * 8));
        buf[i + 3] = (byte)(val);
    }

    // Expects non-null buf of length >= 16
    // dst must hold at least 4 ints
    static void readKey(final byte[] buf, final int[] dst) {

        int j = 0;

        for (int i = 0; i < 4; ++i) {

            dst[i] = readInt(buf, j);
            j += 4;

        }

    }

    // Both inputs are not null
    // Length of buf must be multiple of 4
    // Size of key must be >= 4
    static void encrypt(final byte[] buf, final int[] key) {

        // Word count. An empty buffer makes 52 / bl divide by zero and throw; for 8 words, the
        // round count is 6 + 52 / 8 = 12.
        int bl = buf.length >>> 2;

        int cycles = 6 + 52 / bl;

        final int delta = 0x9e3779b9; /* a key schedule constant */
        int v0, v1, sum = 0;

        int[] ibuf = new int[bl];

        for (int i = 0; i < ibuf.length; ++i) {
            ibuf[i] = readInt(buf, i * 4);
        }

        int i0 = 0;

        // Each word is updated from both neighbours, the previous one already updated, so the
        // first update starts from the last word, wrapping round.
        v0 = ibuf[bl-1];

        while (cycles-- > 0) {

            sum += delta;
            // Bits 2 and 3 of sum choose which key word each position uses in this round.
            int e = sum >>> 2 & 3;

            int p;

            for (p = 0; p < bl - 1; ++p) {
                v1 = ibuf[p+1];
                v0 = ibuf[p] += (v0 >>> 5 ^ v1 << 2) + (v1 >>> 3 ^ v0 << 4) ^ (sum ^ v1) +
                    (key[p & 3 ^ e] ^ v0);
            }

            v1 = ibuf[0];
            v0 = ibuf[bl - 1] += (v0 >>> 5 ^ v1 << 2) + (v1 >>> 3 ^ v0 << 4) ^ (sum ^ v1) +
                (key[p & 3 ^ e] ^ v0);

        }

        for (int i = 0; i < bl; ++i) {
            writeInt(ibuf[i], buf, i * 4);
        }

    }

    static void decrypt(final byte[] buf, final int[] key) {

        int bl = buf.length >>> 2;

        int cycles = 6 + 52 / bl;

        final int delta = 0x9e3779b9;
        // Starts where encryption ended: delta times the round count wraps in 32 bits just as the
        // repeated additions did, so subtracting delta reaches 0 after the same number of rounds.
        int v0, v1, sum = delta * cycles;

        int[] ibuf = new int[bl];

        for (int i = 0; i < ibuf.length; ++i) {
            ibuf[i] = readInt(buf, i * 4);
        }

        v1 = ibuf[0];

        while (sum != 0) {

            int e = sum >>> 2 & 3;

            int p;

            // Undoes the updates in reverse order, last word first. At each step the neighbours
            // hold the values they had when that word was encrypted, so the same amount is
            // subtracted.
            for (p = bl-1; p > 0; --p) {
                v0 = ibuf[p-1];
                v1 = ibuf[p] -= (v0 >>> 5 ^ v1 << 2) + (v1 >>> 3 ^ v0 << 4) ^ (sum ^ v1) +
                    (key[p & 3 ^ e] ^ v0);
            }

            v0 = ibuf[bl - 1];
            v1 = ibuf[0] -= (v0 >>> 5 ^ v1 << 2) + (v1 >>> 3 ^ v0 << 4) ^ (sum ^ v1) +
                (key[p & 3 ^ e] ^ v0);

            sum -= delta;

        }

        for (int i = 0; i < bl; ++i) {
            writeInt(ibuf[i], buf, i * 4);
        }

    }

}
