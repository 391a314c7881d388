package com.talsalia.vmark.watermark.items

object ItemDefaults {
    /** Scale of a new image item: its width as a part of the canvas width. */
    fun defaultScale(): Double = 0.25
}
