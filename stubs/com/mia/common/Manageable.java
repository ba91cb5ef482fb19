// Stand-in for the maker's com.mia.common module (not served by any registry): an element the studio can name, list and remove.
package com.mia.common;

public interface Manageable {

	String getKind();

	String getKinds();

	String getName();

	String getQualifiedName();

	boolean isModified();

	boolean isRemoved();

	void remove();

	void cut();
}
