package com.talsalia.vmark.util;

/**
 * Texts of the user interface in the loaded language.
 */
public final class Messages {
    private Messages() {
    }

    public static String getString(StringKey key) {
        return ((LocalizedString) LocalizedString.getDefaultLazy().getValue()).getString(key);
    }

    public static String get(StringKey key) {
        return getString(key);
    }
}
