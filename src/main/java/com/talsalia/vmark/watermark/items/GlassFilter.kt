/*
 * Renders a watermark item into a cached offscreen image, turns the alpha edges of that rendering
 * into a blurred mask and fills the mask with one RGB color, then draws it around the item. draw
 * rebuilds the image only when it is invalid or the scale changed, and prepare and release mark it
 * invalid. getPaintedSize reports the cached image size, or predicts it from the item's size plus
 * the blur border. Only color is compared, hashed, cloned and serialized; the cache is per
 * instance.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.DebugConfig
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.imaging.DoubleSize
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * color holds RGB in the low 24 bits, because draw ORs it under a computed alpha byte.
 */
class GlassFilter(private var color: Int) : WatermarkFilter(), Externalizable {
    private var renderedFilter: BufferedImage? = null
    /**
     * Scale the cached image was drawn at; draw redraws once the current scale differs by 0.001 or
     * more.
     */
    private var renderScale = 0.0
    private var isValid = false

    /**
     * Masking drops the Color's alpha so it cannot clash with the mask alpha; the no-argument
     * constructor below is the one Externalizable needs.
     */
    constructor(color: Color) : this(color.rgb and 0xFFFFFF)
    constructor() : this(Color.WHITE)

    override fun getType() = 1

    override fun getPaintedSize(item: WatermarkItem?): DoubleSize {
        if (isValid) {
            return DoubleSize(renderedFilter!!.width.toDouble(), renderedFilter!!.height.toDouble())
        }

        // we need extra space for the blur when drawing
        val source = super.getPaintedSize(item)

        val scale = 1.0
        val sourceWidth = scale * source.width
        val sourceHeight = scale * source.height

        // extra border for blur
        val blurSize = max(1, Math.round((min(sourceWidth, sourceHeight)) / 100).toInt())
        source.width = ceil(sourceWidth) + blurSize * 2 + 1
        source.height = ceil(sourceHeight) + blurSize * 2 + 1
        return source
    }

    override fun draw(g: Graphics2D, item: WatermarkItem, size: Dimension, onScreen: Boolean) {
        val raw = item.getBounds(size)

        var scale = 1.0

        var width = raw.getWidth() * scale
        var height = raw.getHeight() * scale

        // on screen, apply the additional scale when it is enabled
        if (onScreen && RenderSettings.enabled && DebugConfig.enabled) {
            width *= RenderSettings.scale
            height *= RenderSettings.scale
            scale *= RenderSettings.scale
        }

        // if dimension is too small, just don't draw it
        if (width <= 3 || height <= 3) return

        val blurSize = max(1, Math.round((min(width, height)) / 100).toInt())

        // release leaves renderedFilter set, so after it the size-match branch below can clear and
        // reuse the old image.
        if (!isValid || abs(scale - renderScale) >= 0.001) {
            val w = ceil(width).toInt() + blurSize * 2 + 1   // additional space for blur
            val h = ceil(height).toInt() + blurSize * 2 + 1

            // reuse the cached image while its size still matches, otherwise create a new one
            val current = renderedFilter
            if (current == null || current.width != w || current.height != h) {
                // release the old image before creating a new one
                renderedFilter?.flush()

                renderedFilter = com.dravevex.ImageFactory.createImage(w, h, 32)
            } else {
                com.dravevex.ImageFactory.clear(renderedFilter)
            }

            val filterGraphics = renderedFilter!!.graphics as Graphics2D
            renderScale = scale
            val at = AffineTransform.getScaleInstance(renderScale, renderScale)
            // The translation is applied after scaling, so dividing by scale puts the item's
            // corner exactly blurSize device pixels in from the image edge.
            at.translate(-raw.getX() + blurSize / scale, -raw.getY() + blurSize / scale)
            filterGraphics.transform = at

            // render the item at full opacity to build the mask
            val savedOpacity = item.opacity
            item.opacity = 255
            item.drawContent(filterGraphics, size, true)
            item.opacity = savedOpacity

            filterGraphics.dispose()

            val alpha = ShortArray(w * h)
            // stride is w + 1, so "above" is the pixel one row up and one column left.
            val stride = w + 1

            val pixels = renderedFilter!!.raster.dataBuffer.let { com.dravevex.ImageFactory.getIntData(it as DataBufferInt) }
            run {
                var i = 0
                val length = alpha.size
                while (i < length) {
                    val above = i - stride

                    // Example: alpha 255 over a 0 neighbor gives (255 + 255) / 2 = 255, while two
                    // equal pixels at 0 or at 255 both give 127, so flat areas end up as 0 and
                    // only edges remain.
                    if (above >= 0) {
                        // average the pixel's alpha with the inverted alpha of the pixel one row and one column before it
                        alpha[i] = ((((pixels[i] shr 24) and 0xFF)
                                + ((255 - (pixels[above] shr 24)) and 0xFF)) / 2).toShort()
                    } else {
                        // pixels without a predecessor are shifted by 127
                        alpha[i] = (((pixels[i] shr 24) + 127) and 0xFF).toShort()
                    }
                    // the neutral value 127 counts as empty
                    if (alpha[i] == 127.toShort()) alpha[i] = 0
                    i++
                }
            }

            val blurred = ShortArray(w * h)
            BoxBlur.boxBlur(alpha, blurred, w, h, blurSize)

            // an item without visible edges leaves every value at 0
            val maxAlpha = blurred.maxOrNull()!!.coerceAtLeast(1)

            // This is the same buffer read above; overwriting is fine because every alpha value
            // was already copied out.
            val output = renderedFilter!!.raster.dataBuffer.let { com.dravevex.ImageFactory.getIntData(it as DataBufferInt) }
            run {
                var i = 0
                val length = alpha.size
                while (i < length) {
                    // scale the blurred alpha to 0...255 and combine it with the filter color
                    output[i] = ((((255 * blurred[i]) / maxAlpha) shl 24) or color)
                    i++
                }
            }

            renderedFilter!!.raster.dataBuffer.let { com.dravevex.ImageFactory.markDirty(it as DataBufferInt) }

            isValid = true
        }

        // Moves back by blurSize device pixels so the border drawn around the mask surrounds the
        // item's bounds.
        g.translate(raw.getX() - blurSize / renderScale, raw.getY() - blurSize / renderScale)

        drawScaledImage(g, item, renderedFilter, renderScale, onScreen)
    }

    /**
     * Unlike release, this also drops the image, so the next draw creates a new one.
     */
    override fun prepare() {
        if (renderedFilter != null) {
            renderedFilter!!.flush()
            renderedFilter = null
        }
        isValid = false
    }

    override fun release() {
        isValid = false
    }

    override fun equals(other: Any?): Boolean {
        if (other !is GlassFilter) return false
        if (other.color != color) return false
        return true
    }

    override fun clone(): WatermarkFilter {
        return GlassFilter(color)
    }

    override fun hashCode(): Int {
        return color
    }

    /**
     * Version 1 carries a color; any other version falls back to white.
     */
    @kotlin.Throws(IOException::class)
    override fun readExternal(input: ObjectInput) {
        val version = input.readInt()
        when (version) {
            1 -> {
                color = input.readInt()
                return
            }
            else -> {}
        }
        color = Color.WHITE.rgb
    }

    @kotlin.Throws(IOException::class)
    override fun writeExternal(out: ObjectOutput) {
        // The version number is written first because readExternal reads it before the color.
        out.writeInt(1)
        out.writeInt(color)
    }

    companion object {
        private const val serialVersionUID = 3306264796661435529L
    }
}
