package IxveZo;

import java.nio.charset.Charset;

/**
 * Encodes text in a charset given by its MySQL or Java name.
 */
class CharsetUtil {
	public static byte[] encode(String text, String charsetName) {
		CharsetInfo info = CharsetInfo.forName(charsetName);
		Charset charset = info != null ? Charset.forName(info.getName()) : Charset.forName(charsetName);
		return text == null ? new byte[0] : text.getBytes(charset);
	}
}
