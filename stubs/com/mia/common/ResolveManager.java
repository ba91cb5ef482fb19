// Stand-in for the maker's com.mia.common module (not served by any registry): keeps the dependencies and references between Resolvables.
package com.mia.common;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;

public interface ResolveManager {

	void add(Resolvable object);

	void remove(Resolvable object);

	void clear();

	boolean isEmpty();

	boolean canCheckAccess();

	void setCanCheckAccess(boolean canCheckAccess);

	void addReference(ResolvableReference reference);

	void removeReferences(Resolvable client);

	Iterator<ResolvableReference> getReferencesFrom(Resolvable client);

	Iterator<ResolvableReference> getReferencesTo(Resolvable supplier);

	void propertyChanged(PropertyChangeEvent event, boolean isResolvableProperty);
}
