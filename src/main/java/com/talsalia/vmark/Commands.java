package com.talsalia.vmark;

/**
 * Runs the numbered commands of the application; 3 is the upgrade (purchase of a licence).
 */
final class Commands {
	private Commands() {
	}

	static void execute(final int command) {
		if (command == 3)
			LicenseManager.buyLicense();
	}
}
