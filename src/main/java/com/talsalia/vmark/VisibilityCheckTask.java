package com.talsalia.vmark;

final class VisibilityCheckTask implements Runnable {
    final SettingsDialogFactory owner;
    final ModalGlassPane component;

    @Override
    public final void run() {
        if (!this.component.isVisible()) {
            DialogHost.getCallback(this.owner.owner).onClosed();
        }
    }

    VisibilityCheckTask(SettingsDialogFactory settingsDialogFactory, ModalGlassPane modalGlassPane) {
        this.owner = settingsDialogFactory;
        this.component = modalGlassPane;
    }
}
