// Stand-in for the maker's com.mia.common module (not served by any registry): the resolution error of a Resolvable.
package com.mia.common;

import java.util.Objects;

public class ResolveException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final int ERROR = 0;

	public static final int WARNING = 1;

	private final Resolvable source;

	private final int kind;

	private int lineNumber;

	public ResolveException(Resolvable source, String message) {
		this(source, message, ERROR);
	}

	public ResolveException(Resolvable source, String message, int kind) {
		super(message);
		this.source = source;
		this.kind = kind;
	}

	/**
	 * The same problem as <code>error</code>, from the same source, with another kind.
	 */
	public ResolveException(ResolveException error, int kind) {
		super(error.getMessage(), error);
		this.source = error.getSource();
		this.kind = kind;
		this.lineNumber = error.getLineNumber();
	}

	public Resolvable getSource() {
		return source;
	}

	public boolean isSource(Resolvable resolvable) {
		return source != null && source.equals(resolvable);
	}

	public int getKind() {
		return kind;
	}

	public boolean isError() {
		return kind == ERROR;
	}

	public boolean isWarning() {
		return kind == WARNING;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ResolveException other = (ResolveException) obj;
		return kind == other.kind && lineNumber == other.lineNumber && source == other.source
				&& Objects.equals(getMessage(), other.getMessage());
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(source), getMessage(), kind, lineNumber);
	}
}
