package com.talsalia.vmark.controls

import com.talsalia.vmark.controls.wedit.EditorPanelUI
import java.awt.Graphics2D
import javax.swing.JComponent

class OpaqueCellUI internal constructor() : EditorPanelUI() {
    override fun installUI(c: JComponent) {
        super.installUI(c)
        c.isOpaque = false
    }

    override fun paintBg(c: JComponent, d: Graphics2D) {}
}
