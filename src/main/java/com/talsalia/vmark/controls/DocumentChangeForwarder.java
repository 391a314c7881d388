/*
 * Turns every document edit, whether an insertion, a removal or an attribute change, into a
 * ChangeEvent and hands it to the single ChangeListener given at construction. Listeners therefore
 * see one kind of notification instead of three.
 */
package com.talsalia.vmark.controls;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A specialized document listener to fire state changes every time
 * the document is updated.
 */
class DocumentChangeForwarder implements DocumentListener {

    final ChangeListener listener;
    final InputPanel owner;

    DocumentChangeForwarder(InputPanel owner, ChangeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // The event source is the owning panel rather than the document, so a listener shared by
        // several panels can tell which one changed.
        listener.stateChanged(new ChangeEvent(owner));
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        listener.stateChanged(new ChangeEvent(owner));
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        listener.stateChanged(new ChangeEvent(owner));
    }
}
