package com.talsalia.vmark.watermark.items

import java.awt.geom.Rectangle2D

/** An item with its bounds on the canvas. */
class ItemBounds(val item: WatermarkItem, val bounds: Rectangle2D.Double)
