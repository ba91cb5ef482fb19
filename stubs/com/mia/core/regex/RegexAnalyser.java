// Stand-in for the maker's com.mia.core module (not served by any registry): regular expression search with java.util.regex.
package com.mia.core.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexAnalyser {

	private RegexAnalyser() {
	}

	private static Pattern compile(String regex, boolean caseSensitive) {
		return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/** True when the whole text matches the expression. */
	public static boolean isMatching(String regex, String text, boolean caseSensitive) {
		return compile(regex, caseSensitive).matcher(text).matches();
	}

	/** The matches of the expression in the text, in order; only the first one if firstOnly. */
	public static List<RegexMatch> search(String regex, String text, boolean caseSensitive, boolean firstOnly) {
		List<RegexMatch> matches = new ArrayList<RegexMatch>();
		Matcher matcher = compile(regex, caseSensitive).matcher(text);
		while (matcher.find()) {
			matches.add(new RegexMatch(matcher.start(), matcher.group()));
			if (firstOnly) {
				break;
			}
		}
		return matches;
	}
}
