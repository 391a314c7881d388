package com.talsalia.vmark.util

internal object SettingsSupplier : () -> LocalizedString {
    public override fun invoke(): LocalizedString = LocalizedString.getFallbackLazy().value as LocalizedString;
}
