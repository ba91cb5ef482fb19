// Stand-in for org.eclipse.emf.transaction (the served 1.1.0 of 2007 needs org.eclipse.emf.validation 1.x, hence a com.ibm.icu 3.x bundle that no registry serves, so it cannot resolve in the platform): a command whose work is doExecute(), run on the domain's resource set directly.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return domain != null;
	}

	@Override
	public void execute() {
		// Unlike EMF's, nothing is recorded here, so no undo.
		doExecute();
	}

	@Override
	public boolean canUndo() {
		// The changes are made on the resource set directly and are not recorded.
		return false;
	}

	@Override
	public void redo() {
		throw new UnsupportedOperationException("Changes of a recording command are not recorded");
	}
}
