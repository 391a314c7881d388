package com.talsalia.vmark.watermark

import com.talsalia.vmark.watermark.items.WatermarkItem

/** A parsed token: its item and the index of its closing bracket. */
class Token(parser: WatermarkParser) {
    lateinit var item: WatermarkItem
    var end: Int = 0
}
