/*
 * Tracks which model objects must be re-resolved when another object changes, and which references
 * point from clients to suppliers. Three lazily created maps hold this state: supplier to
 * structurally dependent clients, client to the references it makes, and supplier to the
 * references aimed at it. Calls to add, remove and propertyChanged update these maps and then
 * re-resolve the affected objects and references. While access checking is switched off,
 * resolutions go into a ResolutionSession and are replayed once it is switched back on. Subclasses
 * decide which objects are suppliers or linkers and record the structural dependencies.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;
import com.mia.common.ResolvableReference;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.Platform;

import scriptor.trans.Scriptor;
import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.CompilableService;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.ScenarioElement;
import scriptor.trans.rules.Service;

/**
 * 
 * Base resolve manager to check and resolve resolvable and references on model
 * change.
 * 
 */
abstract class AbstractResolveManager implements TransformationResolveManager {
    /** Scriptor reached by this manager */
    private Scriptor scriptor;

    /** Map object -> list of objects depending on it. */
    private Map<Resolvable, Set<Resolvable>> structuralDependencies;

    /**
     * Keyed by client and also by the client's ProjectUnit, so one reference can sit in two value
     * sets; getAllDynamicalReferences merges them through a HashSet.
     */
    private Map<Resolvable, Set<ResolvableReference>> clientToReferencesMap;
    /**
     * Only acknowledgeSupplier fills this map, always with CopyOnWriteArraySet values, so
     * iterators over it are snapshots that tolerate removal during a loop.
     */
    private Map<Resolvable, Set<ResolvableReference>> supplierToReferencesMap;
    /**
     * Synchronized set; getPotentialReferencesTo still copies it under the manager lock before
     * iterating.
     */
    private Set<CompilableService> compilableServices;
    /**
     * One shared listener instance, added to each AbstractResolvableReference in addReference and
     * removed again in removeReferences.
     */
    private final PropertyChangeListener fSupplierChangeListener;
    /**
     * When false, resolve() queues objects in the session instead of resolving them at once.
     */
    private boolean canCheckAccess;

    /**
     * Created on first use by getResolutionSession.
     */
    private ResolutionSession fResolutionSession;

    /**
     * This class is in charge of delaying the resolution of objects while
     * {@link AbstractResolveManager#canCheckAccess()} returns <code>false</code>.
     * 
     */
    class ResolutionSession implements Comparator<Resolvable> {

        /** Set of objects to be resolved ordered according supplier dependencies */
        private final Set<Resolvable> fObjectsToResolve = new TreeSet<Resolvable>(this);

        /** Indicate if the ResolutionSession is currently running */
        private boolean fRunning = false;

        public ResolutionSession() {
            super();
        }

        /**
         * Queues a resolvable for being resolved. Queued elements are resolved only
         * when {@link ResolutionSession#start()} is launched.
         * 
         * @param resolvable the element to be resolved.
         */
        public void queue(Resolvable resolvable) {
            // Locks the session rather than the manager; the manager's resolve also holds its own
            // lock around this call.
            synchronized (this) {
                if (!isReadOnly(resolvable)) {
                    fObjectsToResolve.add(resolvable);
                    // Only direct dependents are queued here, because start resolves each entry
                    // alone and does not follow dependencies the way the manager's resolve does.
                    fObjectsToResolve.addAll(getStructuralDependencies(resolvable));
                }
            }
        }

        /**
         * Removes an object from this session.
         * 
         * @param object the object to be removed.
         */
        public void remove(Resolvable object) {
            synchronized (this) {
                fObjectsToResolve.remove(object);
            }
        }

        /**
         * Resets this session.
         */
        public void reset() {
            synchronized (this) {
                fObjectsToResolve.clear();
            }
        }

        /**
         * Indicate if this session is currently running.
         * 
         * @return <code>true</code> if this session is currently running,
         *         <code>false</code> otherwise.
         */
        public boolean isRunning() {
            return fRunning;
        }

        /**
         * Launch the resolution for all objects queued in this session.
         */
        public void start() {
            // Set before the lock is taken, so isRunning can report true while another thread
            // still holds the session.
            fRunning = true;
            try {
                synchronized (this) {

                    // Walks the set in comparator order; an entry removed from the model or made
                    // unresolvable after queuing is skipped.
                    for (Resolvable resolvable : fObjectsToResolve) {
                        if (resolvable.isResolvable() && !resolvable.isRemoved()
                                && !isReadOnly(resolvable)) {
                            resolvable.resolve();
                        }
                    }
                    // Cleared only after the walk, so an object resolved once is not replayed on
                    // the next start.
                    fObjectsToResolve.clear();
                }
            }
            finally {
                // Reset in finally so a resolve() that throws does not leave the session marked as
                // running.
                fRunning = false;
            }
        }

        /**
         * Check if a resolvable is read only.
         * 
         * @return <code>true</code> if the resolvable is read only.
         */
        private boolean isReadOnly(Resolvable resolvable) {
            // Only AbstractResolvable carries a read-only flag; any other Resolvable counts as
            // writable.
            if (resolvable instanceof AbstractResolvable
                    && ((AbstractResolvable) resolvable).isReadOnly()) {
                return true;
            }
            return false;
        }

        @SuppressWarnings("boxing")
        public int compare(Resolvable o1, Resolvable o2) {
            // Unrelated pairs never return 0, so the TreeSet keeps both instead of dropping one as
            // a duplicate. A newly queued object sorts after them, so unrelated objects are resolved
            // in the order they were queued (service sets, rule sets, then scenarios as loaded).
            int result = 1;
            Set<Resolvable> dep1 = getStructuralDependencies(o1);
            Set<Resolvable> dep2 = getStructuralDependencies(o2);
            // o2 depends on o1, so o1 is the supplier and sorts before o2, as resolve() takes a
            // supplier before its dependents.
            if (dep1.contains(o2)) {
                result = -1;
            }
            else if (dep2.contains(o1)) {
                result = 1;
            }
            else if (o1.equals(o2)) {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Keeps the supplier map in step when a reference's "supplier" property changes: the reference
     * leaves the old supplier's set and joins the new one's.
     */
    class SupplierChangeListener implements PropertyChangeListener {
        /*
         * (non-Javadoc)
         * @see
         * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
         * )
         */
        @SuppressWarnings("synthetic-access")
        public void propertyChange(PropertyChangeEvent evt) {
            // Other property names are ignored, though the listener is only registered for
            // "supplier".
            if ("supplier".equals(evt.getPropertyName())) {
                Resolvable oldSupplier = (Resolvable) evt.getOldValue();
                Resolvable newSupplier = (Resolvable) evt.getNewValue();
                // First unacknowledge old supplier
                Map<Resolvable, Set<ResolvableReference>> map = getReferencesSupplierMap();
                // A null old supplier means the reference had no supplier before, so nothing needs
                // removing.
                if (oldSupplier != null) {
                    Set<ResolvableReference> references = map.get(oldSupplier);
                    if (references != null) {
                        if (Platform.inDebugMode()) {
                            DebugUtils.debug(MiaTransformationPlugin.getDefault(),
                                    "[{2}] Removing references from \"{0}\" to {1}", //$NON-NLS-1$
                                    evt.getSource(), new Object[] { oldSupplier,
                                            AbstractResolveManager.this.getClass().getSimpleName() });
                        }
                        // The event source is the reference whose supplier changed.
                        references.remove(evt.getSource());
                        // Dropping the empty set keeps getReferencesTo from returning a stale
                        // empty entry for a supplier nobody points at.
                        if (references.isEmpty()) {
                            map.remove(oldSupplier);
                        }
                    }
                }
                if (newSupplier != null) {
                    // A null new supplier leaves the reference out of the supplier map until it is
                    // given one.
                    acknowledgeSupplier(newSupplier, (ResolvableReference) evt.getSource());
                }
            }
        }
    }

    /**
     * Create an <code>AbstractResolveManager</code>.
     */
    AbstractResolveManager(Scriptor scriptor) {
        // Only set here; isClosed reports true when this is null.
        this.scriptor = scriptor;
        // Starts enabled, so objects added before any setCanCheckAccess(false) are resolved at
        // once.
        this.canCheckAccess = true;
        this.fSupplierChangeListener = new SupplierChangeListener();
    }

    /**
     * Returns the current resolution session. Creates it if needed.
     * 
     * @return the resolution session to be used for delayed actions.
     */
    private ResolutionSession getResolutionSession() {
        // Lazy creation without a lock; callers in resolve() and setCanCheckAccess hold the
        // manager lock, but remove() does not.
        if (fResolutionSession == null) {
            fResolutionSession = new ResolutionSession();
        }
        return fResolutionSession;
    }

    /**
     * Read by resolve() to choose between resolving now and queuing in the session.
     */
    public boolean canCheckAccess() {
        return canCheckAccess;
    }

    /**
     * Sets whether access constraints are checked.
     * 
     * @param canCheckAccess <code>true</code> to check access constraint,
     *            <code>false</code> otherwise.
     */
    public void setCanCheckAccess(boolean canCheckAccess) {
        // Repeating the same value is ignored, so the session is replayed only on a real transition.
        if (this.canCheckAccess == canCheckAccess) {
            return;
        }
        // The session is started while this lock is held, so queued objects are resolved before
        // any other synchronized manager call runs.
        synchronized (this) {
            this.canCheckAccess = canCheckAccess;
            // Turning access checking back on replays the resolutions deferred while it was off,
            // after a first load as after a unit reloaded into a loaded project.
            if (canCheckAccess) {
                getResolutionSession().start();
            }
        }
    }

    /**
     * Lazy creation; every read and write of the supplier map goes through here.
     */
    protected Map<Resolvable, Set<ResolvableReference>> getReferencesSupplierMap() {
        if (supplierToReferencesMap == null) {
            supplierToReferencesMap = new HashMap<Resolvable, Set<ResolvableReference>>();
        }
        return supplierToReferencesMap;
    }

    /**
     * Steps run in order: register a compilable service, let the subclass record dependencies,
     * mark the object resolvable, resolve it, then refresh references that may now find it.
     */
    public void add(Resolvable object) {
        if (object instanceof CompilableService) {
            addCompilableService((CompilableService) object);
        }
        // Must come before resolve(object) so that its structural dependents are resolved along
        // with it.
        addStructuralDependencies(object);
        // Without this flag, resolve() and the session both skip the object.
        object.setResolvable(true);
        resolve(object);
        // A supplier refreshes only references that depend on it; a linker refreshes those that
        // depend on its supplier.
        if (isReferenceSupplier(object)) {
            updateUnresolvedReferences(object);
        }
        else if (isReferenceLinker(object)) {
            updateUnresolvedReferences(getReferenceLinkerSupplier(object));
        }
    }

    /**
     * Clears all resolvable deps.
     */
    public void clear() {
        // Empties the dependency and reference maps and the service set; the resolution session
        // and the access flag are left as they are.
        synchronized (this) {
            getStructuralDependencies().clear();
            getDynamicalReferences().clear();
            getCompilableServices().clear();
            getReferencesSupplierMap().clear();
        }
    }

    /**
     * The supplier map is not checked, so a manager holding only supplier entries still counts as
     * empty.
     */
    public boolean isEmpty() {
        if (getDynamicalReferences().isEmpty() && getStructuralDependencies().isEmpty()
                && getCompilableServices().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Lazily created synchronized HashSet; adding the same service twice keeps one entry.
     */
    private Set<CompilableService> getCompilableServices() {
        if (compilableServices == null) {
            compilableServices = Collections.synchronizedSet(new HashSet<CompilableService>());
        }
        return compilableServices;
    }

    /**
     * Gets ResolvableReferences going from a Resolvable.
     * 
     * @param client the referencing Resolvable
     * 
     * @return an <code>Iterator</code> on ResolvableReference
     */
    public Iterator<ResolvableReference> getReferencesFrom(Resolvable client) {
        // Returns null for a client that never made a reference; that case becomes an empty
        // iterator.
        Set<ResolvableReference> references = getDynamicalReferences(client);
        if (references == null) {
            return Collections.<ResolvableReference> emptyList().iterator();
        }
        // Iterates a copy, so the caller may add or remove references while looping.
        return new ArrayList<ResolvableReference>(references).iterator();
    }

    /**
     * Gets ResolvableReferences going to a Resolvable.
     * 
     * @param supplier the referenced Resolvable
     * 
     * @return an <code>Iterator</code> on ResolvableReference
     */
    public Iterator<ResolvableReference> getReferencesTo(Resolvable supplier) {
        // Iterates the live CopyOnWriteArraySet, which gives a snapshot of the references at the
        // time of the call.
        Set<ResolvableReference> set = getReferencesSupplierMap().get(supplier);
        if (set == null) {
            set = Collections.emptySet();
        }
        return set.iterator();
    }

    /**
     * Decides whether add, remove and propertyChanged refresh references to the object itself.
     */
    protected abstract boolean isReferenceSupplier(Resolvable object);

    /**
     * Adds a CompilableService bound to this resolve manager.
     * 
     * @param service the CompilableService
     */
    private void addCompilableService(CompilableService service) {
        // The set is already synchronized; this lock also orders the add with clear() and with the
        // copy taken in getPotentialReferencesTo.
        synchronized (this) {
            getCompilableServices().add(service);
        }
    }

    /**
     * Adds a ResolvableReference bound to this resolve manager.
     * 
     * @param reference the ResolvableReference
     */
    public void addReference(ResolvableReference reference) {
        // The lookup happens outside the lock, so two threads adding for one new client could each
        // create a set and the later put wins.
        Set<ResolvableReference> references = getDynamicalReferences(reference.getClient());
        if (references == null) {
            references = new CopyOnWriteArraySet<ResolvableReference>();
            synchronized (this) {
                getDynamicalReferences().put(reference.getClient(), references);
            }
        }
        // Only AbstractResolvableReference exposes listener registration; other references are not
        // followed when their supplier changes.
        if (reference instanceof AbstractResolvableReference) {
            ((AbstractResolvableReference) reference).addPropertyChangeListener("supplier", //$NON-NLS-1$
                    fSupplierChangeListener);
        }
        // A null supplier is accepted and simply not recorded.
        acknowledgeSupplier(reference.getSupplier(), reference);
        references.add(reference);
        // Also files the reference under the client's unit, so unit-level lookups see it.
        addUnitReference(reference);
    }

    /**
     * Example: a Rule calling a Service in another unit lands under the rule's RuleSet in the
     * client map, and the service's unit gets the reference in the supplier map.
     */
    private void addUnitReference(ResolvableReference reference) {
        Resolvable client = reference.getClient();
        ProjectUnit unit = getUnit(client);
        if (unit != null) {
            // Same lazy set creation as addReference, keyed by the unit instead of the client.
            Set<ResolvableReference> references = getDynamicalReferences(unit);
            if (references == null) {
                references = new CopyOnWriteArraySet<ResolvableReference>();
                synchronized (this) {
                    getDynamicalReferences().put(unit, references);
                }
            }
            // The supplier's unit is recorded separately from the supplier itself, so
            // getReferencesTo works for a unit as well as for a single element.
            ProjectUnit supplierUnit = getUnit(reference.getSupplier());
            if (supplierUnit != null) {
                acknowledgeSupplier(supplierUnit, reference);
            }
            references.add(reference);
        }
    }

    /**
     * Rule maps to its RuleSet, Service to its unit and ScenarioElement to its scenario; any other
     * type, or null, yields null.
     */
    private static ProjectUnit getUnit(Resolvable resolvable) {
        ProjectUnit unit = null;
        if (resolvable instanceof Rule) {
            unit = ((Rule) resolvable).getRuleSet();
        }
        else if (resolvable instanceof Service) {
            unit = ((Service) resolvable).getUnit();
        }
        else if (resolvable instanceof ScenarioElement) {
            unit = ((ScenarioElement) resolvable).getScenario();
        }
        return unit;
    }

    /**
     * A reference appears at most once per supplier because the set is a set; a null supplier does
     * nothing.
     */
    protected final void acknowledgeSupplier(Resolvable supplier, ResolvableReference reference) {
        if (supplier != null) {
            Set<ResolvableReference> set = getReferencesSupplierMap().get(supplier);
            if (set == null) {
                set = new CopyOnWriteArraySet<ResolvableReference>();
                getReferencesSupplierMap().put(supplier, set);
            }
            if (Platform.inDebugMode()) {
                DebugUtils.debug(MiaTransformationPlugin.getDefault(),
                        "[{2}] Acknowledging references from \"{0}\" to {1}", reference, //$NON-NLS-1$
                        new Object[] { supplier, getClass().getSimpleName() });
            }
            set.add(reference);
        }
    }

    /**
     * Read-only or non-resolvable objects are skipped entirely, including their dependents.
     */
    protected void resolve(Resolvable object) {
        if (object.isResolvable()
                && (!(object instanceof AbstractResolvable) || !((AbstractResolvable) object)
                        .isReadOnly())) {
            // Access checking is off: defer to the session, which resolves the object and its
            // direct dependents when started.
            if (!canCheckAccess()) {
                if (!object.isRemoved()) {
                    synchronized (this) {
                        getResolutionSession().queue(object);
                    }
                }
            }
            else {
                // Removed objects are neither resolved nor queued.
                if (!object.isRemoved()) {
                    object.resolve();
                    // Recurses through every structural dependent; a self-dependency is refused
                    // when recorded, which stops the simplest loop.
                    resolve(getStructuralDependencies(object));
                }
            }
        }
    }

    /**
     * Dumps structural dependencies and client references; the supplier map is not printed.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Structural dependencies:\n"); //$NON-NLS-1$
        Iterator<Map.Entry<Resolvable, Set<Resolvable>>> i = getStructuralDependencies().entrySet()
                .iterator();
        while (i.hasNext()) {
            Map.Entry<Resolvable, Set<Resolvable>> entry = i.next();
            buffer.append("  " + entry.getKey() + " -> " + entry.getValue() + "\n"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        }
        buffer.append("Dynamical references:\n"); //$NON-NLS-1$
        Iterator<Map.Entry<Resolvable, Set<ResolvableReference>>> i1 = getDynamicalReferences()
                .entrySet().iterator();
        while (i1.hasNext()) {
            Map.Entry<Resolvable, Set<ResolvableReference>> entry = i1.next();
            buffer.append("  " + entry.getKey() + " -> " + entry.getValue() + "\n"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        }
        return buffer.toString();
    }

    public void remove(Resolvable object) {
        // Cleared first so that resolve() and a later session start both ignore the object from
        // here on.
        object.setResolvable(false);
        // Drops any pending deferred resolution of the object.
        getResolutionSession().remove(object);
        ResolvableContainer parent = null;
        if (object instanceof AbstractResolvable) {
            parent = ((AbstractResolvable) object).getContainer();
        }
        if (object instanceof CompilableService) {
            removeCompilableService((CompilableService) object);
        }
        // Read before removeStructuralDependencies wipes the entry, so the former dependents can
        // still be re-resolved below.
        Set<Resolvable> clients = getStructuralDependencies().get(object);
        // Removes the object as a supplier and also as a client in every other supplier's set.
        removeStructuralDependencies(object);
        // Tells each reference from or to the object to remove itself and detaches the supplier
        // listener.
        removeReferences(object);
        // Lets the container recompute its error state once the child is gone.
        if (parent != null) {
            parent.updateChildError();
        }
        // The dependents are resolved again now that the object no longer counts as their
        // supplier.
        if (clients != null) {
            resolve(clients);
        }
        // A null supplier makes updateUnresolvedReferences revisit every unresolved or dynamically
        // resolved reference, since any of them may have pointed here.
        if (isReferenceSupplier(object)) {
            updateReferenceStatus(object);
            updateUnresolvedReferences(null);
        }
        else if (isReferenceLinker(object)) {
            updateUnresolvedReferences(null);
        }
    }

    private void removeCompilableService(CompilableService service) {
        synchronized (this) {
            getCompilableServices().remove(service);
        }
    }

    /**
     * Null is ignored so callers may pass a missing client.
     */
    public void removeReferences(Resolvable client) {
        if (client == null) {
            return;
        }

        synchronized (this) {
            // Remove client to supplier references
            Collection<ResolvableReference> references = getDynamicalReferences().remove(client);
            if (references != null) {
                for (ResolvableReference reference : references) {
                    reference.remove();
                    if (reference instanceof AbstractResolvableReference) {
                        ((AbstractResolvableReference) reference).removePropertyChangeListener(
                                "supplier", fSupplierChangeListener); //$NON-NLS-1$
                    }
                }
            }
            // remove supplierReferences
            Iterator<ResolvableReference> it = getReferencesTo(client);
            // The supplier set is a CopyOnWriteArraySet, so this loop sees a fixed snapshot even
            // if ref.remove() changes the set.
            while (it.hasNext()) {
                ResolvableReference ref = it.next();
                ref.remove();
                if (ref instanceof AbstractResolvableReference) {
                    ((AbstractResolvableReference) ref).removePropertyChangeListener("supplier", //$NON-NLS-1$
                            fSupplierChangeListener);
                }
            }
        }
    }

    /**
     * Re-resolves every reference aimed at the supplier and then its client; a null supplier does
     * nothing.
     */
    private void updateReferenceStatus(Resolvable supplier) {
        if (supplier != null) {
            Iterator<ResolvableReference> i = getReferencesTo(supplier);
            while (i.hasNext()) {
                ResolvableReference reference = i.next();
                reference.resolveReference();
                reference.resolveClient();
            }
        }
    }

    /**
     * Goes over all client references; null acts as a wildcard that matches any supplier.
     */
    private void updateUnresolvedReferences(Resolvable supplier) {
        for (ResolvableReference reference : getAllDynamicalReferences()) {
            // Example: a reference with no supplier that depends on the added service is
            // re-resolved, while one already bound statically to another supplier is left alone.
            if ((!reference.hasSupplier() || reference.isDynamicalyResolved())
                    && (supplier == null || reference.isResolvableDependent(supplier))) {
                reference.resolveReference();
                reference.resolveClient();
            }
        }
    }

    /**
     * Adds structural dependencies between the <code>newClients</code> and
     * <code>supplier</code> <code>Resolvables</code>.
     * 
     * 
     * @param newClients the client Resolvables
     * @param supplier the supplier Resolvable
     */
    protected final void addStructuralDependencies(List<? extends Resolvable> newClients,
            Resolvable supplier) {
        // A null or empty list adds nothing and creates no map entry.
        if (newClients != null && !newClients.isEmpty()) {
            Set<Resolvable> clients = getStructuralDependencies(supplier);
            if (clients == null) {
                clients = new CopyOnWriteArraySet<Resolvable>();
                synchronized (this) {
                    getStructuralDependencies().put(supplier, clients);
                }
            }
            // A supplier listed among its own clients would make resolve() recurse endlessly, so
            // it is logged and taken out of the caller's list, which is modified in place.
            if (newClients.contains(supplier)) {
                DebugUtils.debug(MiaTransformationPlugin.getDefault(), "Loop detected on " //$NON-NLS-1$
                        + supplier);
                // List.remove(Object) drops only the first occurrence of the supplier.
                newClients.remove(supplier);
            }
            // Adding to a set drops duplicate clients.
            clients.addAll(newClients);
        }
    }

    /**
     * Subclasses record the structural dependencies of a newly added object here; add() calls it
     * before resolving.
     */
    protected abstract void addStructuralDependencies(Resolvable object);

    /**
     * Adds a structural dependency between <code>client</code> and each of the
     * <code>suppliers</code> <code>Resolvables</code>.
     * 
     * @param client the client Resolvable
     * @param suppliers the list of supllier's Resolvabe
     */
    protected final void addStructuralDependencies(Resolvable client,
            List<? extends Resolvable> suppliers) {
        if (suppliers != null && !suppliers.isEmpty()) {
            Iterator<? extends Resolvable> i = suppliers.iterator();
            while (i.hasNext()) {
                addStructuralDependency(client, i.next());
            }
        }
    }

    /**
     * Self-dependencies are logged and refused, as in the list version above.
     */
    protected final void addStructuralDependency(Resolvable client, Resolvable supplier) {
        Set<Resolvable> clients = getStructuralDependencies(supplier);
        if (clients == null) {
            clients = new CopyOnWriteArraySet<Resolvable>();
            synchronized (this) {
                getStructuralDependencies().put(supplier, clients);
            }
        }
        if (supplier == client) {
            DebugUtils.debug(MiaTransformationPlugin.getDefault(), "Loop detected when resolving " //$NON-NLS-1$
                    + supplier);
        }
        else {
            clients.add(client);
        }
    }

    /**
     * Returns a fresh set, so callers may iterate while references are added or removed.
     */
    protected Set<ResolvableReference> getAllDynamicalReferences() {
        Set<ResolvableReference> references = new HashSet<ResolvableReference>();
        List<Set<ResolvableReference>> values;
        // Only the list of value sets is copied under the lock; the sets themselves are
        // CopyOnWriteArraySets and are read afterwards.
        synchronized (this) {
            values = new LinkedList<Set<ResolvableReference>>(getDynamicalReferences().values());
        }
        for (Set<ResolvableReference> next : values) {
            // The HashSet merges a reference stored under both its client and its client's unit
            // into one entry.
            references.addAll(next);
        }
        return references;
    }

    /**
     * Gets the map containing client to dynamical references relations.
     * 
     * @return The map client -> client's dynamical references.
     */
    private Map<Resolvable, Set<ResolvableReference>> getDynamicalReferences() {
        // Lazily created; an initial capacity of zero lets the map grow on its first put.
        if (clientToReferencesMap == null) {
            clientToReferencesMap = new HashMap<Resolvable, Set<ResolvableReference>>(0);
        }

        return clientToReferencesMap;
    }

    /**
     * Gets the set of dynamical references for a given Resolvable.
     * 
     * @param client the client
     * @return the set of client's dynamical references.
     */
    private Set<ResolvableReference> getDynamicalReferences(Resolvable client) {
        return getDynamicalReferences().get(client);
    }

    /**
     * Returns the registered compilable services whose potential called objects include the given
     * service.
     */
    public Iterator<CompilableService> getPotentialReferencesTo(Service object) {
        List<CompilableService> services = new ArrayList<CompilableService>();
        List<CompilableService> serviceList;
        synchronized (this) {
            // The copy is taken under the lock so that a concurrent add or remove does not disturb
            // the loop.
            serviceList = new LinkedList<CompilableService>(getCompilableServices());
        }
        for (CompilableService service : serviceList) {
            if (service.getPotentialCalledObjects().contains(object)) {
                services.add(service);
            }
        }
        return services.iterator();
    }

    /**
     * For a linker, gives the supplier whose references must be refreshed when the linker changes.
     */
    protected abstract Resolvable getReferenceLinkerSupplier(Resolvable object);

    /**
     * Keys are suppliers; each value holds the clients that must be re-resolved when the supplier
     * changes.
     */
    private Map<Resolvable, Set<Resolvable>> getStructuralDependencies() {
        if (structuralDependencies == null) {
            structuralDependencies = new HashMap<Resolvable, Set<Resolvable>>();
        }
        return structuralDependencies;
    }

    /**
     * Never returns null: a missing entry is created as an empty HashSet and stored, so a plain
     * lookup adds the object to the map and makes isEmpty false.
     */
    private Set<Resolvable> getStructuralDependencies(Resolvable object) {
        Set<Resolvable> set = getStructuralDependencies().get(object);
        if (set == null) {
            set = new HashSet<Resolvable>();
            getStructuralDependencies().put(object, set);
        }
        return set;
    }

    /**
     * Marks objects that link references to a supplier obtained through
     * getReferenceLinkerSupplier.
     */
    protected abstract boolean isReferenceLinker(Resolvable object);

    /**
     * Tells which property names, when changed, require references to the source to be
     * re-resolved.
     */
    protected abstract boolean isReferenceSupplierProperty(String property);

    /**
     * Defines an Rule or ReferenceLinker action when a property of a supplier
     * Resolvable changes.
     * 
     * @param event the property change event
     * @param isResolvableProperty <code>true</code> if the source has to be
     *            resolved again
     */
    public void propertyChanged(PropertyChangeEvent event, boolean isResolvableProperty) {
        // The event source must be a Resolvable, or this cast throws.
        Resolvable object = (Resolvable) event.getSource();

        // An error change only refreshes reference status; the source is not resolved again, even
        // when isResolvableProperty is true.
        if ("lastError".equals(event.getPropertyName())) { //$NON-NLS-1$
            if (isReferenceSupplier(object)) {
                updateReferenceStatus(object);
            }
            else if (isReferenceLinker(object)) {
                updateReferenceStatus(getReferenceLinkerSupplier(object));
            }
        }
        else {
            // A "reference" change goes to the subclass and may also match a supplier property
            // below.
            if ("reference".equals(event.getPropertyName())) { //$NON-NLS-1$
                referencePropertyChanged(event);
            }
            // A null property name, which PropertyChangeEvent allows, skips the supplier check.
            if (event.getPropertyName() != null
                    && isReferenceSupplierProperty(event.getPropertyName())) {
                if (isReferenceSupplier(object)) {
                    updateReferenceStatus(object);
                    updateUnresolvedReferences(object);
                }
                else if (isReferenceLinker(object)) {
                    Resolvable supplier = getReferenceLinkerSupplier(object);
                    updateReferenceStatus(supplier);
                    updateUnresolvedReferences(supplier);
                }
            }
            // Resolved last, after references have been refreshed.
            if (isResolvableProperty) {
                resolve(object);
            }
        }
    }

    /**
     * Subclasses react to a change of the "reference" property here.
     */
    protected abstract void referencePropertyChanged(PropertyChangeEvent event);

    private void removeStructuralDependencies(Resolvable object) {
        synchronized (this) {
            getStructuralDependencies().remove(object);
            // Also removes the object from every supplier's client set, so no supplier keeps
            // triggering resolution of a removed object.
            for (Set<Resolvable> set : getStructuralDependencies().values()) {
                set.remove(object);
            }
        }
    }

    /**
     * Removes an existing structural dependency between <code>client</code> and
     * <code>suppliers</code> <code>Resolvables</code>.
     * 
     * @param client the client Resolvable
     * @param suppliers the supplier Resolvables
     */
    protected final void removeStructuralDependencies(Resolvable client,
            Collection<? extends Resolvable> suppliers) {
        if (suppliers != null && !suppliers.isEmpty()) {
            Iterator<? extends Resolvable> i = suppliers.iterator();
            while (i.hasNext()) {
                Resolvable supplier = i.next();
                // The lookup creates empty entries for suppliers that had none, so the null check
                // here never matches.
                Set<Resolvable> clients = getStructuralDependencies(supplier);
                if (clients != null) {
                    clients.remove(client);
                }
            }
        }
    }

    /**
     * Wraps the single supplier in a set and reuses the collection version.
     */
    protected final void removeStructuralDependency(Resolvable client, Resolvable supplier) {
        removeStructuralDependencies(client, Collections.singleton(supplier));
    }

    /**
     * Call each <code>Resolvable</code> resolve method.
     * 
     * @param clients a <code>Collection</code> containing Rule objects
     */
    @SuppressWarnings("boxing")
    private void resolve(Collection<Resolvable> clients) {
        // A null collection resolves nothing; each client is resolved through resolve(Resolvable),
        // so deferral and read-only rules still apply.
        if (clients != null) {
            for (Resolvable client : clients) {
                resolve(client);
            }
        }
    }

    /**
     * True only when the manager was built without a scriptor, since the field is assigned nowhere
     * else.
     */
    public boolean isClosed() {
        if (scriptor == null) {
            return true;
        }
        return false;
    }

    public void removeFromSupplierReferences(Resolvable oldSupplier, ResolvableReference reference) {
        Set<ResolvableReference> references = getReferencesSupplierMap().get(oldSupplier);
        // Unlike the supplier listener, this leaves an emptied set in the map.
        if (references != null) {
            references.remove(reference);
        }

    }
}
