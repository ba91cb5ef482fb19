package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;
import com.mia.common.util.Strings;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.rltl.io.ParseException;

/**
 * The basic operand pointing only to a constant value. Basically used to get default values.
 */
public class Constant extends Operand {
	/**
	 * Strings equal to this keyword are treated as the "none" value, as DefaultLinkOperator checks
	 * via NONE.
	 */
	public static final String NONE_KEYWORD = "None"; //$NON-NLS-1$

	/** Predefined True constant */
	public static final Constant TRUE = valueOfNoThrow(Boolean.TRUE);
	/** Predefined False constant */
	public static final Constant FALSE = valueOfNoThrow(Boolean.FALSE);
	/** Predefined NONE constant */
	public static final Constant NONE = valueOfNoThrow(NONE_KEYWORD);

	/**
	 * Construction only throws for strings that fail to unescape; the predefined constants never
	 * do, so null is not expected here.
	 */
	private static Constant valueOfNoThrow(Object value) {
		try {
			return new Constant(value);
		} catch (ParseException e) {
			return null;
		}
	}

	private Object value;

	/**
	 * CSTR
	 * 
	 * @param value
	 *            the constant value
	 */
	public Constant(Object value) throws ParseException {
		if (value instanceof String) {
			try {
				// Escape sequences in string literals are resolved once here, so the stored value
				// is the unescaped text and toString quotes it without re-escaping.
				this.value = Strings.unescape((String) value);
			} catch (IllegalArgumentException ex) {
				throw new ParseException(ex.getMessage());
			}
		} else {
			this.value = value;
		}
	}

	/**
	 * Get the constant value.
	 * 
	 * @return the constant value
	 */
	Object basicGetValue() {
		return value;
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operand#getValue(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public Object getValue(InterpretedContext context) {
		return basicGetValue();
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operand#resolve(scriptor.trans.rules.interpreted.BuilderContext,
	 *      scriptor.trans.rules.rltl.Operator)
	 */
	protected void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException {
		// Nothing to do
	}

	/*
	 * @see scriptor.trans.rules.rltl.Operand#toString()
	 */
	public String toString() {
		if (basicGetValue() instanceof String) {
			return new StringBuilder().append("\"") //$NON-NLS-1$
					.append(basicGetValue()).append("\"").toString(); //$NON-NLS-1$
		} else {
			// A null value throws NullPointerException here.
			return basicGetValue().toString();
		}
	}

	/*
	 * @seescriptor.trans.rules.rltl.Operand#getOperands()
	 */
	public List<Operand> getOperands() {
		return Collections.emptyList();
	}
}
