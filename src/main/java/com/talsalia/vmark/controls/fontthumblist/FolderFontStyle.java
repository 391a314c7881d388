package com.talsalia.vmark.controls.fontthumblist;

/**
 * A style of a folder font: the font file that holds it.
 */
class FolderFontStyle extends FontStyle {
    private static final long serialVersionUID = 1L;
    final String fileName;

    FolderFontStyle(FontDescriptor descriptor, String name, String fileName) {
        super(descriptor, name);
        this.fileName = fileName;
    }
}
