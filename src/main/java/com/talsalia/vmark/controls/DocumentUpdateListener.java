/*
 * Relays each insertion, removal and attribute change of a document to the static
 * NumberTextField.notifyChanged for the one field given at construction; the DocumentEvent itself
 * is ignored. Each callback forwards on its own, so one edit that both removes and inserts text
 * yields two notifications.
 */
package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener which notifies the number field of every document
 * change.
 */
class DocumentUpdateListener implements DocumentListener {

    final NumberTextField field;

    DocumentUpdateListener(NumberTextField field) {
        this.field = field;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(field);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(field);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(field);
    }
}
