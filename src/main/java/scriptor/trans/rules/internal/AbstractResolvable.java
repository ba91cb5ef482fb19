/*
 * Base for resolvable model elements that hold a name, documentation, a resolve error and property
 * listeners, while leaving most state to a parent container. Errors flow through setLastError,
 * which stores the error, writes or removes workspace problem markers on the resources from
 * getMarkableResources, asks the container to recompute its child error and fires a "lastError"
 * event; getLastError rebuilds a missing error from existing markers. Modified, read-only, closing
 * and clear-permission questions go to the container, and a null container means the element
 * counts as removed. Every property change reaches the shared resolve manager, but local listeners
 * hear it only while the manager allows access checks.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Manageable;
import com.mia.common.Resolvable;
import com.mia.common.ResolveException;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.NameAware;
import scriptor.trans.rules.StaticNameProvider;
import scriptor.trans.rules.TypedResolveException;

public abstract class AbstractResolvable implements Resolvable, Comparable<Object> {

	/**
	 * Supplies the name; each rename replaces it with a fixed-name provider, and it defaults to
	 * NameAware.EMPTY when first read while unset.
	 */
	private NameAware nameProvider;

	/**
	 * Stays null until first read, when getDocumentation turns it into an empty string.
	 */
	private String documentation;

	/**
	 * Raw flag only; isResolvable also requires that the container is not closing.
	 */
	private boolean isResolvable;

	/**
	 * Cached error; getLastError may fill it from existing markers.
	 */
	private ResolveException lastError;

	/**
	 * Parent element; null means removed, and most checks and delegations then do nothing.
	 */
	private ResolvableContainer container;

	/**
	 * Read by canClearLastError only while the element has no container; otherwise the container
	 * decides.
	 */
	private boolean canClearLastError;

	/**
	 * Created on first listener; iteration works on a snapshot, so a listener may remove itself
	 * while an event is being delivered.
	 */
	private List<PropertyChangeListener> listeners;

	private final TransformationResolveManager resolveManager;

	/**
	 * Elements start not resolvable, so access checks and error lookup stay inactive until
	 * setResolvable(true) is called.
	 */
	protected AbstractResolvable(TransformationResolveManager resolveManager,
			ResolvableContainer container) {
		super();
		this.resolveManager = resolveManager;
		this.setContainer(container);
		this.setResolvable(false);
		this.setCanClearLastError(true);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (this.listeners == null) {
			this.listeners = new CopyOnWriteArrayList<PropertyChangeListener>();
		}
		// Duplicates are kept, so a listener added twice is notified twice.
		this.listeners.add(l);
	}

	protected void basicSetName(String newName) {
		// Discards any custom provider installed through setNameProvider.
		this.nameProvider = new StaticNameProvider(newName);
	}

	public void checkCanModify() {
		// Only resolvable, attached elements are checked, and only while the manager allows
		// checks; the container's own check does the actual test.
		if (this.isResolvable() && this.getResolveManager().canCheckAccess()) {
			// If the MiaElement is removed, it can't check if it can be
			// modified
			// If not resolvable, can be modified and then de check is useless
			if (!this.isRemoved()) {
				this.getContainer().checkCanModify();
			}
		}
	}

	public void checkCanEdit() {
		if (this.isResolvable() && this.getResolveManager().canCheckAccess()) {
			// If the MiaElement is removed, it can't check if it can be
			// modified
			// If not resolvable, can be edit and then de check is useless
			if (!this.isRemoved()) {
				this.getContainer().checkCanEdit();
			}
		}
	}
	
	/**
	 * Orders by name through toString, so renaming an element changes its position in any sorted
	 * collection; a null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(Object object) {
		return this.toString().compareTo(object.toString());
	}

	@Override
	public abstract void cut();

	/**
	 * The manager always receives the event, with resolvableProperty telling it whether resolution
	 * is affected; local listeners come first and only when access checks are enabled.
	 */
	protected final void firePropertyChanged(
			String propertyName,
			boolean resolvableProperty,
			Object oldValue,
			Object newValue) {
		final PropertyChangeEvent event = new PropertyChangeEvent(
				this,
				propertyName,
				oldValue,
				newValue);
		if (this.getResolveManager().canCheckAccess()
				&& this.getListeners() != null) {
			for (final PropertyChangeListener listener : this.getListeners()) {
				listener.propertyChange(event);
			}
		}
		this.getResolveManager()
				.propertyChanged(event, resolvableProperty);
	}

	public ResolvableContainer getContainer() {
		return this.container;
	}

	public String getDocumentation() {
		if (this.documentation == null) {
			this.documentation = "";
		}
		return this.documentation;
	}

	@Override
	public abstract String getKind();

	@Override
	public abstract String getKinds();

	protected ResolveException basicGetLastError() {
		return lastError;
	}
	
	@Override
	public ResolveException getLastError() {
		// Removed elements, non-resolvable ones and those whose container is running report no
		// error.
		if (this.isResolvable() && !this.isRemoved() && !this.getContainer().isRunning()) {
			// Read-only elements return only what was cached; writable ones rebuild a missing
			// error from markers, and a CoreException is logged and treated as no error.
			if (lastError == null && !this.isReadOnly()) {
				ResolveException error = null;
				try {
					error = this.retrieveLastErrorFromMarkableResources();
				} catch (final CoreException ex) {
					MiaStudioLogger.logError(
							ex,
							MiaTransformationPlugin.getDefault());
				}
				if (error != null) {
					// Going through setLastError finds the marker that already carries this
					// message, so no duplicate marker is created, and it also refreshes the
					// container and fires "lastError".
					this.setLastError(error);
				}
			}
			return this.lastError;
		}
		return null;
	}

	private List<PropertyChangeListener> getListeners() {
		return this.listeners;
	}

	@Override
	public String getName() {
		// Never returns null; an unset or null-returning provider yields an empty string.
		String result = this.getNameProvider().getName();
		if (result == null) {
			result = "";
		}
		return result;
	}

	public NameAware getNameProvider() {
		if(this.nameProvider == null) {
			this.nameProvider = NameAware.EMPTY;
		}
		return nameProvider;
	}
	
	public void setNameProvider(final NameAware nameProvider) {
		this.nameProvider = nameProvider;
	}
	
	@Override
	public final TransformationResolveManager getResolveManager() {
		return this.resolveManager;
	}

	protected final void hasBeenModified() {
		this.setModified(true);
	}

	@Override
	public boolean hasError() {
		// Goes through getLastError, so it may read markers from the workspace.
		if (this.getLastError() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Has a warning only if it has an error also
	 */
	public boolean hasWarning() {
		if (this.hasError() && this.getLastError().isWarning()) {
			return true;
		}
		return false;
	}

	public boolean isDocumentable() {
		this.hashCode();
		return true;
	}

	@Override
	public boolean isModified() {
		// Modified state lives in the container; removed elements, or any element while checks are
		// disabled, report unmodified.
		if (this.getResolveManager().canCheckAccess() && !this.isRemoved()) {
			return this.getContainer().isModified();
		}
		return false;
	}

	@Override
	public boolean isRemoved() {
		if (this.getContainer() == null) {
			// it's simpler and more flexible than
			// this.getContainer().getResolvables().contains(this);
			return true;
		}
		return false;
	}

	@Override
	public boolean isResolvable() {
		// A closing container makes the element unresolvable whatever its own flag says.
		if (this.isResolvable && !this.isClosing()) {
			return true;
		}
		return false;
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (this.getListeners() != null) {
			this.getListeners().remove(l);
		}
	}

	/**
	 * Passing null is how an element becomes removed.
	 */
	final void setContainer(ResolvableContainer container) {
		this.container = container;
	}

	public boolean setDocumentation(String documentation) {
		// Compares with getDocumentation, which maps null to "", so on a fresh element
		// setDocumentation("") returns false and fires nothing; the access check runs only for
		// real changes.
		if (this.getDocumentation().equals(documentation)) {
			return false;
		}
		this.checkCanModify();
		final String oldDocumentation = this.documentation;
		this.documentation = documentation;
		// Reported as a non-resolvable property, so it does not affect resolution.
		this.firePropertyChanged(
				"documentation", // $NON-NLS-1$
				false,
				oldDocumentation,
				documentation);
		this.hasBeenModified();
		return true;
	}

	/**
	 * Should return all markable resources otherwise it won't be possible to delete old error marker.
	 */
	protected List<IResource> getMarkableResources() {
			 return Collections.emptyList();
	}

	/**
	 * Removes every resolution-problem marker, subtypes and whole subtree included, from each
	 * accessible markable resource; skipped while clearing is disallowed or the workspace tree is
	 * locked, and a failure on one resource is logged so the rest are still cleared.
	 */
	public void clearAllResolutionMarkers() {
		if (this.canClearLastError()
				&& !ResourcesPlugin.getWorkspace().isTreeLocked()) {
			for (IResource resource : this.getMarkableResources()) {
				if (resource != null && resource.isAccessible()) {
					try {
						resource.deleteMarkers(
								"com.mia.studio.kernel.resolution_problem",
								true,
								IResource.DEPTH_INFINITE);
					} catch (final CoreException ex) {
						MiaStudioLogger.logError(
								ex,
								MiaTransformationPlugin.getDefault());
					}
				}
			}
		}
	}

	/**
	 * Removes kernel problem markers but keeps those whose exact type is resolution_problem; a
	 * CoreException stops the work on that resource only.
	 */
	public void clearAllJavaMarkers() {
		if (this.canClearLastError()
				&& !ResourcesPlugin.getWorkspace().isTreeLocked()) {
			for (IResource resource : this.getMarkableResources()) {
				if (resource != null && resource.isAccessible()) {
					try {
						for (final IMarker marker : resource.findMarkers(
								"com.mia.studio.kernel.problem",
								true,
								IResource.DEPTH_INFINITE)) {
							if (!"com.mia.studio.kernel.resolution_problem"
									.equals(marker.getType())) {
								marker.delete();
							}
						}
					} catch (final CoreException ex) {
						MiaStudioLogger.logError(
								ex,
								MiaTransformationPlugin.getDefault());
					}
				}
			}
		}
	}

	/**
	 * For each resource, deletes only the first resolution marker whose message equals the error's
	 * message; other markers with that message stay, and a CoreException propagates to the caller.
	 */
	protected void clearErrorMarker(ResolveException error)
			throws CoreException {
		if (error == null) {
			return;
		}
		for (IResource resource : this.getMarkableResources()) {
			if (resource != null && resource.isAccessible()) {
				IMarker match = null;
				for (IMarker marker : resource.findMarkers(
						"com.mia.studio.kernel.resolution_problem",
						true,
						IResource.DEPTH_INFINITE)) {
					String message = marker
							.getAttribute(
									IMarker.MESSAGE,
									null);
					if (message != null && message.equals(error.getMessage())) {
						match = marker;
						break;
					}
				}
				if (match != null) {
					match.delete();
				}
			}
		}
	}

	/**
	 * Creates a marker only where no problem marker, subtypes included, already carries the
	 * error's message, so repeated calls for the same error add nothing.
	 */
	protected void createErrorMarkers(ResolveException error)
			throws CoreException {
		if (error == null) {
			return;
		}
		for (IResource resource : this.getMarkableResources()) {
			if (resource.isAccessible()) {
				IMarker match = null;
				for (IMarker marker : resource.findMarkers(
						"com.mia.studio.kernel.problem",
						true,
						IResource.DEPTH_INFINITE)) {
					String message = marker
							.getAttribute(
									IMarker.MESSAGE,
									null);
					if (message != null && message.equals(error.getMessage())) {
						match = marker;
						break;
					}
				}
				if (match == null) {
					if (error instanceof TypedResolveException) {
						((TypedResolveException) error).mark(resource);
					} else {
						IActionCompiler.INSTANCE
								.createResolutionProblemMarker(
										resource,
										error,
										Long.MIN_VALUE);
					}
				}
			}
		}
	}

	/**
	 * Resources are scanned in order; on the first accessible one holding any kernel problem
	 * marker, the last marker iterated decides the result and later resources are ignored. With
	 * markers [java, resolution] that result is a project error carrying the resolution marker's
	 * line number, or 0 when that marker has none.
	 */
	protected ResolveException retrieveLastErrorFromMarkableResources()
			throws CoreException {
		ResolveException result = null;
		for (IResource resource : this.getMarkableResources()) {
			if (resource.isAccessible()) {
				for (final IMarker marker : resource.findMarkers(
						"com.mia.studio.kernel.problem",
						true,
						IResource.DEPTH_INFINITE)) {
					final String message = marker
							.getAttribute(
									IMarker.MESSAGE,
									null);
					final int lineNumber = marker
							.getAttribute(
									IMarker.LINE_NUMBER,
									0);
					if ("com.mia.studio.kernel.resolution_problem"
							.equals(marker.getType())) {
						result = TypedResolveException
								.newProjectError(
										this,
										message);
						result.setLineNumber(lineNumber);
					} else {
						result = TypedResolveException
								.newJavaError(
										this,
										message);
					}
				}
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Removed elements ignore the call. While the container runs, the error is stored and a
	 * non-null one is thrown to stop execution, with no markers or events. A writable element
	 * asked to clear its error removes resolution markers when allowed and otherwise keeps its old
	 * error. An error equal to the cached one only re-creates markers and refreshes the container.
	 * Read-only elements get no marker work.
	 */
	protected void setLastError(ResolveException error) {
		if (this.isRemoved()) {
			return;
		}
		if (this.getContainer().isRunning()) {
			// While the container is running, stop at the first error found
			// instead of managing child errors
			this.lastError = error;
			if(error != null) {
				// Stop the execution here with an exception
				throw error; 
			}
			return;
		}
		boolean readOnly = this.isReadOnly();
		if(!readOnly) {
			if (error == null) {
				if (this.canClearLastError()) {
					this.clearAllResolutionMarkers();
				} else {
					return;
				}
			}
			// Clearing an already clear error stops here, after the resolution markers have been
			// wiped.
			if (this.lastError == null && error == null) {
				return;
			}
			if (this.lastError != null && error != null) {
				if (this.lastError.equals(error)) {
					this.createMarkerAndUpdateChildError();
					return;
				}
			}
		}
		final ResolveException oldValue = this.lastError;
		this.lastError = error;
		if (readOnly) {
			// Read-only elements get no error markers
			this.updateContainerLastError();
		} else {
			this.createMarkerAndUpdateChildError();
		}
		// Checked both ways so changes to or from null fire, while equal but distinct errors do
		// not.
		if ((this.lastError != null && !this.lastError.equals(oldValue))
				|| (oldValue != null && !oldValue.equals(this.lastError))) {
			this.firePropertyChanged(
					"lastError", // $NON-NLS-1$
					true,
					oldValue,
					this.lastError);
		}
	}

	/**
	 * A marker failure is logged and the container is still refreshed, so its child error matches
	 * lastError.
	 */
	protected void createMarkerAndUpdateChildError() {
		try {
			this.createErrorMarkers(this.lastError);
		} catch (final CoreException ex) {
			MiaStudioLogger
					.logError(
							ex,
							MiaTransformationPlugin.getDefault());
		}
		this.updateContainerLastError();
	}
	
	/**
	 * Should be called after setLastError
	 */
	protected void updateContainerLastError() {
		// The container recomputes its own error from its children.
		if (!this.isRemoved()) {
			this.getContainer()
					.updateChildError();
		}
	}

	protected void setModified(boolean modified) {
		if (this.getResolveManager().canCheckAccess() && !this.isRemoved()) {
			this.getContainer()
					.setModified(
							modified);
		}
	}

	protected boolean setName(String name) {
		// getName never returns null, so an unnamed element given "" counts as unchanged and
		// returns false without an access check.
		final String oldValue = this.getName();
		if (oldValue != null && oldValue.equals(name)) {
			return false;
		}
		this.checkCanModify();
		this.basicSetName(
				name);
		// Reported as a resolvable property because names take part in resolution.
		this.firePropertyChanged(
				"name", // $NON-NLS-1$
				true,
				oldValue,
				name);
		this.hasBeenModified();
		return true;
	}

	/**
	 * Sets the isResolvable property.
	 */
	public void setResolvable(boolean isResolvable) {
		this.isResolvable = isResolvable;
	}

	@Override
	public String toString() {
		return this.getName();
	}
	
	protected final void notifyAddition(Manageable addedElement) {
		this.firePropertyChanged("added", true, null, addedElement);
	}

	/**
	 * Delegates to the container when there is one.
	 */
	public boolean canClearLastError() {
		// Calling setCanClearLastError on an attached element has no effect here;
		// basicCanClearLastError returns the raw flag.
		boolean result = false;
		if (this.getContainer() == null) {
			result = this.canClearLastError;
		} else {
			result = this.getContainer()
					.canClearLastError();
		}
		return result;
	}

	protected boolean basicCanClearLastError() {
		return this.canClearLastError;
	}

	public void setCanClearLastError(boolean clear) {
		this.canClearLastError = clear;
	}

	public void clearError(boolean javaOnly) {
		// Reads the cached error without the marker lookup; with javaOnly only a Java error is
		// cleared, and clearing goes through setLastError so its marker and container rules apply.
		if (!javaOnly
				|| TypedResolveException
						.isJavaError(this.basicGetLastError())) {
			this.setLastError(null);
		}
	}

	public boolean isReadOnly() {
		// A detached element is treated as writable.
		boolean readOnly = false;
		if (this.getContainer() != null) {
			readOnly = this.getContainer()
					.isReadOnly();
		}
		return readOnly;
	}

	public boolean isClosing() {
		// A detached element is never closing.
		boolean closing = false;
		if (this.getContainer() != null) {
			closing = this.getContainer()
					.isClosing();
		}
		return closing;
	}

	/**
	 * Return true if potentialDescendantElement is a descendant of
	 * potentialAncestorElement
	 */
	public static boolean isDescendant(
			Resolvable potentialAncestorElement,
			final Resolvable potentialDescendantElement) {
		// An element counts as its own descendant. The walk climbs container links, a visited list
		// stops it on cycles, and a parent that is not an AbstractResolvable is compared once
		// before the walk ends. Example: D inside C inside A gives false for C's check, then true
		// when A is reached. A null ancestor always gives false.
		boolean result = potentialAncestorElement != null
				&& potentialAncestorElement.equals(
					potentialDescendantElement);
		Resolvable parent = null;
		if (potentialDescendantElement instanceof AbstractResolvable) {
			parent = ((AbstractResolvable) potentialDescendantElement).getContainer();
		} else if (potentialDescendantElement instanceof AbstractResolvableContext) {
			parent = ((AbstractResolvableContext) potentialDescendantElement).getContainer();
		}
		final List<Resolvable> ancestor = new ArrayList<Resolvable>();
		while (!result) {
			if (parent == null || ancestor.contains(parent)) {
				break;
			}
			ancestor.add(parent);
			result = parent.equals(potentialAncestorElement);
			if (parent instanceof AbstractResolvable) {
				parent = ((AbstractResolvable) parent).getContainer();
			} else {
				break;
			}
		}
		return result;
	}

}
