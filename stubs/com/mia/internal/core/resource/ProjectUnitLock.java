// Stand-in for the maker's com.mia.internal.core module (not served by any registry): the lock state of a project unit.
package com.mia.internal.core.resource;

/**
 * Lock of a unit, stored in unit files by its ID. A locked unit cannot be changed; a partly
 * locked one (a booster) cannot be changed either, only customised by adding units; a
 * no-read-write one cannot even be read. WILL_BE_LOCKED marks a unit while its lock is read.
 */
public final class ProjectUnitLock {

	public static final ProjectUnitLock NOT_LOCKED = new ProjectUnitLock("NOT_LOCKED");
	public static final ProjectUnitLock LOCKED = new ProjectUnitLock("LOCKED");
	public static final ProjectUnitLock PARTLY_LOCKED = new ProjectUnitLock("PARTLY_LOCKED");
	public static final ProjectUnitLock NO_READ_WRITE = new ProjectUnitLock("NO_READ_WRITE");
	public static final ProjectUnitLock WILL_BE_LOCKED = new ProjectUnitLock("WILL_BE_LOCKED");

	private static final ProjectUnitLock[] ALL = { NOT_LOCKED, LOCKED, PARTLY_LOCKED, NO_READ_WRITE, WILL_BE_LOCKED };

	private final String id;

	private ProjectUnitLock(String id) {
		this.id = id;
	}

	/** The lock with this ID; an unknown ID gives LOCKED, so nothing is opened up by mistake. */
	public static ProjectUnitLock getLock(String id) {
		if (id == null) {
			return NOT_LOCKED;
		}
		for (ProjectUnitLock lock : ALL) {
			if (lock.id.equalsIgnoreCase(id.trim())) {
				return lock;
			}
		}
		return LOCKED;
	}

	public String getID() {
		return id;
	}

	public boolean isNotLocked() {
		return this == NOT_LOCKED;
	}

	public boolean isLocked() {
		return this == LOCKED || this == WILL_BE_LOCKED;
	}

	public boolean isPartlyLocked() {
		return this == PARTLY_LOCKED;
	}

	public boolean isNoReadWriteLocked() {
		return this == NO_READ_WRITE;
	}

	@Override
	public String toString() {
		return id;
	}
}
