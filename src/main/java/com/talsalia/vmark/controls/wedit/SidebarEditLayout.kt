/*
 * Places the options panel's container in a full-height strip on the right, HintText.panelWidth()
 * pixels wide, and shrinks the editor area by that same width.
 */
package com.talsalia.vmark.controls.wedit

import java.awt.Container
import java.awt.Rectangle

class SidebarEditLayout : WatermarkEditLayout() {
    override fun layoutContainer(parent: Container) {
        val optionsPanel = HintText.findOptionsPanel(parent)
        if (optionsPanel != null) {
            val sidebar = optionsPanel.parent
            if (sidebar != null) {
                sidebar.setBounds(parent.width - HintText.panelWidth(), 0, HintText.panelWidth(), parent.height)
            }
        }

        // Runs after the sidebar bounds are set, so the base layout fits the image into the
        // narrowed calcEditorRect.
        super.layoutContainer(parent)
    }

    override fun calcEditorRect(width: Int, height: Int): Rectangle {
        return Rectangle(0, 0, width - HintText.panelWidth(), height) // hint at right sidebar
    }
}
