/*
 * Describes how output images are scaled and computes the target size from an original size; it is
 * serialized as a version marker followed by the four fields.
 */
package com.talsalia.vmark.watermark

import java.awt.Dimension
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * How output images are resized: to a width, a height, both (fitting inside) or a percentage;
 * reduce-only never enlarges. NONE keeps the size; INVALID is an unusable entry.
 */
data class ResizeSettings(val width: Int, val height: Int, val percent: Int, val reduceOnly: Boolean) : Serializable {

    fun isValid(): Boolean = width >= 0 && height >= 0 && percent >= 0

    fun isEnabled(): Boolean = isValid() && (width > 0 || height > 0 || percent > 0)

    fun targetSize(size: Dimension): Dimension {
        // Percent takes precedence over width and height. Width 800 with height 0 on a 1600x1200
        // image gives scale 0.5, which is 800x600. A box of 800x600 on 1600x900 takes the smaller
        // ratio, 0.5, giving 800x450.
        var scale = when {
            percent > 0 -> percent / 100.0
            height == 0 -> width.toDouble() / size.width
            width == 0 -> height.toDouble() / size.height
            else -> min(width.toDouble() / size.width, height.toDouble() / size.height)
        }
        // Reduce-only caps the scale at 1, so a 400-pixel-wide image asked for width 800 keeps its
        // size.
        if (reduceOnly && scale > 1.0) scale = 1.0
        // Each side is rounded and kept at least 1 pixel. With `NONE` the scale is 0 and the
        // result is 1x1, so callers check `isEnabled` first.
        return Dimension(max(1, (size.width * scale).roundToInt()), max(1, (size.height * scale).roundToInt()))
    }

    fun write(oos: ObjectOutputStream) {
        // The leading 1 is the version marker that `read` checks.
        oos.writeInt(1)
        oos.writeInt(width)
        oos.writeInt(height)
        oos.writeInt(percent)
        oos.writeBoolean(reduceOnly)
    }

    companion object {
        private const val serialVersionUID = 6532095410386642085L

        @JvmField
        val NONE = ResizeSettings(0, 0, 0, false)

        @JvmField
        val INVALID = ResizeSettings(-1, -1, -1, false)

        @JvmField
        val DEFAULT = NONE

        @JvmStatic
        fun read(ois: ObjectInputStream): ResizeSettings {
            // An unknown version marker returns `DEFAULT` and leaves the following fields unread
            // in the stream.
            if (ois.readInt() != 1) return DEFAULT
            return ResizeSettings(ois.readInt(), ois.readInt(), ois.readInt(), ois.readBoolean())
        }
    }
}
