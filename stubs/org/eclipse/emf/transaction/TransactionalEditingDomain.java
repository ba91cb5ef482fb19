// Stand-in for org.eclipse.emf.transaction (the served 1.1.0 of 2007 needs org.eclipse.emf.validation 1.x, hence a com.ibm.icu 3.x bundle that no registry serves, so it cannot resolve in the platform): an editing domain whose command stack runs commands in transactions.
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Lacks EMF's transaction methods.
 */
public interface TransactionalEditingDomain extends EditingDomain {
}
