/*
 * Lazily draws two 256-pixel white images on first use and hands out the same instance on every
 * later call: placeholder is an outlined square crossed by one diagonal, sample a filled circle.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.imaging.SerializableImage
import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import com.dravevex.ImageFactory

/** The image an image item starts with, and the logo drawn in its place on template thumbnails. */
object ImageWatermarkDefaults {
    private val placeholderImage: SerializableImage by lazy {
        SerializableImage(draw { g, size ->
            g.stroke = BasicStroke(size / 16f)
            // With size 256 the inset is 16 and the side 224, so the square runs from 16 to 240
            // with a 16-pixel stroke, and the diagonal joins its bottom-left and top-right
            // corners.
            g.drawRect(size / 16, size / 16, size - size / 8, size - size / 8)
            g.drawLine(size / 16, size - size / 16, size - size / 16, size / 16)
        })
    }
    private val sampleImage: SerializableImage by lazy {
        SerializableImage(draw { g, size -> g.fillOval(0, 0, size, size) })
    }

    private fun draw(painter: (java.awt.Graphics2D, Int) -> Unit): BufferedImage {
        val size = 256
        val image = ImageFactory.createImage(size, size, 32)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color.WHITE
        painter(g, size)
        g.dispose()
        return image
    }

    @JvmStatic
    fun placeholder(): SerializableImage = placeholderImage

    @JvmStatic
    fun sample(): SerializableImage = sampleImage
}
