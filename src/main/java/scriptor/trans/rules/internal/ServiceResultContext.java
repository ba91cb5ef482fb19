/*
 * Declarative context that also holds a declared return type and a return value, each set and read
 * directly.
 */
package scriptor.trans.rules.internal;

import scriptor.trans.rules.TypeKind;

public class ServiceResultContext extends BasicDeclarativeContext {
	public TypeKind getReturnType() {
		return fReturnType;
	}
	
	public void setReturnType( TypeKind returnType ) {
		fReturnType = returnType;
	}
	
	public Object getReturnValue() {
		return fReturnValue;
	}
	
	public void setReturnValue( Object value ) {
		fReturnValue = value;
	}
	
	private TypeKind fReturnType;
	private Object fReturnValue;
}
