/*
 * Supplies a NameAware whose name is fixed at construction and never changes.
 */
package scriptor.trans.rules;

public final class StaticNameProvider implements NameAware {
	
	private final String name;
	
	public StaticNameProvider(String pName) {
		name = pName;
	}
	
	public String getName() {
		return name;
	}
	
}
