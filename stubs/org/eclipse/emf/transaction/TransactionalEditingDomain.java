// Stand-in for org.eclipse.emf.transaction (not served by any registry): an editing domain whose command stack runs commands in transactions.
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.domain.EditingDomain;

public interface TransactionalEditingDomain extends EditingDomain {
}
