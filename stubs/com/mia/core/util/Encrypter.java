// Stand-in for the maker's com.mia.core module (not served by any registry): base of the encrypters of locked unit files.
package com.mia.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public abstract class Encrypter {

	public abstract byte[] encrypt(byte[] data) throws GeneralSecurityException;

	public abstract byte[] decrypt(byte[] data) throws GeneralSecurityException;

	/** Reads the whole stream; the stream is left open. */
	public static byte[] readContent(InputStream is) throws IOException {
		return is.readAllBytes();
	}
}
