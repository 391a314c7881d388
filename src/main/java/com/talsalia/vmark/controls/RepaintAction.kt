/*
 * Callback that repaints the given ColorWheel each time it is invoked.
 */
package com.talsalia.vmark.controls

internal class RepaintAction(private val panel: ColorWheel) : () -> Unit {
    override fun invoke() {
        repaintPanel()
    }

    fun repaintPanel() {
        panel.repaint()
    }
}
