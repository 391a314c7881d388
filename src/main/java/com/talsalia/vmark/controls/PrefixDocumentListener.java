package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Reports every edit of the file name prefix as a change of the rename settings.
 */
final class PrefixDocumentListener implements DocumentListener {
    final RenameSettingsPanel owner;

    PrefixDocumentListener(RenameSettingsPanel owner) { this.owner = owner; }

    @Override
    public void insertUpdate(DocumentEvent e) { owner.fireChanged(); }

    @Override
    public void removeUpdate(DocumentEvent e) { owner.fireChanged(); }

    @Override
    public void changedUpdate(DocumentEvent e) { owner.fireChanged(); }
}
