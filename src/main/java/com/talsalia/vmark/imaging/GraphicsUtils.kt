package com.talsalia.vmark.imaging

import com.dravevex.FreeImageBitmap
import com.dravevex.ImageFactory
import com.talsalia.vmark.ErrorLogger
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.GradientPaint
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.Stroke
import java.awt.font.FontRenderContext
import java.awt.font.TextLayout
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import javax.imageio.IIOException
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.SwingUtilities

object GraphicsUtils {
    /**
     * {@code Stroke} using a thin pen.
     */
    val thinStroke: Stroke = BasicStroke(1.0f)

    /**
     * {@code Stroke} using a thicker pen.
     */
    @JvmField
    val thickStroke: Stroke = BasicStroke(2.0f)

    fun getTextSize(d: Graphics2D, s: String?): Dimension {
        return measureText(d.font, s)
    }

    @JvmStatic fun measureText(font: Font?, s: String?): Dimension {
        val layout = TextLayout(s, font, FontRenderContext(font!!.transform, true, false))
        val outline = layout.getOutline(null)
        val bounds = outline.bounds
        return Dimension(bounds.width, bounds.height)
    }

    fun drawOutlineText(d: Graphics2D, x: Int, y: Int, s: String?) {
        val layout = TextLayout(s, d.font, FontRenderContext(d.font.transform, true, false))
        val outline = layout.getOutline(null)
        fillShapeAt(d, outline, x.toDouble(), y.toDouble())
    }

    /**
     * Draw a String so that the upper left corner in terms of the string metrics coordinate system is at (x, y) in the
     * coordinate system of the Graphics.
     *
     * @param graphics
     * the Graphics to draw to.
     * @param x
     * the x coordinate to put the string at.
     * @param y
     * the y coordinate to put the string at.
     * @param string
     * the String to draw.
     */
    @JvmStatic fun drawStringAtBaseline(graphics: Graphics, x: Int, y: Int, string: String?) {
        graphics.drawString(string, x, y + graphics.fontMetrics.ascent)
    }

    /**
     * Get the size the graphics would render a string at, using its font.
     *
     * @param graphics
     * The Graphics to get the size of the font.
     * @param string
     * The string to calculate the length of.
     * @return The size of the string as a {@code Dimension}.
     */
    @JvmStatic fun getStringSize(graphics: Graphics, string: String?): Dimension {
        val fontMetrics = graphics.getFontMetrics(graphics.font)
        val stringHeight = fontMetrics.height
        val stringWidth = fontMetrics.stringWidth(string)
        return Dimension(stringWidth, stringHeight)
    }

    /**
     * Draw a String so that the <i>centre</i> of the string relative to its <i>bounding box</i> is at the centre of the
     * {@code Rectangle}.
     *
     * @param graphics
     * The {@code Graphics} to draw to.
     * @param area
     * The {@code Rectangle} to draw the String centre relative to.
     * @param string
     * The {@code String} to draw in the centre.
     */
    @JvmStatic fun drawCenteredString(graphics: Graphics, area: Rectangle, string: String?) {
        val fontMetrics = graphics.getFontMetrics(graphics.font)
        // Centered on bounding box, which has line spacing and is not visual centered.
        val stringHeight = fontMetrics.height
        val stringWidth = fontMetrics.stringWidth(string)
        graphics.drawString(
            string, area.x + Math.round((area.width - stringWidth) / 2.0f), area.y + Math
                .round((area.height - stringHeight) / 2.0f) + fontMetrics.ascent
        )
    }

    @JvmStatic fun drawFittedText(d: Graphics2D, font: Font?, area: Rectangle, text: String?) {
        drawFittedTextWithColor(d, font, area, text, Color.black)
    }

    fun drawFittedTextWithColor(d: Graphics2D, font: Font?, area: Rectangle, text: String?, color: Color?) {
        val layout = TextLayout(text, font, FontRenderContext(font!!.transform, true, false))
        val outline = layout.getOutline(null)
        val textBounds = outline.bounds2D
        val textHeight = textBounds.maxY + textBounds.height
        // Scale the text to fit 80% of the area, leaving a margin.
        val scale = area.getWidth() * 0.8 / textBounds.width
        var finalScale = scale
        if (scale * textHeight > area.getHeight() * 0.8) {
            finalScale = area.getHeight() * 0.8 / textHeight
        }
        val scaledOutline = layout.getOutline(AffineTransform.getScaleInstance(finalScale, finalScale))
        val scaledBounds = scaledOutline.bounds2D
        val scaledHeight = scaledBounds.maxY + scaledBounds.height
        d.color = color
        d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        fillShapeAt(
            d, scaledOutline, area.x + (area.getWidth() - scaledBounds.width) / 2.0,
            area.y + (area.getHeight() - scaledHeight) / 2.0 + scaledBounds.maxY
        )
    }

    fun fillShapeAt(d: Graphics2D, shape: Shape?, x: Double, y: Double) {
        val origTransform = d.transform
        try {
            val bounds = shape!!.bounds2D
            d.translate(-bounds.x + x, -bounds.y + y)
            d.fill(shape)
        } finally {
            d.transform = origTransform
        }
    }

    private val messages = arrayOf("", "")

    fun createPlaceholderImage(width: Int, height: Int): BufferedImage {
        val image = ImageFactory.createImage(width, height, 24)
        val g = image.createGraphics()
        try {
            g.color = Color.WHITE
            g.fillRect(0, 0, width, height)
            g.color = Color.RED
            g.drawRect(0, 0, width - 1, height - 1)
            g.drawLine(0, 0, width - 1, height - 1)
            g.drawLine(width - 1, 0, 0, height - 1)
        } finally {
            g.dispose()
        }
        return image
    }

    /**
     * Paint the background of the component with a vertical grey gradient whose lightness depends on the
     * component's position in the content pane of its window.
     *
     * @param g
     * the Graphics object to render the gradient to.
     * @param component
     * the {@code Component} to render the background gradient for.
     */
    @JvmStatic fun paintBackgroundGradient(g: Graphics2D, component: Component) {
        val window = SwingUtilities.getWindowAncestor(component)
        val appComponent = if (window is JFrame) {
            window.contentPane
        } else if (window is JDialog) {
            window.contentPane
        } else {
            return
        }
        val relative = SwingUtilities.convertPoint(component, 0, 0, appComponent)
        val topTileHeight = 16
        val bottomTileHeight = 16
        val startLightness = 246
        val p1 = Math.max(0,
            Math.min(255, startLightness - (relative.y * topTileHeight / appComponent.height)))
        val p2 = Math.max(0, Math.min(
            255,
            startLightness - ((relative.y + component.height) * bottomTileHeight) / appComponent.height
        ))
        g.paint = GradientPaint(0f, 0f, Color(p1, p1, p1), 0f, component.height.toFloat(), Color(p2, p2, p2))
        g.fillRect(0, 0, component.width, component.height)
    }

    /**
     * Check if two {@code BufferedImage} contain the same pixels.
     *
     * @param image1
     * The first image to check.
     * @param image2
     * The second image to check.
     * @return {@code true} if the images have the same size and each pixel is equal,
     * otherwise {@code false}.
     */
    fun imagesEqual(image1: BufferedImage?, image2: BufferedImage?): Boolean {
        if (image1 === image2) return true // Shortcut for two references to the same object.
        if (image1 == null || image2 == null) return false
        if (image1.width != image2.width || image1.height != image2.height) {
            return false
        }
        for (i in 0 until image1.width) {
            for (j in 0 until image1.height) {
                if (image1.getRGB(i, j) != image2.getRGB(i, j)) return false
            }
        }
        return true
    }

    fun resizeImageTo(image: BufferedImage, size: Dimension): BufferedImage {
        return resizeImage(image, size.width, size.height)
    }

    fun resizeImage(image: BufferedImage, width: Int, height: Int): BufferedImage {
        val bitmap = FreeImageBitmap.fromBufferedImage(image)
            ?: throw RuntimeException(messages[1])
        val newBitmap = bitmap.resize(width, height)
        return try {
            newBitmap.copyPixelsToImage()
        } catch (e: IIOException) {
            ErrorLogger.log(e)
            throw RuntimeException(messages[0])
        } finally {
            newBitmap.unload()
            bitmap.unload()
        }
    }
}
