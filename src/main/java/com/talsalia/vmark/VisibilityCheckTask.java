/*
 * Runs the callback of the factory's owner only once the modal glass pane is no longer visible;
 * while the pane shows, nothing happens.
 */
package com.talsalia.vmark;

final class VisibilityCheckTask implements Runnable {
    final SettingsDialogFactory owner;
    final ModalGlassPane component;

    @Override
    public final void run() {
        if (!this.component.isVisible()) {
            this.owner.owner.getCallback().run();
        }
    }

    VisibilityCheckTask(SettingsDialogFactory settingsDialogFactory, ModalGlassPane modalGlassPane) {
        this.owner = settingsDialogFactory;
        this.component = modalGlassPane;
    }
}
