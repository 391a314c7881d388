/*
 * Builds a square preview thumbnail by drawing the first watermark item from the subclass over a
 * darkened, centre-cropped copy of the photo. renderThumbnail drives the whole path. It calls
 * createItems, swaps placeholder images for a sample image, sets the canvas size, then draws. A
 * companion flag, zero by default, is read by both methods and chooses between their normal paths
 * and alternative branches.
 */
package com.talsalia.vmark.watermark

import com.dravevex.ImageFactory
import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.ImageWatermarkDefaults
import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.Color
import java.awt.Dimension
import java.awt.RenderingHints
import java.awt.image.BufferedImage

/**
 * The internal constructor limits construction to this module, and kind is fixed at construction
 * and exposed to Java as a plain field.
 */
abstract class WatermarkPreviewRenderer internal constructor(@JvmField public val kind: Int) {
    @Throws(Exception::class)
    public fun renderThumbnail(originalPhoto: BufferedImage, width: Int): BufferedImage {
        val newImage = ImageFactory.createImage(width, width,
            24)

        // No selected image is passed, and the result must not be empty, since index 0 is read and
        // an empty array throws.
        val watermarks = createItems(null

        )

        val watermark = watermarks[0]

        val flag = getState()

        replacePlaceholderImages(watermark)

        // The canvas size is set before drawItem so the item is laid out against the thumbnail
        // square rather than the photo.
        watermark.setCanvasSize(width, width)

        val graphics = newImage.createGraphics()
        graphics.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR
        )
        try {
            // Crop the photo to a centred square.
            if (originalPhoto.height < originalPhoto.width) {
                // For a landscape photo of 400×300, xDiff is 50, so source columns 50..350 give a
                // 300×300 square scaled to width. An odd difference leaves one extra column
                // because of integer halving.
                val xDiff = (originalPhoto.width - originalPhoto.height) / 2
                graphics.drawImage(originalPhoto,
                    0, 0, width, width,
                    xDiff, 0, originalPhoto.width - xDiff, originalPhoto.height,
                    null
                )

                if (flag != 0) {
                    val yDiff = (originalPhoto.height - originalPhoto.width) / 2
                    graphics.drawImage(originalPhoto,
                        0, 0, width, width,
                        0, yDiff, originalPhoto.width, originalPhoto.height - yDiff,
                        null
                    )
                }
            } else {
                // Portrait and square photos crop rows instead: 300×400 gives yDiff 50 and rows
                // 50..350, while a square gives yDiff 0 and uses the whole image.
                val yDiff = (originalPhoto.height - originalPhoto.width) / 2
                graphics.drawImage(originalPhoto,
                    0, 0, width, width,
                    0, yDiff, originalPhoto.width, originalPhoto.height - yDiff,
                    null
                )
            }

            // Half-transparent black over the whole thumbnail darkens the photo by about half
            // before the watermark is drawn on top.
            graphics.setColor(Color(0, 0, 0, 128))
            graphics.fillRect(0, 0, width, width)

            WatermarkProcessor.drawItem(graphics, Dimension(width, width),
                watermark, null, true, false)
        } finally {
            // Disposing in finally releases the graphics context even when drawing throws.
            graphics.dispose()
        }

        return newImage
    }

    abstract fun createItems(selectedImage: ImageInfo?): Array<WatermarkItem>

    // Replaces the placeholder image of image items, also inside groups.
    private fun replacePlaceholderImages(watermark: WatermarkItem?) {
        val flag = getState()
        if (watermark is ImageWatermarkItem) {
            // This is an identity comparison, so only the exact placeholder instance is replaced,
            // not an equal copy.
            if (watermark.imageSource() === ImageWatermarkDefaults.placeholder()) {
                watermark.setImageSource(ImageWatermarkDefaults.sample())
            }

            // With flag 0 an image item is finished here; otherwise control goes on to the group
            // check.
            if (flag == 0) {
                return
            }
        }

        if (watermark is GroupedWatermarkItem) {
            // items must be non-null for a group. With flag 0 every child is visited recursively,
            // so nested groups are handled at any depth, while a nonzero flag stops after the
            // first child.
            for (item in watermark.items!!) {
                replacePlaceholderImages(item)
                if (flag != 0) {
                    break
                }
            }
        }
    }

    companion object {
        // Flag that stays 0 unless set from outside.
        private var state: Int = 0

        init {
            if (checkState() == 0) {
                setState(113)
            }
        }

        @JvmStatic
        fun getState(): Int {
            return state
        }

        @JvmStatic
        fun setState(value: Int) {
            state = value
        }

        @JvmStatic
        fun checkState(): Int {
            // Returns 104, the code of 'h', while the flag is 0 and 0 otherwise, so the init block
            // calls setState only when the flag is already nonzero.
            return if (getState() == 0) 'h'.code else 0
        }
    }
}
