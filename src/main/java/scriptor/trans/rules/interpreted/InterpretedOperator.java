/*
 * One resolvable statement of an interpreted body, tagged with its line number.
 */
package scriptor.trans.rules.interpreted;

import com.mia.common.ResolveException;

public interface InterpretedOperator {
	public int getLineNumber();
	
	public void resolve( BuilderContext context ) throws ResolveException;
}
