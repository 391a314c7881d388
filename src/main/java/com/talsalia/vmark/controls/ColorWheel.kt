/*
 * A Swing panel that draws a hue/saturation wheel for the model's current brightness and marks the
 * selected color with a thumb. Mouse input reaches the panel through MouseHandler, and model
 * changes trigger a repaint through RepaintAction. Each paint re-applies brightness and
 * regenerates the wheel, but the image object is rebuilt only when the inner size changes. Panel
 * and wheel coordinates differ by the insets, which are subtracted on lookup and added back on
 * placement.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Image
import java.awt.Insets
import java.awt.Point
import java.awt.RenderingHints
import javax.swing.JPanel
import kotlin.math.max
import kotlin.math.min

class ColorWheel : JPanel() {
    private var colorWheelProducer: ColorWheelImage

    private var colorWheelImage: Image? = null

    internal var model: HsbColorModel

    private val modelHandler: () -> Unit

    private val wheelInsets: Insets

    init {
        wheelInsets = Insets(RenderSettings.scale(1),
            RenderSettings.scale(1),
            RenderSettings.scale(1),
            RenderSettings.scale(1))
        model = HsbColorModel()
        layout = BorderLayout()
        // The producer starts at 0x0 because the panel has no size yet, and paintWheel replaces it
        // once the real size is known.
        colorWheelProducer = createWheelProducer(0, 0)
        modelHandler = RepaintAction(this)
        model.addChangeListener(modelHandler)
        installMouseListeners()
        isOpaque = false
    }

    /** Largest diameter that fits inside the insets. */
    val wheelDiameter: Int
        get() = min(width - wheelInsets.left - wheelInsets.right,
            height - wheelInsets.top - wheelInsets.bottom)

    /**
     * The model holds hue in degrees and saturation in percent, so hue 180 and saturation 50 map
     * to the fractions 0.5 and 0.5.
     */
    private val thumbLocation: Point
        get() = getColorLocation(model.getValue(0) / 360.0f,
            model.getValue(1) / 100f)

    private fun installMouseListeners() {
        val handler = MouseHandler(this)
        addMouseListener(handler)
        addMouseMotionListener(handler)
    }

    /**
     * The listener moves to the new model, so the old model no longer causes repaints of this
     * panel.
     */
    fun setModel(m: HsbColorModel) {
        model.removeChangeListener(modelHandler)
        model = m
        model.addChangeListener(modelHandler)
    }

    override fun getPreferredSize(): Dimension {
        val px = RenderSettings.scale(100)
        return Dimension(px, px)
    }

    public override fun paintComponent(g: Graphics) {
        val g2d = g as Graphics2D
        paintWheel(g2d)
        paintThumb(g2d)
    }

    /**
     * Subtracts the left and top insets to turn panel coordinates into wheel-image coordinates,
     * and passes the inner size.
     */
    internal fun getColorAt(x: Int, y: Int): FloatArray {
        return colorWheelProducer.getColorAt(x - wheelInsets.left,
            y - wheelInsets.top,
            width - wheelInsets.left - wheelInsets.right,
            height - wheelInsets.top - wheelInsets.bottom)
    }

    private fun createWheelProducer(width: Int, height: Int): ColorWheelImage {
        // Clamps negative sizes to zero, since a panel narrower than its insets yields a negative
        // inner width.
        return ColorWheelImage(max(width, 0), max(height, 0))
    }

    private fun paintWheel(g2d: Graphics2D) {
        val width = width - wheelInsets.left - wheelInsets.right
        val height = height - wheelInsets.top - wheelInsets.bottom
        // The image is rebuilt only on a size change, and flush releases the old image's resources
        // first.
        if (colorWheelImage == null || colorWheelImage!!.getWidth(this) != width ||
            colorWheelImage!!.getHeight(this) != height) {
            if (colorWheelImage != null) {
                colorWheelImage!!.flush()
            }
            colorWheelProducer = createWheelProducer(width, height)
            colorWheelImage = createImage(colorWheelProducer)
        }
        // Brightness is a percentage, so 75 becomes 0.75.
        colorWheelProducer.setBrightness(model.getValue(2) / 100f)
        colorWheelProducer.regenerateColorWheel()
        g2d.drawImage(colorWheelImage, wheelInsets.left, wheelInsets.top, this)
        g2d.color = Color.BLACK
        g2d.stroke = GraphicsUtils.thinStroke
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        // The outline is 2 scaled pixels smaller than the shorter side and centered. At scale 1
        // with a 100x80 inner area, the diameter is 78 and the offsets are 11 and 1.
        val diameter = min(width, height) - RenderSettings.scale(2)
        g2d.drawOval(wheelInsets.left + (width - diameter) / 2, wheelInsets.top + (height - diameter) / 2, diameter, diameter)
    }

    private fun paintThumb(g2d: Graphics2D) {
        val location = thumbLocation
        // Chooses a black ring when brightness is above 50 and white otherwise, for contrast
        // against the wheel.
        g2d.color = if (model.getValue(2) > 50) Color.black else Color.white
        val diameter = RenderSettings.scale(13)
        val innerDiameter = RenderSettings.scale(9)
        g2d.fillOval(location.x - diameter / 2, location.y - diameter / 2, diameter, diameter)
        g2d.color = model.color
        g2d.fillOval(location.x - innerDiameter / 2, location.y - innerDiameter / 2, innerDiameter, innerDiameter)
    }

    private fun getColorLocation(hue: Float, saturation: Float): Point {
        val location = colorWheelProducer.getColorLocation(hue,
            saturation,
            width - wheelInsets.left - wheelInsets.right,
            height - wheelInsets.top - wheelInsets.bottom)
        // Adds the insets back, mirroring getColorAt, so the thumb lands in panel coordinates.
        location.x += wheelInsets.left
        location.y += wheelInsets.top
        return location
    }

}
