package com.talsalia.vmark.util

/**
 * The image loader registered in [IO] (see registerImageLoader).
 */
class ImageLoaderAdapter
