// Stand-in for the maker's com.mia.common module (not served by any registry): file helpers.
package com.mia.common.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public final class Files {

	private static final int PROBE_LENGTH = 256;

	private Files() {
	}

	public static boolean isXMLFile(File file) throws IOException {
		try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
			return isXMLFile(is);
		}
	}

	public static boolean isXMLFile(IFile file) throws IOException, CoreException {
		try (InputStream is = new BufferedInputStream(file.getContents(true))) {
			return isXMLFile(is);
		}
	}

	/**
	 * Tells whether the stream holds text, as the XML and plain text units do, rather than the
	 * binary form of the locked units: its first bytes are UTF-8 (or start with a UTF-16 byte
	 * order mark) without control characters other than white space. The stream is put back
	 * where it was when it supports marks.
	 */
	public static boolean isXMLFile(InputStream is) throws IOException {
		if (is.markSupported()) {
			is.mark(PROBE_LENGTH);
		}
		try {
			byte[] buffer = new byte[PROBE_LENGTH];
			int length = 0;
			int read;
			while (length < buffer.length && (read = is.read(buffer, length, buffer.length - length)) > 0) {
				length += read;
			}
			if (length >= 2 && ((buffer[0] & 0xFF) == 0xFE && (buffer[1] & 0xFF) == 0xFF
					|| (buffer[0] & 0xFF) == 0xFF && (buffer[1] & 0xFF) == 0xFE)) {
				return true;
			}
			CharBuffer text = CharBuffer.allocate(PROBE_LENGTH);
			// not the end of input: a character cut at the end of the probe is no error
			if (StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(buffer, 0, length), text, false).isError()) {
				return false;
			}
			text.flip();
			while (text.hasRemaining()) {
				char c = text.get();
				if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
					return false;
				}
			}
			return length > 0;
		} finally {
			if (is.markSupported()) {
				is.reset();
			}
		}
	}

	/**
	 * Returns <code>file</code> made absolute against <code>parent</code> when it is relative, in
	 * canonical form when that can be computed.
	 */
	public static File getCanonicalFile(File parent, File file) {
		File result = file.isAbsolute() || parent == null ? file : new File(parent, file.getPath());
		try {
			return result.getCanonicalFile();
		} catch (IOException e) {
			return result.getAbsoluteFile();
		}
	}
}
