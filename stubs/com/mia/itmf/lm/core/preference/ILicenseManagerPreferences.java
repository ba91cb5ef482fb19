// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): the licence preferences of the workbench.
package com.mia.itmf.lm.core.preference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public interface ILicenseManagerPreferences {

	/** Preference node and key of the licence server address. */
	String QUALIFIER = "com.mia.itmf.lm.core";
	String LICENCE_SERVER_ADDRESS = "licenceServerAddress";

	/** Reads the preferences of the running platform; empty when there is none. */
	ILicenseManagerPreferences DEFAULT = new ILicenseManagerPreferences() {
		public String getLicenceServerAddress() {
			IPreferencesService service = Platform.getPreferencesService();
			return service == null ? "" : service.getString(QUALIFIER, LICENCE_SERVER_ADDRESS, "", null);
		}
	};

	String getLicenceServerAddress();
}
