/*
 * Supplies the fallback localized strings as a parameterless function object.
 */
package com.talsalia.vmark.util

internal object DefaultLanguageSupplier : () -> LocalizedString {
    public override fun invoke(): LocalizedString = LocalizedString.getFallbackLazy().value as LocalizedString;
}
