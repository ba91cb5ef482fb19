package scriptor.trans.rules;

import com.mia.resource.VisibilityKind;

/**
 * A Variable information handler.
 * 
 */
public class VariableInfo implements Comparable<Object> {

    /*
     * The name used to identify this Variable.
     */
    private String fName;

    /*
     * The visibility of this Variable.
     */
    private VisibilityKind fVisibility;

    /*
     * The type of this Variable.
     */
    private TypeKind fType;

    /**
     * Constructs a Variable with the given name, visibility and type.
     * 
     * @param name
     *            The name of this Variable
     * @param visibility
     *            The visibility of this Variable
     * @param type
     *            The type of this Variable
     */
    public VariableInfo(String name, VisibilityKind visibility, TypeKind type) {
        // A null name is stored as an empty string so getName and compareTo start without a null;
        // setName can still store null later.
        fName = (name != null ? name : "");
        fVisibility = visibility;
        fType = type;
    }

    /**
     * Returns the name used to identify this Variable.
     * 
     * @return The name used to identify this Variable
     */
    public String getName() {
        return fName;
    }
    
    /*
     * @see java.lang.Comparable#compareTo()
     */
    public int compareTo(Object o) {
        // Only VariableInfo arguments are accepted; anything else fails the cast with
        // ClassCastException, and null fails with NullPointerException.
        return getName().compareTo(((VariableInfo) o).getName());
    }

    /**
     * Returns the type of this Variable.
     * 
     * @return The type of this Variable
     */
    public TypeKind getType() {
        return fType;
    }

    /**
     * Returns the visibility of this Variable.
     * 
     * @return The visibility of this Variable
     */
    public VisibilityKind getVisibility() {
        return fVisibility;
    }

    /**
     * Sets the name used to identify this Variable.
     * 
     * @param name
     *            The name to set
     * @return <code>true</code> if the property was modified, <code>false</code> otherwise
     */
    public boolean setName(String name) {
        // Don't modify anything if this operation has no effect
        if (fName != null && fName.equals(name)) {
            return false;
        }
        // Reached when the current name is null, so setting null over null still reports a change.
        fName = name;
        return true;
    }

    /**
     * Modifies Variable's properties to the new values.
     * 
     * @param name
     *            The name to set
     * @param visibility
     *            The visibility to set
     * @param type
     *            The type to set
     * @return <code>true</code> if at least one property was modified, <code>false</code>
     *         otherwise
     */
    public boolean setProperties(String name, VisibilityKind visibility, TypeKind type) {
        boolean modified = false;
        // The setter is called before the || so every setter runs; with modified on the left the
        // later setters would be skipped once one returned true.
        modified = setName(name) || modified;
        modified = setVisibility(visibility) || modified;
        modified = setType(type) || modified;
        return modified;
    }

    /**
     * Modifies the type of this Variable.
     * 
     * @param type
     *            The type to set
     * @return <code>true</code> if the property was modified, <code>false</code> otherwise
     */
    public boolean setType(TypeKind type) {
        // Don't modify anything if this operation has no effect
        if (fType != null && fType.equals(type)) {
            return false;
        }
        // Reached when the current type is null, so setting null over null still reports a change.
        fType = type;
        return true;
    }

    /**
     * Modifies the visibility of this Variable.
     * 
     * @param visibility
     *            The visibility to set
     * @return <code>true</code> if the property was modified, <code>false</code> otherwise
     */
    public boolean setVisibility(VisibilityKind visibility) {
        // Don't modify anything if this operation has no effect
        if (fVisibility != null && fVisibility.equals(visibility)) {
            return false;
        }
        // Reached when the current visibility is null, so setting null over null still reports a
        // change.
        fVisibility = visibility;
        return true;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getName();
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields that equals compares, so equal instances always get equal
		// hash codes.
		result = prime * result + ((fName == null) ? 0 : fName.hashCode());
		result = prime * result + ((fType == null) ? 0 : fType.hashCode());
		result = prime * result
				+ ((fVisibility == null) ? 0 : fVisibility.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Safe cast because the class check above rejects subclasses as well as other types.
		final VariableInfo other = (VariableInfo) obj;
		if (fName == null) {
			if (other.fName != null)
				return false;
		} else if (!fName.equals(other.fName))
			return false;
		if (fType == null) {
			if (other.fType != null)
				return false;
		} else if (!fType.equals(other.fType))
			return false;
		// Visibility is compared by identity, unlike name and type.
		if (fVisibility != other.fVisibility)
			return false;
		return true;
	}

}
