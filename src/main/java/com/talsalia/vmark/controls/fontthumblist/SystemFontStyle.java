package com.talsalia.vmark.controls.fontthumblist;

import java.awt.Font;

/**
 * A style of a system font family: the installed font that holds it.
 */
class SystemFontStyle extends FontStyle {
    private static final long serialVersionUID = 1L;
    final transient Font systemFont;

    SystemFontStyle(FontDescriptor descriptor, String name, Font systemFont) {
        super(descriptor, name);
        this.systemFont = systemFont;
    }
}
