package com.talsalia.vmark;

final class ChangeListener2<T> implements ValueChangeListener<LicenseManager> {
    final MainWindow owner;

    @Override
    public final void onValueChanged(LicenseManager manager, String key) {
        MainWindow.updateLicenseState(this.owner, LicenseManager.getState());
    }

    ChangeListener2(MainWindow mainWindow) {
        this.owner = mainWindow;
    }
}
