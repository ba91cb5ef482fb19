// Stand-in for the maker's com.mia.core module (not served by any registry): one match of a regular expression.
package com.mia.core.regex;

public class RegexMatch {

	private final int beginOffset;
	private final String text;

	public RegexMatch(int beginOffset, String text) {
		this.beginOffset = beginOffset;
		this.text = text;
	}

	public int getBeginOffset() {
		return beginOffset;
	}

	public String getText() {
		return text;
	}
}
