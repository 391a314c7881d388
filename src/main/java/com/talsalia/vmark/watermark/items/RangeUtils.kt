package com.talsalia.vmark.watermark.items

object RangeUtils {
    fun clamp(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(max, value))
}
