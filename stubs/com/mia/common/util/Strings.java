// Stand-in for the maker's com.mia.common module (not served by any registry): string helpers.
package com.mia.common.util;

public final class Strings {

	private Strings() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Replaces the Java escape sequences of <code>s</code> (\b \t \n \f \r \" \' \\, octal and
	 * \\uXXXX) by the characters they stand for.
	 *
	 * @throws IllegalArgumentException on an unknown or unfinished escape sequence
	 */
	public static String unescape(String s) {
		if (s == null || s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder result = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c != '\\') {
				result.append(c);
				continue;
			}
			if (i >= s.length()) {
				throw new IllegalArgumentException("Unfinished escape sequence at the end of \"" + s + "\"");
			}
			c = s.charAt(i++);
			switch (c) {
			case 'b': result.append('\b'); break;
			case 't': result.append('\t'); break;
			case 'n': result.append('\n'); break;
			case 'f': result.append('\f'); break;
			case 'r': result.append('\r'); break;
			case '"': result.append('"'); break;
			case '\'': result.append('\''); break;
			case '\\': result.append('\\'); break;
			case 'u': {
				while (i < s.length() && s.charAt(i) == 'u') {
					i++;
				}
				if (i + 4 > s.length()) {
					throw new IllegalArgumentException("Unfinished unicode escape in \"" + s + "\"");
				}
				try {
					result.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Invalid unicode escape \"\\u" + s.substring(i, i + 4) + "\" in \"" + s + "\"");
				}
				i += 4;
				break;
			}
			default:
				if (c >= '0' && c <= '7') {
					// up to three octal digits, at most \377
					int value = c - '0';
					int max = c <= '3' ? 2 : 1;
					for (int n = 0; n < max && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7'; n++) {
						value = value * 8 + (s.charAt(i++) - '0');
					}
					result.append((char) value);
				} else {
					throw new IllegalArgumentException("Invalid escape sequence \"\\" + c + "\" in \"" + s + "\"");
				}
			}
		}
		return result.toString();
	}
}
