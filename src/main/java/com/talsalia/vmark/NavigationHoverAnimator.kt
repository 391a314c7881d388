/*
 * Slides the navigation controller's help button up or down when the mouse enters or leaves the
 * watched container. Each event stops any running animator and computes a target at the button's
 * current x, with a y measured up from the container's bottom edge. It then starts a new one-shot
 * Animator that drives a HelpButtonSlideAnimation from the button's present location. Only one
 * animator is kept, so a new hover cuts off the previous slide wherever it stands.
 */
package com.talsalia.vmark

import org.jdesktop.core.animation.timing.Animator.Direction
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import java.awt.Container
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.concurrent.TimeUnit

class NavigationHoverAnimator internal constructor(
    internal val navigationController: NavigationController,
    private val container: Container
) :
    MouseAdapter() {
    private var animator: Animator? = null

    override fun mouseEntered(event: MouseEvent?) {
        super.mouseEntered(event)
        // Stopping the old animator first keeps two animators from moving the button at once.
        if (animator != null) {
            animator!!.stop()
        }
        // helpButton must be set before any mouse event arrives, or the !! throws.
        val location = navigationController.helpButton!!.location
        val x = location.x
        // Entering reveals the full button: with a container height of 600 and a button height of
        // 30, the target y is 570.
        val y = container.getHeight() - navigationController.helpButton!!.height
        val end: Point = Point(x, y)
        animator = Animator.Builder()
            .setDuration(100L, TimeUnit.MILLISECONDS)
            .setStartDirection(Direction.FORWARD)
            .setRepeatCount(1L)
            .setInterpolator(AccelerationInterpolator(0.3, 0.7))
            .addTarget(HelpButtonSlideAnimation(this, location, end))
            .build()
        animator!!.start()
    }

    override fun mouseExited(event: MouseEvent?) {
        super.mouseExited(event)
        if (animator != null) {
            animator!!.stop()
        }
        val location = navigationController.helpButton!!.location
        val x = location.x
        // Exiting leaves a third of the button visible: with height 600 and button height 30, y =
        // 600 - 60/3 = 580, because the multiply runs before the integer division.
        val y = container.getHeight() - navigationController.helpButton!!.height * 2 / 3
        val end: Point = Point(x, y)
        animator = Animator.Builder()
            .setDuration(300L, TimeUnit.MILLISECONDS)
            .setStartDirection(Direction.FORWARD)
            .setRepeatCount(1L)
            .setInterpolator(AccelerationInterpolator(0.7, 0.3))
            .addTarget(HelpButtonSlideAnimation(this, location, end))
            .build()
        animator!!.start()
    }
}
