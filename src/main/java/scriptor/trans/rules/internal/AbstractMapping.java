package scriptor.trans.rules.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.Mapping;

/**
 * This abstract class centralizes the management of the arguments for any mapping implementations.
 * It also manages the enclosing {@link ResolvableContainer container}. Subclasses implement the
 * {@link #getMappingCount() #getMappingCount()} method to specify the number of arguments of the
 * mapping.
 *
 */
public abstract class AbstractMapping extends ResolvableElement implements Mapping {

    private List arguments;

    /**
     * Initializes a new AbstractMapping.
     * 
     * @param container
     *            The enclosing mapping
     */
    protected AbstractMapping(ResolvableContainer container) {
        super(container.getResolveManager(), container);
        // The arguments list is padded to getMappingCount while the constructor is still running,
        // so subclass overrides of getMappingCount and createDefaultArgument must not depend on
        // their own fields being set yet.
        setSize(getMappingCount());
    }

    /**
     * @return List containing all arguments contained in this mapping
     */
    private List basicGetArguments() {
        if (arguments == null) {
            arguments = new ArrayList(0);
        }
        return arguments;
    }
    
    protected void basicRemove() {
    }

    /**
     * Copy the contents and properties of the given mapping into this mapping.
     * 
     * @param source
     *            The mapping whose properties must be copied into this mapping
     */
    protected void copyFrom(AbstractMapping source) {
        // The source size is read on each pass; getArgument on the source never grows it because i
        // is below its size.
        for (int i = 0; i < source.basicGetArguments().size(); i++) {
            setArgument(i, source.getArgument(i));
        }
    }

    /**
     * Returns a default value, used to fill the arguments when the list is modified but some
     * arguments were not set.
     * 
     * @return The default value
     */
    protected abstract Object createDefaultArgument();

    /**
     * Returns the argument found at the given index in this mapping. If the index is not less
     * than the size of this mapping, the arguments are first filled with default values.
     * 
     * @param index
     *            The index of the argument to return
     * @return The argument found at the given index in this mapping
     * @throws IndexOutOfBoundsException
     *             if the index is negative
     */
    protected Object getArgument(int index) {
        // Index 3 on an empty list first pads four default values, then returns the fourth.
        return getArguments(index + 1).get(index);
    }

    /**
     * Returns the arguments contained in this mapping.
     * 
     * @return An Iterator on the arguments contained in this mapping
     */
    protected Iterator getArguments() {
        return basicGetArguments().iterator();
    }

    /**
     * Returns the internal list of arguments, with the given minimum size. If the list's actual
     * size is lesser than the given size, the list is filled with default values.
     * 
     * @param minimumSize
     *            The size the list must have at least
     * @return The list's of arguments
     */
    private List getArguments(int minimumSize) {
        List arguments = basicGetArguments();
        // Pads with a new default on each step; a negative size adds nothing.
        while (arguments.size() < minimumSize) {
            arguments.add(createDefaultArgument());
        }
        return arguments;
    }

    /**
     * This method return the number of arguments this mapping holds.
     * @return the number of arguments this mapping can hold.
     */
    public abstract int getMappingCount();

    public String getName() {
        return getKind();
    }

    public String getQualifiedName() {
        return getContainer().getQualifiedName();
    }

    public final boolean isLightweightResolvable() {
        return true;
    }

    /**
     * Modifies the argument at the given index in the mapping.
     * 
     * @param index
     *            The index of the argument to store
     * @param argument
     *            The argument to store
     * @return <code>true</code> if the property was modified, <code>false</code> otherwise
     * @throws IndexOutOfBoundsException
     *             if the index is lower than <code>0</code>
     */
    protected boolean setArgument(int index, Object argument) {
        // Don't modify anything if this operation has no effect
        if (argument != null && argument.equals(getArgument(index))) {
            return false;
        }
        // The container's modify check runs before the list is touched, so a failing check leaves
        // the arguments unchanged.
        getContainer().checkCanModify();
        getArguments(index + 1).set(index, argument);
        getContainer().hasBeenModified();
        return true;
    }

    /**
     * Modifies the actual number of arguments in the mapping. If the new size is greater than the
     * actual size, the list is filled with default values. Extra values are kept.
     * 
     * @param size
     *            The new size of mapping arguments
     */
    protected void setSize(int size) {

        int actualSize = basicGetArguments().size();
        if (actualSize == size) {
            return;
        }

        // Shrinking is a no-op: extra arguments beyond the new size stay in the list.
        if (actualSize < size) {
            getArguments(size);
        }
    }
}
