/*
 * Base node of the trace tree. Each step holds the object it evaluated, a link to its parent and
 * its child steps. Children are stored compactly as nothing, one step, or a list. Errors are found
 * by searching depth-first through the step and its children. A step counts as removed once it has
 * no parent or its evaluated object reports itself removed.
 */
package scriptor.trans.trace;

import com.mia.common.Manageable;
import com.mia.common.Resolvable;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.common.StorableElement;

public abstract class TraceStep implements Manageable, StorableElement {

	private Resolvable evaluatedObject;
	private TraceStep parent;
	/**
	 * Holds null, one TraceStep, or a List of them; getSubsteps hides which form is used.
	 */
	private Object substeps;
	
	public static final String kind() {
		return Trace.kind()+" step";
	}
	
	public static final String kinds() {
		return Trace.kind()+" steps";
	}
	
	TraceStep(Resolvable evaluatedObject) {
		this.evaluatedObject = evaluatedObject;
	}

	public Resolvable getEvaluatedObject() {
		return this.evaluatedObject;
	}
	
	public boolean canBeSaved() {
		return !this.isRemoved();
	}

	public File getFile() {
		return null;
	}

	public boolean isIgnorable() {
		return false;
	}

	@SuppressWarnings("unchecked")
	protected void addSubstep(TraceStep step) {
		if (this.substeps == null) {
			this.substeps = step;
		} else if (this.substeps instanceof List) {
			((List)this.substeps).add(step);
		} else {
			List newValue = new ArrayList(2);
			newValue.add(this.substeps);
			newValue.add(step);
			this.substeps = newValue;
		}
		step.parent = this;
	}

	Throwable getLocalError() {
		return null;
	}
	
	/**
	 * Checks this step's own error first, then each child in order, depth-first, and returns the
	 * first error it finds.
	 */
	public final Throwable getError() {
		Throwable error = this.getLocalError();
		if (error != null) return error;
		for (Iterator i=this.getSubsteps().iterator(); i.hasNext(); ) {
			TraceStep step = (TraceStep)i.next();
			error = step.getError();
			if (error != null) return error;
		}
		return null;
	}

	public TraceStep getParent() {
		return this.parent;
	}

	@SuppressWarnings("unchecked")
	public List getSubsteps() {
		// The empty and singleton views are read-only; only the List form returned here is the
		// live store.
		if (this.substeps == null) return Collections.EMPTY_LIST;
		if (this.substeps instanceof List) return (List)this.substeps;
		return Collections.singletonList(this.substeps);
	}

	public boolean hasError() {
		if (this.getError() != null) return true;
		return false;
	}

	public boolean hasParent() {
		if (this.getParent() != null) return true;
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Nothing
	}

	public String getKind() {
		return kind();
	}

	public String getKinds() {
		return kinds();
	}

	public String getQualifiedName() {
		return this.getName();
	}

	/**
	 * A step with no parent, including a root step, counts as removed, so canBeSaved returns false
	 * for it.
	 */
	public boolean isRemoved() {
		if (this.hasParent() && 
				(this.getEvaluatedObject() == null || !this.getEvaluatedObject().isRemoved()))
			return false;
		return true;
	}

	public boolean isLeaf() {
		if (this.substeps != null && !this.getSubsteps().isEmpty())
			return false;
		return true;
	}

	/**
	 * After detaching, the parent is set to null so isRemoved becomes true and any later call
	 * returns early.
	 */
	public void remove() {
		if (this.isRemoved()) return;
		if (this.hasParent()) {
			this.getParent().remove(this);
			this.parent = null;
		}
	}

	private void remove(TraceStep child) {
		if (this.substeps == null) return;
		// When only one child is stored, it is cleared without being compared to the child passed
		// in.
		if (this.substeps instanceof List) ((List)this.substeps).remove(child);
		else substeps = null;
	}


	public void removePropertyChangeListener(PropertyChangeListener l) {
		// Nothing
	}

	public String toString() {
		return this.getName();
	}

	public void cut() {
		throw new UnsupportedOperationException();
	}

	public boolean isModified() {
		return false;
	}
	
}
