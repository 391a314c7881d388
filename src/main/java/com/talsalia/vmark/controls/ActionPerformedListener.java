package com.talsalia.vmark.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener which forwards every detected action to the resize
 * settings panel.
 */
final class ActionPerformedListener implements ActionListener {

    final ResizeSettingsPanel owner;

    ActionPerformedListener(ResizeSettingsPanel owner) { this.owner = owner; }

    @Override
    public final void actionPerformed(ActionEvent e) { owner.fireChanged(); }
}
