/*
 * Draws a watermark item into an offscreen image with a margin on every side, then warps it by
 * shifting each row sideways and each column up or down by smoothed random amounts. The warped
 * image is cached in renderedFilter together with the scale it was made at, and isValid says
 * whether the cache can be reused. A low-quality draw at an unchanged scale reuses the cache,
 * while prepare throws it away and release only marks it stale. The companion holds a string table
 * that getPreview reads, and serialization writes a version number followed by maxShift.
 */
package com.talsalia.vmark.watermark.items

import com.dravevex.ImageFactory
import com.talsalia.vmark.DebugConfig
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.imaging.DoubleSize
import com.talsalia.vmark.imaging.GeometryUtils
import com.talsalia.vmark.util.AwesomeIcon
import com.talsalia.vmark.util.renderAwesomeIcon
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.Externalizable
import java.io.ObjectInput
import java.io.ObjectOutput
import java.util.Random
import javax.swing.UIManager
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

class WarpFilter(private var maxShift: Double = 0.03) : WatermarkFilter(), Externalizable {
    companion object {
        private val serialVersionUID: Long = -6218909870987209974L

        /**
         * Seven values that decode combines with its key, chosen by character index modulo 7.
         */
        private val KEY_MASK = intArrayOf(24, 183, 90, 52, 149, 22, 186)

        // String table, stored as encoded blocks of length-prefixed chunks
        private val strings: Array<String> = ArrayList<String>().also {
            decode("", 3, 90, it)
            decode("", 11, 253, it)
            // empty data: the table reads as empty strings, up to the highest index used
            while (it.size < 9) it.add("")
        }.toTypedArray()

        /**
         * The first chunk has length firstLength, and each later chunk is preceded by one char
         * whose code gives its length. Each char is XORed with key XOR KEY_MASK[index % 7], where
         * index counts from the start of its own chunk.
         */
        private fun decode(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var position = 0
            var length = firstLength
            while (data.isNotEmpty()) {
                val chars = data.substring(position, position + length).toCharArray()
                for (index in chars.indices) {
                    chars[index] = (chars[index].code xor (key xor KEY_MASK[index % 7])).toChar()
                }
                out.add(String(chars).intern())
                position += length
                if (position >= data.length) {
                    break
                }
                length = data[position].code
                position++
            }
        }
    }

    /**
     * The last warped output, sized to the item's bounds plus a spaceSize margin on each side.
     */
    private var renderedFilter: BufferedImage? = null
    /**
     * The scale the cached image was rendered at, compared against the current scale in draw.
     */
    private var renderScale: Double = 0.0
    private var isValid: Boolean = false

    override fun getType(): Int = 1

    /**
     * A valid cache reports its real pixel size. Otherwise the base size grows by the warp margin:
     * a 200×100 item with maxShift 0.03 gains 2·0.03·100 = 6 on each axis and becomes 206×106.
     */
    override fun getPaintedSize(target: WatermarkItem): DoubleSize {
        if (isValid) {
            val image = renderedFilter!!
            return DoubleSize(image.width, image.height)
        }
        val size = super.getPaintedSize(target)
        val minSide = GeometryUtils.minComponent(size)
        size.width += 2 * maxShift * minSide
        size.height += 2 * maxShift * minSide
        return size
    }

    override fun draw(g: Graphics2D, target: WatermarkItem, containerSize: Dimension, lowQualityRender: Boolean) {
        val performanceMode = WatermarkItem.isPerformanceMode()

        val bounds = target.getBounds(containerSize)
        // This is the largest shift in pixels, and it is never below 1. A 200×100 item gives
        // 0.03·100 = 3.0, so spaceSize is 3.
        val max = max(1.0, maxShift * GeometryUtils.minSide(bounds))
        val spaceSize = ceil(max).toInt()
        var width = bounds.width
        var height = bounds.height
        var scale = 1.0

        if (lowQualityRender && RenderSettings.enabled && DebugConfig.enabled) {
            width *= RenderSettings.scaleFactor
            height *= RenderSettings.scaleFactor
            scale *= RenderSettings.scaleFactor
        }
        if (width <= 3 || height <= 3) {
            return
        }
        // The warp is redone when there is no valid cache, when any full-quality draw is
        // requested, or when the scale has moved by 0.001 or more. This keeps repeated low-quality
        // draws cheap.
        if (!isValid || !lowQualityRender || abs(scale - renderScale) >= 0.001) {
            // With the 200×100 example, the buffer is 206×106.
            val newWidth = ceil(width).toInt() + 2 * spaceSize
            val newHeight = ceil(height).toInt() + 2 * spaceSize

            // A buffer that already has the right dimensions is kept and cleared; any other buffer
            // is flushed and replaced.
            if (renderedFilter == null || renderedFilter!!.width != newWidth || renderedFilter!!.height != newHeight) {
                if (renderedFilter != null) renderedFilter!!.flush()
                renderedFilter = ImageFactory.createImage(newWidth, newHeight, 32)
                if (performanceMode) {
                    ImageFactory.clear(renderedFilter)
                }
            } else {
                ImageFactory.clear(renderedFilter)
            }
            val currentRenderedImage = renderedFilter!!
            val imageToBeFiltered = ImageFactory.createImage(newWidth, newHeight, 32)
            val g2d = imageToBeFiltered.graphics as Graphics2D
            renderScale = scale
            // The transform scales first and then translates in unscaled units, so the item's
            // top-left corner lands spaceSize units in from the buffer corner before scaling is
            // applied.
            var transform = AffineTransform.getScaleInstance(renderScale, renderScale)
            transform.translate(-bounds.x + spaceSize, -bounds.y + spaceSize)
            g2d.transform = transform
            val oldAlpha = target.opacity
            // Full opacity keeps the offscreen copy from taking on the item's transparency. The
            // old value is restored right after drawing.
            target.opacity = 255
            target.drawContent(g2d, containerSize, true)
            target.opacity = oldAlpha
            g2d.dispose()
            // One buffer long enough for both axes serves both passes. It is refilled at the
            // second use so that column offsets do not depend on row offsets, and a fresh Random
            // makes each re-render warp differently.
            val randomData = ByteArray(max(newWidth, newHeight))
            val random = Random()
            random.nextBytes(randomData)
            val offsetData = ByteArray(newHeight)
            // The returned value divides each offset at 136. With max 3.0, an offset of 40 and a
            // return of 80, the row shifts by 1.5 pixels.
            val maxOffsetVal = Smooth.smooth(randomData, offsetData, 3 * spaceSize)

            random.nextBytes(randomData)
            val offsetDataX = ByteArray(newWidth)
            val maxOffsetValX = Smooth.smooth(randomData, offsetDataX, 3 * spaceSize)

            val shiftGraphics = currentRenderedImage.graphics as Graphics2D
            // Bilinear interpolation lets fractional shifts blend neighbouring pixels instead of
            // snapping to whole pixels.
            shiftGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)

            // Shift every row horizontally, then every column vertically, by the smoothed random offsets
            var line = 0
            while (line < newHeight) {
                val dx = max * offsetData[line] / maxOffsetVal
                transform = AffineTransform.getTranslateInstance(dx, line.toDouble())
                shiftGraphics.transform = transform
                // This copies source row `line` into a one-pixel-high destination strip, placed by
                // the translation at height `line` and moved sideways by dx.
                shiftGraphics.drawImage(imageToBeFiltered, 0, 0, newWidth, 1, 0, line, newWidth, line + 1, null)
                line++
                if (performanceMode) {
                    break
                }
            }

            if (!performanceMode) {
                // The column pass reads from imageToBeFiltered, so the row-shifted pixels are
                // carried over before the output buffer is cleared.
                ImageFactory.copy(currentRenderedImage, imageToBeFiltered)
                ImageFactory.clear(currentRenderedImage)
                line = 0
            }
            while (line < newWidth) {
                val dy = max * offsetDataX[line] / maxOffsetValX
                transform = AffineTransform.getTranslateInstance(line.toDouble(), dy)
                shiftGraphics.transform = transform
                shiftGraphics.drawImage(imageToBeFiltered, 0, 0, 1, newHeight, line, 0, line + 1, newHeight, null)
                line++
                if (performanceMode) {
                    break
                }
            }
            if (!performanceMode) {
                shiftGraphics.dispose()
                imageToBeFiltered.flush()
            }
            isValid = true
        }
        // Moves back by the margin so the padded image lines up with the item's bounds.
        g.translate(bounds.x - spaceSize, bounds.y - spaceSize)
        drawScaledImage(g, target, renderedFilter, renderScale, lowQualityRender)
    }

    override fun prepare() {
        // The buffer is flushed and dropped so the next draw allocates and renders from scratch.
        if (renderedFilter != null) renderedFilter!!.flush()
        renderedFilter = null
        isValid = false
    }

    /**
     * The buffer is kept so that draw can reuse it when the size matches.
     */
    override fun release() {
        isValid = false
    }

    override fun getPreview(size: Int): BufferedImage {
        val result = ImageFactory.createImage(size, size, 32)
        // The icon takes 70% of the space left after the margin on both sides, in integer math.
        // For example, size 64 with margin 4 gives 56·7/10 = 39.
        var margin = UIManager.getInt(strings[8])
        var iconSize = (size - 2 * margin) * 7 / 10
        renderAwesomeIcon(result, AwesomeIcon.Asterisk.char, iconSize, Color.WHITE)
        return result
    }

    /**
     * Only maxShift counts toward equality, so the cached images and scale never affect it.
     * hashCode follows the same rule.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is WarpFilter) return false
        return obj.maxShift == maxShift
    }

    override fun clone(): WatermarkFilter {
        return WarpFilter(maxShift)
    }

    override fun hashCode(): Int {
        return maxShift.hashCode()
    }

    override fun readExternal(input: ObjectInput) {
        // Version 1 reads one double. Any other version reads nothing more and falls back to a
        // shift of 0.005.
        val version = input.readInt()
        when (version) {
            1 -> {
                maxShift = input.readDouble()
            }

            else -> {
                maxShift = 0.005
            }
        }
    }

    override fun writeExternal(output: ObjectOutput) {
        // The version number comes first, matching the layout readExternal expects.
        output.writeInt(1)
        output.writeDouble(maxShift)
    }
}
