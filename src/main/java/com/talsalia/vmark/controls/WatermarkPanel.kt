/*
 * A multi-select tile list of WatermarkPreviewRenderer items, backed by a WatermarkImageLoader
 * that takes this panel as its filter. setImage passes the new image, which may be null, to that
 * loader first and then calls model.invalidateAll(). addWatermark appends at the end.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.watermark.WatermarkPreviewRenderer

import java.awt.image.BufferedImage

open class WatermarkPanel :
    ScrollableListView<WatermarkPreviewRenderer>(WatermarkImageLoader()) {
        init {
            val live = WatermarkImageLoader.isLive()
            (dataSource as WatermarkImageLoader).setFilter(this)
            setListUi(NoBackgroundTileGridUI())
            setMultiSelect(true)
        }
        fun addWatermark(c: WatermarkPreviewRenderer) {
            insertItem(model.size(), c)
        }
        fun setImage(image: BufferedImage?) {
            (dataSource as WatermarkImageLoader).setImage(image)
            model.invalidateAll()
        }
    }
