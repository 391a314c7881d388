package com.talsalia.vmark

import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.TimingTargetAdapter
import java.awt.Point
import kotlin.math.roundToInt

/**
 * Moves the help button of the navigation from one point to another while the animation runs
 */
internal class HelpButtonSlideAnimation(
    private val animator: NavigationHoverAnimator,
    private val from: Point,
    private val to: Point
) : TimingTargetAdapter() {
    override fun timingEvent(source: Animator, fraction: Double) {
        animator.navigationController.helpButton?.setLocation(
            from.x + ((to.x - from.x) * fraction).roundToInt(),
            from.y + ((to.y - from.y) * fraction).roundToInt()
        )
    }
}
