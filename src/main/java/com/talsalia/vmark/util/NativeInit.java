package com.talsalia.vmark.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of {@link LocalizedString}.
 */
public final class NativeInit {
    private NativeInit() {
    }

    public NativeInit(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Loads the language of the user interface.
     */
    public final void loadLanguage() {
        LocalizedString.getDefaultLazy().getValue();
    }
}
