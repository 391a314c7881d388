package com.talsalia.vmark.controls

import java.awt.Component

/** A component that [HiddenCompsPanel] hid while it is open; [restore] shows it again. */
class HiddenComponent(private val component: Component) {
    fun restore() {
        component.isVisible = true
    }
}
