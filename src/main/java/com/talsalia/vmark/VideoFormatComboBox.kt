package com.talsalia.vmark

import com.talsalia.vmark.watermark.VideoOutputSettings
import javax.swing.JComboBox

/**
 * Choice of the output video format: the original one or one of the supported codec/container pairs
 */
internal class VideoFormatComboBox(private val videoSettings: VideoOutputSettings) : JComboBox<String>(Formats.listAllFormats()) {
    init {
        isFocusable = false
        addItemListener(ComboItemListener(this))
    }

    companion object {
        @JvmStatic
        fun getVideoSettings(comboBox: VideoFormatComboBox): VideoOutputSettings = comboBox.videoSettings
    }
}
