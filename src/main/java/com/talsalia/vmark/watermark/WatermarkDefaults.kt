package com.talsalia.vmark.watermark

object WatermarkDefaults {
    val CELL_PADDING: Int
        get() = WatermarkingReportTable.rowPadding
}
