// Stand-in for the maker's com.mia.core module (not served by any registry): creation of licence managers.
package com.mia.core.lm;

import com.mia.itmf.lm.core.IAccessPolicy;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.ILmConnectionListener;
import com.mia.itmf.lm.core.ILmManager;
import com.mia.itmf.lm.core.LmException;

import java.io.File;
import java.util.Properties;

/**
 * No licence server can be reached from this build: every licence manager made here refuses every
 * connection it opens. A refused connection denies every access until its owner installs another
 * access policy.
 */
public final class LmUtil {

	private LmUtil() {
	}

	/**
	 * Licence manager for the given server address, or else the given licence folder.
	 *
	 * @throws LmException when neither a server address nor a licence folder is given
	 */
	public static ILmManager createLicenseManager(File lmDirectory, String serverAddress, Properties options)
			throws LmException {
		String name;
		if (serverAddress != null && serverAddress.trim().length() > 0) {
			name = serverAddress.trim();
		} else if (lmDirectory != null && lmDirectory.isDirectory()) {
			name = lmDirectory.getAbsolutePath();
		} else {
			throw new LmException("No license server address and no license folder are set");
		}
		return new RefusingManager(name, "No license could be obtained from " + name);
	}

	/** Licence manager standing for a manager that could not be created. */
	public static ILmManager createNullLicenseManager(LmException cause) {
		return new RefusingManager("none", cause.getMessage());
	}

	private static final class RefusingManager implements ILmManager {
		private final String name;
		private final String reason;

		RefusingManager(String name, String reason) {
			this.name = name;
			this.reason = reason;
		}

		public String getName() {
			return name;
		}

		public ILmConnection openConnection(LmFeature feature, ILmConnectionListener listener) {
			String message = "License " + feature + " refused: " + reason;
			if (listener != null) {
				listener.refused(message);
			}
			return new RefusedConnection(message, listener);
		}
	}

	private static final class RefusedConnection implements ILmConnection {
		private final ILmConnectionListener listener;
		private IAccessPolicy accessPolicy;
		private boolean closed;

		RefusedConnection(final String message, ILmConnectionListener listener) {
			this.listener = listener;
			this.accessPolicy = new IAccessPolicy() {
				public void checkAccess(ILmConnection connection, String accessID, Object accessModifier)
						throws LmException {
					throw new LmException(message);
				}
			};
		}

		public boolean isRefused() {
			return true;
		}

		public synchronized IAccessPolicy getAccessPolicy() {
			return accessPolicy;
		}

		public synchronized void setAccessPolicy(IAccessPolicy policy) {
			if (policy == null) {
				throw new IllegalArgumentException("An access policy is required");
			}
			accessPolicy = policy;
		}

		public void suspend() {
		}

		public void resume() {
		}

		public synchronized void close() {
			if (!closed) {
				closed = true;
				if (listener != null) {
					listener.closed("License connection closed");
				}
			}
		}
	}
}
