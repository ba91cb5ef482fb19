// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): the import clauses of generated action sources.
package com.mia.studio.kernel.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ImportSet {

	private final List<String> fImports;

	public ImportSet(Collection<String> imports) {
		fImports = Collections.unmodifiableList(new ArrayList<String>(imports));
	}

	/**
	 * Single-type ("a.b.C") and on-demand ("a.b.*") clauses, in their given order.
	 */
	public List<String> getImports() {
		return fImports;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ImportSet && fImports.equals(((ImportSet) obj).fImports);
	}

	@Override
	public int hashCode() {
		return fImports.hashCode();
	}

	@Override
	public String toString() {
		return fImports.toString();
	}
}
