package com.talsalia.vmark.controls

import com.dravevex.ImageFactory
import java.awt.Component
import java.awt.image.BufferedImage

/**
 * Render the given control to an image.
 * @param comp The component to render.
 * @return An image of the given component, or null if it has no size.
 */
fun renderControl(comp: Component): BufferedImage? {
    if (comp.width == 0 || comp.height == 0) return null
    val bgImage = ImageFactory.createImage(comp.width,
            comp.height, 32)
    val g = bgImage.graphics
    try {
        comp.paint(g)
    } finally {
        g.dispose()
    }
    bgImage.setAccelerationPriority(1.0f)
    return bgImage
}
