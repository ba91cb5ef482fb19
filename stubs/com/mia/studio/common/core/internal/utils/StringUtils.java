// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): string helpers.
package com.mia.studio.common.core.internal.utils;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static int countMatches(String text, String sub) {
		if (isEmpty(text) || isEmpty(sub)) {
			return 0;
		}
		int count = 0;
		for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length())) {
			count++;
		}
		return count;
	}

	public static int countMatches(String text, char c) {
		int count = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			if (text.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Replaces every occurrence of <code>search</code>; a null text is returned as is.
	 */
	public static String replace(String text, String search, String replacement) {
		if (isEmpty(text) || isEmpty(search) || replacement == null) {
			return text;
		}
		return text.replace(search, replacement);
	}
}
