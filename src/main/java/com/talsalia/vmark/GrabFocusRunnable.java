/*
 * Requests keyboard focus for the text area given at construction each time it is run.
 */
package com.talsalia.vmark;

import javax.swing.JTextArea;

final class GrabFocusRunnable implements Runnable {
    @Override
    public final void run() {
       this.textArea.grabFocus();
    }

    GrabFocusRunnable(JTextArea textArea){
        this.textArea=textArea;
    }
    final JTextArea textArea;
}
