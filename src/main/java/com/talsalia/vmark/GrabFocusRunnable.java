package com.talsalia.vmark;

import javax.swing.JTextArea;

@kotlin.Metadata(mv = {1,1,10},
        bv={1,0,2},k = 3,d1 = "",
       d2 = {"<anonymous>","",
               "run"}
)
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
