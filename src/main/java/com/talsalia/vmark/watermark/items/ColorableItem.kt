package com.talsalia.vmark.watermark.items

import java.awt.Color

/** An item whose colour can be chosen. */
interface ColorableItem {
    var color: Color
}
