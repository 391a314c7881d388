/*
 * Paints the watermark editor with no background and marks the component non-opaque, so whatever
 * lies behind it shows through.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.controls.wedit.WatermarkEditUI
import java.awt.Graphics2D
import javax.swing.JComponent

class TransparentWatermarkEditUI internal constructor() : WatermarkEditUI() {
    override fun installUI(c: JComponent) {
        super.installUI(c)
        c.isOpaque = false
    }

    override fun paintBg(c: JComponent, d: Graphics2D) {}
}
