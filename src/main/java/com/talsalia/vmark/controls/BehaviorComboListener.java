package com.talsalia.vmark.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rebuilds the rename settings panel when another rename behaviour is chosen.
 */
final class BehaviorComboListener implements ActionListener {
    final RenameSettingsPanel owner;

    BehaviorComboListener(RenameSettingsPanel owner) { this.owner = owner; }

    @Override
    public void actionPerformed(ActionEvent e) { owner.behaviorChanged(); }
}
