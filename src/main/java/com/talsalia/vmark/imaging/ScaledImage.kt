package com.talsalia.vmark.imaging

import java.awt.image.BufferedImage

/**
 * A thumbnail together with the size of the image it was made from.
 */
class ScaledImage(val image: BufferedImage, val originalWidth: Int, val originalHeight: Int)
