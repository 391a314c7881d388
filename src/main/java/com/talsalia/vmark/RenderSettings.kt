package com.talsalia.vmark

import com.talsalia.vmark.imaging.ImageLoader
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Graphics2D
import java.awt.Image
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.io.IOException

/**
 * Screen scale of the user interface: images are made with [scale] device pixels per user-interface pixel and drawn
 * back at user-interface size. User-interface sizes are scaled by the JDK itself, so [scale] (Int) returns them as
 * they are.
 */
object RenderSettings {
    @JvmField
    val scaleFactor: Double = if (GraphicsEnvironment.isHeadless()) 1.0 else
        GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

    @JvmField
    val scale: Int = Math.max(1, Math.round(scaleFactor).toInt())

    /** Whether images are made at a higher resolution than the user interface. */
    @JvmField
    val enabled: Boolean = scale > 1

    @JvmField
    val halfPixelShift: Boolean = false

    @JvmStatic
    fun getKeys(): IntArray? = null

    @JvmStatic
    fun getFlags(): IntArray? = null

    @JvmStatic
    fun loadFactors(): Any? = null

    @JvmStatic
    fun scale(value: Int): Int = value

    @JvmStatic
    fun scale(value: Float): Float = value

    @JvmStatic
    fun scale(value: Double): Double = value

    /** Loads a resource image, the high-resolution one when [enabled]; null if it cannot be read. */
    @JvmStatic
    fun loadImage(name: String, hiDpiName: String): BufferedImage? {
        return try {
            ImageLoader.loadResourceImage(if (enabled) hiDpiName else name)
        } catch (e: IOException) {
            ErrorLogger.log(e)
            null
        }
    }

    /** User-interface size of an image made by [loadImage]. */
    @JvmStatic
    fun sizeOf(image: BufferedImage): Dimension = Dimension(image.width / scale, image.height / scale)

    /** Draws an image made at device resolution at its user-interface size. */
    @JvmStatic
    fun drawScaledImage(g: Graphics2D, image: Image, x: Int, y: Int) {
        val g2 = g.create() as Graphics2D
        try {
            g2.translate(x, y)
            g2.scale(1.0 / scaleFactor, 1.0 / scaleFactor)
            g2.drawImage(image, 0, 0, null)
        } finally {
            g2.dispose()
        }
    }

    /** Draws an image scaled into the area. */
    @JvmStatic
    fun drawImageFitted(g: Graphics2D, image: BufferedImage, area: Rectangle) {
        g.drawImage(image, area.x, area.y, area.width, area.height, null)
    }
}
