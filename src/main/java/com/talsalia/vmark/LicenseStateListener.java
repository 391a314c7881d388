/*
 * Listener that passes the current LicenseManager.getState value to the owning MainWindow whenever
 * the manager reports a change, whatever the key.
 */
package com.talsalia.vmark;

final class LicenseStateListener implements ValueChangeListener<LicenseManager> {
    final MainWindow owner;

    @Override
    public final void onValueChanged(LicenseManager manager, String key) {
        MainWindow.updateLicenseState(this.owner, LicenseManager.getState());
    }

    LicenseStateListener(MainWindow mainWindow) {
        this.owner = mainWindow;
    }
}
