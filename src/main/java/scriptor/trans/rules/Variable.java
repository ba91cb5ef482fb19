/*
 * A named, typed variable holding a current value and an optional trace filter. setValue validates
 * values against the declared TypeKind, so a mismatch is rejected only while type checking is
 * enabled globally.
 */
package scriptor.trans.rules;

import com.mia.resource.VisibilityKind;
import com.mia.trans.trace.FilterTracePoint;

import java.text.MessageFormat;

public abstract class Variable extends VariableInfo
{
	private Object value;

	private FilterTracePoint traceFilter;
	
	public static final String kind()
	{
		return "Variable";
	}

	public static final String kinds()
	{
		return "Variables";
	}

	protected Variable(String name, VisibilityKind visibility, TypeKind type)
	{
		super(name, visibility, type);
	}

	public void clear()
	{
		this.value = null;
	}
	
	/**
	 * Null counts as unbound, so setting null has the same effect as clear.
	 */
	public boolean isBound()
	{
		if (value != null)
		{
			return true;
		}
		return false;
	}
	
	public void setValue(Object value)
	{
		if (value != null)
		{
			// While type checks are off, isInstance passes everything. On a mismatch, the message
			// shows the value, its class, the variable's name and its type.
			if (!this.getType().isInstance(value))
			{
				throw new RuntimeException(MessageFormat.format("\"{0}\" ({1}) is not compatible with {2} \"{3}\" ({4})", value, value.getClass().getName(), kind(), getName(), getType()));
			}
		}
		this.value = value;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Copies the raw value without the type check that setValue applies.
	 */
	public void copyValue(Variable variable)
	{
		value = variable.getValue();
	}
	
	public FilterTracePoint getTraceFilter()
	{
		return traceFilter;
	}

	public void setTraceFilter(FilterTracePoint traceFilter)
	{
		this.traceFilter = traceFilter;
	}
	
	public boolean hasFilterTracePoint()
	{
		if (getTraceFilter() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * True only when a filter is present and reports itself as enabled.
	 */
	public boolean hasEnabledFilterTracePoint()
	{
		if (getTraceFilter() != null && getTraceFilter().enabled())
		{
			return true;
		}
		return false;
	}
}
