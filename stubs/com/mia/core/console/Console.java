// Stand-in for the maker's com.mia.core module (not served by any registry): a console printing to a stream.
package com.mia.core.console;

import java.io.PrintStream;

/**
 * Text console writing to a print stream. Reading it tells whether an abort has been requested:
 * the thread running the work has been interrupted.
 */
public class Console {

	/** Returned by read() once the running thread has been asked to stop. */
	public static final int ABORT_REQUEST = 1;

	private static final int NO_REQUEST = 0;

	/** Console that discards everything written to it. */
	public static final Console NULL_CONSOLE = new Console(null);

	private final PrintStream stream;

	public Console(PrintStream stream) {
		this.stream = stream;
	}

	/** Prints the message as one line. */
	public void submitRequest(String message) {
		write(message + System.lineSeparator());
	}

	/** Prints the text as it is. */
	public synchronized void write(String text) {
		if (stream != null) {
			stream.print(text);
			stream.flush();
		}
	}

	public int read() {
		return Thread.currentThread().isInterrupted() ? ABORT_REQUEST : NO_REQUEST;
	}

	/** Flushes the stream, and closes it unless it is the standard output or error. */
	public synchronized void close() {
		if (stream != null) {
			stream.flush();
			if (stream != System.out && stream != System.err) {
				stream.close();
			}
		}
	}
}
