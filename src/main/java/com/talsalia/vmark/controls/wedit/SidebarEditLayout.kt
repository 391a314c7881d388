package com.talsalia.vmark.controls.wedit

import java.awt.Container
import java.awt.Rectangle

class SidebarEditLayout : WatermarkEditLayout() {
    override fun layoutContainer(parent: Container) {
        val hint = HintText.findOptionsPanel(parent)
        if (hint != null) {
            val hintContainer = hint.parent
            if (hintContainer != null) {
                hintContainer.setBounds(parent.width - HintText.panelWidth(), 0, HintText.panelWidth(), parent.height)
            }
        }

        super.layoutContainer(parent)
    }

    override fun calcEditorRect(width: Int, height: Int): Rectangle {
        return Rectangle(0, 0, width - HintText.panelWidth(), height) // hint at right sidebar
    }
}
