/*
 * Draws a horizontal strip that splits its width evenly among the styles of a font descriptor,
 * paints a sample for each style and highlights the selected one. The selection lives in a
 * StyleModel that painting and mouse handling both read, and setDescriptor replaces it. Hover
 * moves the selection and calls onStyleChanged, and a click calls onStyleChanged then
 * onStyleChosen. setAlpha gates all of this: only at 255 are the mouse listeners attached and the
 * selection tracked. Colors and border width are read from UIManager once, at construction.
 */
package com.talsalia.vmark.controls.fontthumblist

import com.talsalia.vmark.imaging.ColorUtils
import com.talsalia.vmark.imaging.GeometryUtils
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import javax.swing.JComponent
import javax.swing.SwingUtilities
import javax.swing.UIManager

class FontStyleSelector(private val listener: StyleSelectorListener) : JComponent(), MouseListener, MouseMotionListener {
    private var styles: StyleModel? = null

    /**
     * Starts at 0 so that setAlpha(255) in init is not cut short by its equality check and does
     * register the mouse listeners.
     */
    private var alpha = 0

    private val selectionBgColor: Color
    private val selectionBorderColor: Color
    private val selectionBorderWidth: Int
    /**
     * Records whether this component is registered with itself, so that listeners are added and
     * removed exactly once per change of opacity.
     */
    private var isListeningToMouseEvents = false

    init {
        super.setOpaque(false)
        setAlpha(255)

        selectionBorderColor = UIManager.getColor(decodedStrings[12] + decodedStrings[1]) ?: Color.lightGray
        // UIManager.getInt yields 0 when the key holds no Integer, which gives no visible border.
        selectionBorderWidth = UIManager.getInt(decodedStrings[12] + decodedStrings[8])
        selectionBgColor = UIManager.getColor(decodedStrings[12] + decodedStrings[7]) ?: Color.lightGray
    }

    fun getAlpha(): Int {
        return alpha
    }

    fun setAlpha(alpha: Int) {
        if (this.alpha == alpha) return
        this.alpha = alpha

        if (alpha == 255) {
            if (!isListeningToMouseEvents) {
                addMouseListener(this)
                addMouseMotionListener(this)
                isListeningToMouseEvents = true

                // Update the selected index from the current pointer position.
                val mousePoint = MouseInfo.getPointerInfo().location
                // Pointer info is in screen coordinates, but hit testing uses component x, so the
                // point is converted in place before use.
                SwingUtilities.convertPointFromScreen(mousePoint, this)
                updateSelectedIndex(mousePoint)
            }
        } else {
            // Stop listening to the mouse while the selector is not fully opaque.
            if (isListeningToMouseEvents) {
                removeMouseListener(this)
                removeMouseMotionListener(this)
                isListeningToMouseEvents = false
            }
        }

        repaint()
    }

    fun getStyleIndex(): Int {
        // With no descriptor set, callers see index 0.
        val styleModel = styles ?: return 0
        return styleModel.selectedIndex
    }

    fun setDescriptor(descriptor: FontDescriptor?) {
        val styleModel = styles
        // The identity check keeps the current model, and with it the selection, when the same
        // descriptor is set again; any other descriptor gets a fresh StyleModel.
        if (styleModel != null && styleModel.descriptor === descriptor) return
        styles = if (descriptor != null) StyleModel(descriptor) else null
        repaint()
    }

    override fun paintComponent(g: Graphics) {
        super.paintComponent(g)
        val g2d = g.create() as Graphics2D
        try {
            // The white background is faded with the same alpha as the text, so the whole strip
            // fades together.
            g2d.color = ColorUtils.withAlpha(Color.white, alpha)
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE)
            g2d.fillRect(0, 0, width, height)
            val styleModel = styles ?: return
            val color = ColorUtils.withAlpha(Color.black, alpha)
            val count = styleModel.count
            for (index in 0 until count) {
                val styleRect = getStyleRect(index)
                if (index == getStyleIndex()) {
                    // The rectangle shrinks by half the stroke width so that a stroke centered on
                    // its edge stays inside the cell.
                    GeometryUtils.inset(styleRect, selectionBorderWidth / 2, selectionBorderWidth / 2)
                    g2d.color = selectionBgColor
                    g2d.fillRect(styleRect.x, styleRect.y, styleRect.width, styleRect.height)
                    g2d.color = selectionBorderColor
                    g2d.stroke = BasicStroke(selectionBorderWidth.toFloat())
                    g2d.drawRect(styleRect.x, styleRect.y, styleRect.width, styleRect.height)
                }
                // the sample text goes over the selection fill, not under it
                GraphicsUtils.drawFittedTextWithColor(g2d, styles!!.getFont(index), getStyleRect(index), decodedStrings[4], color)
            }
        } finally {
            g2d.dispose()
        }
    }

    override fun mouseClicked(e: MouseEvent) {
        // The result is negative only when no model is set, so every click with a model notifies;
        // the selection itself is set by the hover path.
        val styleIndexFromPt = getStyleIndexFromPt(e.point)
        if (styleIndexFromPt >= 0) {
            listener.onStyleChanged()
            listener.onStyleChosen()
        }
    }

    override fun mousePressed(e: MouseEvent) {
    }

    override fun mouseReleased(e: MouseEvent) {
    }

    override fun mouseEntered(e: MouseEvent) {
        repaint()
        updateSelectedIndex(e.point)
    }

    override fun mouseExited(e: MouseEvent) {
    }

    override fun mouseDragged(e: MouseEvent) {
    }

    override fun mouseMoved(e: MouseEvent) {
        // When alpha is below 255 the listeners are normally removed already, and this check also
        // blocks any event that still arrives.
        if (alpha == 255) {
            repaint()
            updateSelectedIndex(e.point)
        }
    }

    private fun updateSelectedIndex(point: Point) {
        if (alpha != 255) return
        var styleIndexFromPt = getStyleIndexFromPt(point)
        // A point that hits no style falls back to the first style.
        if (styleIndexFromPt < 0) {
            styleIndexFromPt = 0
        }
        // Returns without notifying when the index is unchanged, so moving within one cell fires
        // onStyleChanged only once.
        if (styleIndexFromPt == getStyleIndex()) return
        styles!!.selectedIndex = styleIndexFromPt
        listener.onStyleChanged()
    }

    private fun getStyleRect(i: Int): Rectangle {
        val styleModel = styles ?: return Rectangle()
        val count = styleModel.count
        // Example: width 100 and 3 styles gives x values 0, 33 and 66, each with width 33.
        val styleWidth = width / count
        val stylesRect = Rectangle(i * width / count, 0, styleWidth, height)
        // The last cell takes the leftover from integer division: 100 - 66 = 34.
        if (i == count - 1) {
            stylesRect.width = width - stylesRect.x
        }
        return stylesRect
    }

    private fun getStyleIndexFromPt(point: Point): Int {
        val styleModel = styles ?: return -1
        val count = styleModel.count
        if (point.x < 0) return 0
        // Example: width 100 and 3 styles map x=50 to 50*3/100 = 1, and x=99 to 2; points left or
        // right of the strip clamp to the end cells.
        return if (point.x >= width) count - 1 else Math.min(point.x * count / width, count - 1)
    }

    companion object {
        /**
         * The table is built once when the class loads, and callers read it by fixed index.
         */
        private val decodedStrings: Array<String> = decodeStrings()

        /** Decodes the packed string table; each entry is length-prefixed and XOR-masked. */
        private fun decodeStrings(): Array<String> {
            val strings = ArrayList<String>(14)
            decodeChunk("", 7, 40, strings)
            decodeChunk("", 13, 88, strings)
            // The list is padded to 14 entries, so indexes 0 to 13 always exist.
            while (strings.size < 14) strings.add("")
            return strings.toTypedArray()
        }

        /**
         * The first entry is firstLength chars long, and each later entry's length is the char
         * code just before it. Every char is XORed with key combined with a mask chosen by its
         * position within the entry.
         */
        private fun decodeChunk(encoded: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            var pos = 0
            while (encoded.isNotEmpty()) {
                val chars = encoded.substring(pos, pos + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].toInt() xor (key xor mask(i))).toChar()
                }
                out.add(String(chars).intern())
                pos += length
                if (pos >= encoded.length) break
                length = encoded[pos].toInt()
                pos++
            }
        }

        /**
         * The mask repeats every 7 positions, counted from the start of each entry.
         */
        private fun mask(index: Int): Int = when (index % 7) {
            0 -> 18
            1 -> 75
            2 -> 119
            3 -> 117
            4 -> 157
            5 -> 116
            else -> 176
        }
    }
}
