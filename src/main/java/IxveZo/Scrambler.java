package IxveZo;

/**
 * A cipher transform (like .NET's ICryptoTransform): doFinal runs the input and handles the padding.
 */
interface Scrambler {
	byte[] doFinal(byte[] in, int off, int len) throws Exception;
}
