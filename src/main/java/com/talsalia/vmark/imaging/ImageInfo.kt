package com.talsalia.vmark.imaging

import java.util.Date

/**
 * Catalogue data of an image: display name, pixel size, date, and its index and count within the batch.
 */
data class ImageInfo(
    val fileName: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val imageIndex: Int = 0,
    val imageCount: Int = 0,
    val date: Date = Date()
) {
    fun derive(index: Int, count: Int): ImageInfo = copy(imageIndex = index, imageCount = count)

    fun withSize(width: Int, height: Int): ImageInfo = copy(width = width, height = height)
}
