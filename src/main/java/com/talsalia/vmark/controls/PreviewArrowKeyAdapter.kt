package com.talsalia.vmark.controls

import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent

/**
 * Arrow key adapter that selects the next / previous entry in a preview.
 */

class PreviewArrowKeyAdapter internal constructor(private val preview: WatermarkPreview) :
    KeyAdapter() {
    override fun keyPressed(e: KeyEvent?) {
        super.keyPressed(e)
        val keyCode = e!!.keyCode
        when (keyCode) {
            KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN -> preview.getView().selector.selectedIndex =
                preview.getView().selector.selectedIndex + 1
            KeyEvent.VK_LEFT, KeyEvent.VK_UP -> preview.getView().selector.selectedIndex =
                preview.getView().selector.selectedIndex - 1
        }
    }
}
