package com.talsalia.vmark.controls

/** Passes the icon clicked in the logo chooser on to its handler. */
internal class ThumbSelectionListener(private val chooser: LogoChooserPanel) : ValueListener<String> {
    override fun onValueChanged(item: String) {
        LogoChooserPanel.getHandler(chooser).logoChosen(item)
    }

    override fun onSelectionChanged() {}
}
