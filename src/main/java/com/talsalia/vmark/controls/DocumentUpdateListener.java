package com.talsalia.vmark.controls;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener which notifies the number field of every document
 * change.
 */
class DocumentUpdateListener implements DocumentListener {

    final NumberTextField model;

    DocumentUpdateListener(NumberTextField model) {
        this.model = model;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(model);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(model);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        NumberTextField.notifyChanged(model);
    }
}
