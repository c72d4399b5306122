package IxveZo;

import java.util.regex.Pattern;

/**
 * Wildcard filters of names: '*' any run of characters, '?' one character, any case.
 */
final class WildcardMatcher {
	private WildcardMatcher() {
	}

	static boolean matches(String value, String glob) {
		StringBuilder re = new StringBuilder();
		for (char c : glob.toCharArray()) {
			re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
	}
}
