package com.talsalia.vmark

import com.talsalia.vmark.util.TriFunction
import com.talsalia.vmark.watermark.ItemRecord
import com.talsalia.vmark.watermark.BatchReport
import com.talsalia.vmark.watermark.WatermarkingTask
import java.util.Vector

/**
 * Creates the worker that watermarks a share of the videos
 */
internal object WatermarkingWorkers {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val factory = FunctionAdapter(::WatermarkingTask) as TriFunction<String, Vector<ItemRecord>, BatchReport, RenderWorker>
}
