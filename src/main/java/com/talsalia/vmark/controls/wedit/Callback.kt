package com.talsalia.vmark.controls.wedit

import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.TimingTargetAdapter

/** Hands each step's fraction of the animation to [onStep]. */
class Callback(private val onStep: (Double) -> Unit) : TimingTargetAdapter() {
    override fun timingEvent(source: Animator?, fraction: Double) {
        onStep(fraction)
    }
}
