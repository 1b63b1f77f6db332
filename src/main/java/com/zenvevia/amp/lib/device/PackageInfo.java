package com.zenvevia.amp.lib.device;

import com.zenvevia.amp.lib.LibraryApplication;

public class PackageInfo {

	private static final String AMAZON_APP_STORE = "com.amazon.venezia";

	/**
	 * True when the package manager names the Amazon Appstore as this app's installer.
	 */
	public static boolean installedFromAmazonAppStore() {
		String installer = LibraryApplication.context.getPackageManager()
				.getInstallerPackageName(LibraryApplication.context.getPackageName());
		return AMAZON_APP_STORE.equals(installer);
	}
}
