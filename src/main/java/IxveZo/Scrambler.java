package IxveZo;

/**
 * A cipher transform (like .NET's ICryptoTransform): update runs the whole blocks it can and keeps
 * the rest, doFinal runs what is left with the last input and handles the padding.
 */
interface Scrambler {
	int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	byte[] doFinal(byte[] in, int off, int len) throws Exception;
}
