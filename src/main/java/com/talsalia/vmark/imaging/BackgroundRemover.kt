package com.talsalia.vmark.imaging

import com.dravevex.ImageFactory
import java.awt.Toolkit
import java.awt.image.BufferedImage
import java.awt.image.FilteredImageSource
import java.awt.image.ImageFilter
import kotlin.math.abs

/**
 * Transform an image to make its background transparent.
 */
object BackgroundRemover {
    /**
     * Find the background color of the image.
     *
     * @param image
     * The image to remove the background from.
     * @return The most frequent color among pixels sampled on the border of the image, compared by lightness.
     */
    fun findBackgroundColor(image: BufferedImage): LabColor? {
        val w = image.width
        val h = image.height
        // Count the frequency of each lab color.
        val labColors = arrayOf(
            LabColor(image.getRGB(0, 0)),
            LabColor(image.getRGB(0, h / 2)),
            LabColor(image.getRGB(0, h - 1)),
            LabColor(image.getRGB(w / 2, 0)),
            LabColor(image.getRGB(w / 2, h - 1)),
            LabColor(image.getRGB(w - 1, 0)),
            LabColor(image.getRGB(w - 1, h / 2)),
            LabColor(image.getRGB(w - 1, h - 1))
        )
        var labColorFrequency = 0
        var labColor: LabColor? = null
        for (currentLabColor in labColors) {
            var currentLabColorFrequency = 0
            for (otherLabColor in labColors) {
                if (abs(otherLabColor.lightness - currentLabColor.lightness) < 0.001) {
                    ++currentLabColorFrequency
                }
            }
            if (currentLabColorFrequency > labColorFrequency) {
                labColorFrequency = currentLabColorFrequency
                labColor = currentLabColor
            }
        }
        return labColor
    }

    /**
     * Remove the background from the picture image.
     *
     * @param image
     * The image to remove the background from.
     * @return The image with its background color filtered out.
     */
    fun removeBackground(image: BufferedImage): BufferedImage {
        val backgroundLabColor = findBackgroundColor(image)
        return removeColor(image, backgroundLabColor)
    }

    fun removeColor(image: BufferedImage, labColor: LabColor?): BufferedImage {
        val filter: ImageFilter = ColorKeyFilter(labColor)
        val producer = FilteredImageSource(image.source, filter)
        val awtImage = Toolkit.getDefaultToolkit().createImage(producer)
        val result = ImageFactory.createImage(awtImage.getWidth(null), awtImage.getHeight(null), 32)
        val graphics = result.createGraphics()
        graphics.drawImage(awtImage, 0, 0, null)
        graphics.dispose()
        awtImage.flush()
        return result
    }
}
