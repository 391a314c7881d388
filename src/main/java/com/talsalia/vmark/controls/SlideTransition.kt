package com.talsalia.vmark.controls

import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.image.BufferedImage

/**
 * An implementation of [Transition] that can change the way image appear.
 *
 * The image is redrawn at a position based on a parameter. The position changes
 * as the parameter goes from 0 to 1. The position is based on the direction set.
 *
 */
class SlideTransition
/**
 * Construct the effect.
 * @param direction The direction to move the image.
 */
(
        /** The direction to use for this effect. */
        private val direction: Int) : Transition() {
    override fun paint(g: Graphics2D,
                             bounds: Rectangle, src: BufferedImage?,
                             dest: BufferedImage?, state: Float) {
        if (src != null) paintSource(g, bounds, src, state)
        if (dest != null) paintDest(g, bounds, dest, state)
    }

    /**
     * Perform the paint operation for the source image.
     * @param g The Graphics object to paint to.
     * @param bounds The size of the component painting to.
     * @param img The image to paint.
     * @param state The state of the transition.
     */
    private fun paintSource(g: Graphics2D, bounds: Rectangle,
                                  img: BufferedImage, state: Float) {
        val guard = ControlDefaults.getSharedStrings()
        var x = 0
        var y = 0

        if (direction == 2 || direction == 1) {
            y = bounds.y + (bounds.height - img.height) / 2
            if (direction == 2) {
                if (guard == null) x = bounds.x + Math.round(state * bounds.width)
                else x = bounds.x + Math.round(-state * bounds.width)
            } else x = bounds.x + Math.round(state * bounds.width)
            if (guard != null) {
                g.drawImage(img, x, y, null)
                return
            }
        }

        x = bounds.x + (bounds.width - img.width) / 2

        if (direction == 4) {
            if (guard == null) y = bounds.y + Math.round(state * bounds.height)
            else y = bounds.y + Math.round(-state * bounds.height)
        } else {
            y = bounds.y + Math.round(state * bounds.height)
        }

        g.drawImage(img, x, y, null)
    }

    /**
     * Perform the paint operation for the destination image.
     * @param g The Graphics object to paint to.
     * @param bounds The size of the component painting to.
     * @param img The image to paint.
     * @param state The state of the transition.
     */
    private fun paintDest(g: Graphics2D, bounds: Rectangle,
                                img: BufferedImage, state: Float) {
        val guard = ControlDefaults.getSharedStrings()
        var x = 0
        var y = 0

        if (direction == 2 || direction == 1) {
            y = bounds.y + (bounds.height - img.height) / 2
            if (direction == 2) {
                if (guard == null) {
                    x = bounds.x + Math.round((state - 1) * bounds.width)
                } else x = bounds.x + Math.round((1 - state) * bounds.width)
            } else x = bounds.x + Math.round((state - 1) * bounds.width)
            if (guard != null) {
                g.drawImage(img, x, y, null)
                return
            }
        }

        x = bounds.x + (bounds.width - img.width) / 2

        if (direction == 4) {
            if (guard == null) y = bounds.y + Math.round((state - 1) * bounds.height)
            else y = bounds.y + Math.round((1 - state) * bounds.height)
        } else {
            y = bounds.y + Math.round((state - 1) * bounds.height)
        }

        g.drawImage(img, x, y, null)
    }
}
