// Stand-in for the maker's com.mia.common module (not served by any registry): a problem found in a source text.
package com.mia.common;

public interface ISourceProblem {

	String getMessage();

	int getLineNumber();
}
