/*
 * Paints the background gradient across the component first, then lets TransitionViewerUI paint
 * over it.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JComponent

internal class GradientTransitionViewerUI(private val viewer: TransitionViewer) : TransitionViewerUI(viewer) {

    override fun paint(g: Graphics, c: JComponent) {
        GraphicsUtils.paintBackgroundGradient(g as Graphics2D, c)
        super.paint(g, c)
    }
}
