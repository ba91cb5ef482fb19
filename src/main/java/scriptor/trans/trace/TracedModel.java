/*
 * Describes a model that a scenario loads or writes, and exposes it only through toString. The
 * factories choose an I/O model, made of a file or URI plus a format, or a user model identified
 * by name. For example, format "xmi" with path "a/b.xmi" reads "xmi - a/b.xmi", and a user model
 * named "M" reads "[Model: M]".
 */
package scriptor.trans.trace;

import java.io.File;

import org.eclipse.emf.common.util.URI;

public abstract class TracedModel {
	
	private static class TracedIOModel extends TracedModel {
		
		private File file;
		private URI uri;
		private String format;
		
		TracedIOModel(File file, String format) {
			this.file = file;
			this.format = format;
		}

		TracedIOModel(URI uri, String format) {
			this.uri = uri;
			this.format = format;
		}
		
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append(this.format);
			// Only one of file and uri is set by either constructor, so at most one suffix appears
			// after the format.
			result.append((this.file != null) ? " - "+this.file.getPath(): "");
			result.append(this.uri != null ?  " - "+this.uri.toString() : "");
			return result.toString();
		}

	}
	
	private static class TracedUserModel extends TracedModel {
		
		private String modelName;
		
		TracedUserModel(String modelName) {
			this.modelName = modelName;
		}
		
		public String toString() {
			StringBuilder result = new StringBuilder("[Model: ");
			result.append(this.modelName);
			result.append("]");
			return result.toString();
		}
		
	}
	
	public static final TracedModel createIOModel(File file, String format) {
		return new TracedIOModel(file, format);
	}
	
	public static final TracedModel createIOModel(URI uri, String format) {
		return new TracedIOModel(uri, format);
	}
	
	public static final TracedModel createUserModel(String modelName) {
		return new TracedUserModel(modelName);
	}
	
	public abstract String toString();

	
	
}
