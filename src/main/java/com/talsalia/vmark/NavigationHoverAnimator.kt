package com.talsalia.vmark

import engine.Direction
import engine.Simulation
import engine.TimelineBuilder
import easing.EasingInterpolator
import java.awt.Container
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.concurrent.TimeUnit

class NavigationHoverAnimator internal constructor(
    private val navigationController: NavigationController,
    private val container: Container
) :
    MouseAdapter() {
    private var compAnimator: Simulation? = null

    override fun mouseEntered(event: MouseEvent?) {
        super.mouseEntered(event)
        if (compAnimator != null) {
            compAnimator!!.stop()
        }
        val location = navigationController.helpButton!!.location
        val x = location.x
        val y = container.getHeight() - navigationController.helpButton!!.height
        val end: Point = Point(x, y)
        compAnimator = TimelineBuilder()
            .duration(100L, TimeUnit.MILLISECONDS)
            .direction(Direction.FORWARD)
            .repeatCount(1L)
            .interpolator(EasingInterpolator(0.3, 0.7))
            .target(HelpButtonSlideUpAnimation(this, location, end))
            .build()
        compAnimator!!.start()
    }

    override fun mouseExited(event: MouseEvent?) {
        super.mouseExited(event)
        if (compAnimator != null) {
            compAnimator!!.stop()
        }
        val location = navigationController.helpButton!!.location
        val x = location.x
        val y = container.getHeight() - navigationController.helpButton!!.height * 2 / 3
        val end: Point = Point(x, y)
        compAnimator = TimelineBuilder()
            .duration(300L, TimeUnit.MILLISECONDS)
            .direction(Direction.FORWARD)
            .repeatCount(1L)
            .interpolator(EasingInterpolator(0.7, 0.3))
            .target(HelpButtonSlideDownAnimation(this, location, end))
            .build()
        compAnimator!!.start()
    }
}
