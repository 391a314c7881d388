package com.talsalia.vmark.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import unnamed.NotNull;

@kotlin.Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = "", d2 = {"Lcom/talsalia/vmark/util/n;",
        "", "()V", "getString", "", "key", "Lcom/talsalia/vmark/util/c;", "lang", "Companion", "core"})
public abstract class LocalizedString {
    @NotNull
    public abstract String getKey();

    @NotNull
    public abstract String getString(@NotNull StringKey key);
    @NotNull
    private static final Lazy defaultLazy = LazyKt.lazy((Function0) SettingsSupplier.INSTANCE);
    @NotNull
    private static final Lazy fallbackLazy = LazyKt.lazy((Function0) FallbackStrings.INSTANCE);
    public static final NativeInit Companion = new NativeInit(null);

    @NotNull
    public static final Lazy getDefaultLazy() {
        return defaultLazy;
    }

    @NotNull
    public static final Lazy getFallbackLazy() {
        return fallbackLazy;
    }
}
