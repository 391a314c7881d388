package com.talsalia.vmark.controls.fontthumblist;

import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * Builds the full font list in the background: the fonts of the fonts folder, then the system fonts.
 */
class FontListLoader extends SwingWorker<Vector<FontDescriptor>, Void> {
    @Override
    protected Vector<FontDescriptor> doInBackground() throws Exception {
        Vector<FontDescriptor> descriptors = new Vector<>(FontDescriptor.loadFolderFonts());
        descriptors.addAll(FontDescriptor.loadSystemFonts());
        return descriptors;
    }
}
