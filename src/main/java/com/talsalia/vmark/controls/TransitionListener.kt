/*
 * Feeds Animator timing callbacks into a TransitionViewer: each tick sets progress to the fraction
 * and repaints.
 */
package com.talsalia.vmark.controls

import org.jdesktop.core.animation.timing.TimingTargetAdapter
import org.jdesktop.core.animation.timing.Animator

class TransitionListener(private val viewer: TransitionViewer) : TimingTargetAdapter() {
    override fun timingEvent(source: Animator?, fraction: Double) {
        viewer.progress = fraction.toFloat()
        viewer.repaint()
    }

    override fun end(source: Animator?) {
        if (source !== viewer.viewAnimator) return // a transition stopped for a newer one leaves the newer one's state
        // Pins progress at full, drops the transition state, then shows the content if present.
        viewer.progress = 1f
        viewer.src = null
        viewer.dest = null
        viewer.transition = null
        viewer.content?.isVisible = true
    }
}
