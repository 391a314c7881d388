/*
 * Shows an open dialog for images and passes the first chosen file name to a LogoChooserCallback.
 * If nothing is chosen, the callback is not called.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class OpenImageAction implements ActionListener {
    private static final String dialogParameter = decode("");
    final LogoChooserCallback controller;

    OpenImageAction(LogoChooserCallback controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Vector<String> filenames = IO.toVector(IO.showOpenDialog(Messages.get(StringKey.PICTURES_CONTROLLER_OPEN_DIALOG_TITLE),
                dialogParameter, Messages.get(StringKey.OPEN_DIALOG_FILTER_IMAGES), false, true, false));
        // An empty result returns early, so logoChosen only ever receives an existing element.
        if (filenames.size() <= 0)
            return;

        // Only the first name is passed, even if more are returned.
        this.controller.logoChosen(filenames.get(0));
    }

    /**
     * Restores a string constant stored in scrambled form
     */
    private static String decode(String encoded) {
        // Each character is XORed with 141 XORed with a key picked by its index modulo 7, so the
        // key pattern repeats every seven characters. Running the same step twice gives back the
        // input.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 7) {
                case 0: key = 66; break;
                case 1: key = 96; break;
                case 2: key = 29; break;
                case 3: key = 211; break;
                case 4: key = 149; break;
                case 5: key = 177; break;
                default: key = 231; break;
            }
            chars[i] = (char) (chars[i] ^ (141 ^ key));
            i++;
        }

        // Interning returns the pooled canonical instance of the restored text.
        return new String(chars).intern();
    }
}
