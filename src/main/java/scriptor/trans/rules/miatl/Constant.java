/*
 * Represents an operand with a fixed value. String values are unescaped once, at construction, and
 * an invalid escape becomes a ParseException. getValue ignores the context and returns the stored
 * value, resolve does nothing, and toString puts strings back between double quotes. TRUE, FALSE
 * and NULL are shared instances.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;
import com.mia.common.util.Strings;

import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.miatl.io.ParseException;

/** Operand representing a constant value. */
public final class Constant extends Operand
{
	/**
	 * The constructor declares ParseException, which only string values can raise, so these three
	 * non-string constants are built without it and are never null.
	 */
	public final static Constant TRUE = valueOfNoThrow(Boolean.TRUE);
	public final static Constant FALSE = valueOfNoThrow(Boolean.FALSE);
	public final static Constant NULL = valueOfNoThrow(null);
	
	private static Constant valueOfNoThrow(Object aValue)
	{
		try
		{
			return new Constant(aValue);
		}
		catch( ParseException e )
		{
		}
		// This line is reached only when a string value fails to unescape.
		return null;
	}
	
	/** Constant value. */
	private Object value;
	
	/** Constructor.
	 * @throws ParseException If a string value cannot be unescaped
	 */
	public Constant(Object aValue) throws ParseException
	{
		// Only strings are unescaped; any other value, including null, is stored as it is.
		if( aValue instanceof String )
		{
			try
			{
				value = Strings.unescape((String) aValue);
			}
			catch( IllegalArgumentException ex )
			{
				// Rethrow as a ParseException.
				throw new ParseException(ex.getMessage());
			}
		}
		else
			value = aValue;
	}
	
	private Object basicGetValue()
	{
		return value;
	}
	
	public Object getValue(InterpretedContext context)
	{
		return basicGetValue();
	}
	
	/**
	 * A constant refers to nothing, so there is nothing to check or bind.
	 */
	protected void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException
	{
	}
	
	public String toString()
	{
		if( basicGetValue() == null )
			return "null";
		if( basicGetValue() instanceof String )
		{
			// The stored, already unescaped text is printed between quotes, and escapes removed at
			// construction are not restored.
			String value = (String) basicGetValue();
			return new StringBuilder(String.valueOf('"')).append(value).append('"').toString();
		}
		return basicGetValue().toString();
	}
}
