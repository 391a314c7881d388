/*
 * Declares a language as a key plus a lookup from StringKey to text. It also shares two Lazy
 * values, built from DefaultLanguageSupplier.INSTANCE and FallbackStrings.INSTANCE only when each
 * is first read.
 */
package com.talsalia.vmark.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import org.jetbrains.annotations.NotNull;

public abstract class LocalizedString {
    @NotNull
    public abstract String getKey();

    @NotNull
    public abstract String getString(@NotNull StringKey key);
    @NotNull
    private static final Lazy defaultLazy = LazyKt.lazy(DefaultLanguageSupplier.INSTANCE);
    @NotNull
    private static final Lazy fallbackLazy = LazyKt.lazy(FallbackStrings.INSTANCE);

    @NotNull
    public static final Lazy getDefaultLazy() {
        return defaultLazy;
    }

    @NotNull
    public static final Lazy getFallbackLazy() {
        return fallbackLazy;
    }

    /**
     * Loads the language of the user interface.
     */
    public static void loadLanguage() {
        // Reading the value forces the default one to be built now; the value itself is discarded.
        getDefaultLazy().getValue();
    }
}
