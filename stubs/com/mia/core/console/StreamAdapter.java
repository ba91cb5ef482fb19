// Stand-in for the maker's com.mia.core module (not served by any registry): an output stream writing into a console.
package com.mia.core.console;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Collects the bytes written and hands them to the console line by line (and on flush).
 */
public class StreamAdapter extends OutputStream {

	private final Console console;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public StreamAdapter(Console console) {
		this.console = console;
	}

	@Override
	public synchronized void write(int b) {
		buffer.write(b);
		if (b == '\n') {
			flush();
		}
	}

	@Override
	public synchronized void flush() {
		if (buffer.size() > 0) {
			console.write(buffer.toString(Charset.defaultCharset()));
			buffer.reset();
		}
	}

	@Override
	public void close() {
		flush();
	}
}
