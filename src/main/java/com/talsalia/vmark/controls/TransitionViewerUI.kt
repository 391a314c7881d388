/*
 * Paints the viewer's transition across the component's whole bounds from its src, dest and
 * progress, then defers to the base painting.
 */
package com.talsalia.vmark.controls

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import javax.swing.JComponent
import javax.swing.plaf.ComponentUI

internal open class TransitionViewerUI internal constructor(private val viewer: TransitionViewer) : ComponentUI() {
    override fun paint(g: Graphics, c: JComponent) {
        val g2d = g as Graphics2D
        if (viewer.transition != null) {
            try {
                // Any exception thrown here is swallowed, so painting still reaches super.paint.
                viewer.transition!!.paint(g2d, Rectangle(0, 0, c.width, c.height), viewer.src, viewer.dest, viewer.progress)
            } catch (e: Exception) {
                // failures while painting the transition are ignored
            }
        }
        super.paint(g, c)
    }
}
