package com.talsalia.vmark.util

internal object SettingsSupplier : () -> LocalizedString {
    public override fun invoke(): LocalizedString = LocalizedString.fallback.resolved();
}
