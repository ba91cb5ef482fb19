/*
 * A read-only snapshot of a rule's variable values at one moment of evaluation. The constructor
 * reads each variable of the rule's context, in the order getAllVariables gives, from the supplied
 * context. EObject values are stored as snapshots from the builder's cache. getValue finds a name
 * in that same order and reads the value at the same index. The methods that would change or copy
 * the context throw UnsupportedOperationException.
 */
package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.Rule;
import scriptor.trans.rules.Variable;

public class TracedLocalContext implements LocalContext {

	private Rule rule;
	private List values;
	
	@SuppressWarnings("unchecked")
	TracedLocalContext(TraceBuilder builder, Rule rule, LocalContext context) {
		this.rule = rule;
		// The variable list comes from the rule's own context, but the values come from the
		// context passed in, which may be a different one, as with a RuleSetCall.
		Collection variables = rule.getContext().getAllVariables();
		values = new ArrayList(variables.size());
		for (Iterator i=variables.iterator(); i.hasNext(); ) {
			Variable variable = (Variable)i.next();
			Object value = context.getValue(variable.getName());
			if (value instanceof EObject) {
				values.add(builder.getCache().newTracedMIAObject((EObject)value));
			} else values.add(value);
		}
	}

	public Rule getRule() {
		return this.rule;
	}

	public LocalContext copy() {
		throw new UnsupportedOperationException();
	}

	public void setValue(String name, Object value) {
		throw new UnsupportedOperationException();
	}

	public boolean equals(Object o) {
		return false;
	}

	/**
	 * Works by index: the variable's position in today's getAllVariables order picks the value
	 * captured at construction.
	 */
	public Object getValue(String variableName) {
		Object[] variables = this.getRule().getContext().getAllVariables().toArray();
		for (int i=0; i<variables.length; i++) {
			Variable variable = (Variable)variables[i];
			if (variable.getName().equals(variableName)) {
				// Variables beyond the captured count, or names not found, give null.
				if (i < this.values.size()) {
					return this.values.get(i);
				}
				break;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List getVariableNames() {
		Collection variables = this.getRule().getContext().getAllVariables();
		List names = new ArrayList(variables.size());
		for (Iterator i=variables.iterator(); i.hasNext(); ) {
			Variable variable = (Variable)i.next();
			names.add(variable.getName());
		}
		return names;
	}

	public boolean hasVariable(String name) {
		return this.getRule().getContext().hasVariable(name);
	}
	
	public String toString() {
		return this.values.toString();
	}
}
