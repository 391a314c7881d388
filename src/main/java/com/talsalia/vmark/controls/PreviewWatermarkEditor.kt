package com.talsalia.vmark.controls

import com.talsalia.vmark.controls.wedit.WatermarkImageEditor
import com.talsalia.vmark.imaging.ImageMetadata
import com.talsalia.vmark.watermark.WatermarkTask

/**
 * Watermark editor that can be linked to a preview panel.
 */
open class PreviewWatermarkEditor(
    task: WatermarkTask,
    var preview: WatermarkPreview? = null,
) : WatermarkImageEditor(task) {

    override var meta: ImageMetadata
        get() {
            val current = super.meta
            // Without a preview (or its panel) the height falls back to 0.
            val height = preview?.photoDropPanel?.watermarkHeight ?: 0
            return current.copy(height = height)
        }
        protected set(value) {
            super.meta = value
        }
}
