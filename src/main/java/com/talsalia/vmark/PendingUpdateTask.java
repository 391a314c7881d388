package com.talsalia.vmark;

class PendingUpdateTask implements StepRunnable {
    int state;
    final OutputSettingsController owner;
    final MessageDialog source;

    PendingUpdateTask(OutputSettingsController outputSettingsController, MessageDialog messageDialog) {
        this.owner = outputSettingsController;
        this.source = messageDialog;
        this.state = -1;
    }

    @Override
    public void runStep(int step) {
        this.state = step;
    }

    @Override
    public void run() {
        if (this.source.isAccepted() && this.state != 0) {
            this.owner.outputFolderField.refresh();
        }
    }
}
