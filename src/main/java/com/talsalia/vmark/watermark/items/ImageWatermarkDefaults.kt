package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.imaging.SerializableImage
import com.talsalia.vmark.util.AwesomeIcon
import com.talsalia.vmark.util.renderAwesomeIcon
import java.awt.Color

/** The images an image item starts with, and the logo drawn in their place on template thumbnails. */
object ImageWatermarkDefaults {
    private val placeholderImage by lazy { SerializableImage(renderAwesomeIcon(AwesomeIcon.Photo.char, 256, Color.WHITE)) }
    private val sampleImage by lazy { SerializableImage(renderAwesomeIcon(AwesomeIcon.Star.char, 256, Color.WHITE)) }

    @JvmStatic
    fun placeholder(): SerializableImage = placeholderImage

    @JvmStatic
    fun sample(): SerializableImage = sampleImage
}
