package scriptor.trans.rules.internal;

public abstract class AbstractFactory implements Comparable {

    private String kind;
    private String name;

    /**
     * Constructor for AbstractFactory.
     * 
     * @param kind
     * @param name
     */
    protected AbstractFactory(String kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    /*
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object object) {
        // Ordering compares the toString text, which is the name; a null name fails with
        // NullPointerException.
        return toString().compareTo(object.toString());
    }

    /**
     * Returns the kind.
     * 
     * @return String
     */
    public String getKind() {
        return kind;
    }

    /**
     * Returns the name.
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getName();
    }
}
