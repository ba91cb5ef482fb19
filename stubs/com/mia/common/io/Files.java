// Stand-in for the maker's com.mia.common module (not served by any registry): file helpers.
package com.mia.common.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
	 * Tells whether the stream starts, after an optional byte order mark and white space, with
	 * '&lt;'. The stream is put back where it was when it supports marks.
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
			for (int i = 0; i < length; i++) {
				int b = buffer[i] & 0xFF;
				if (b == '<') {
					return true;
				}
				// UTF-8 / UTF-16 byte order marks, the zero bytes of UTF-16 and white space
				boolean skip = b == 0xEF || b == 0xBB || b == 0xBF || b == 0xFE || b == 0xFF || b == 0
						|| Character.isWhitespace(b);
				if (!skip) {
					return false;
				}
			}
			return false;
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
