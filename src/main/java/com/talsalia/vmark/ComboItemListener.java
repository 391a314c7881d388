/*
 * Keeps the combo box's video settings in step with its selection: each item change writes a codec
 * and a container, taken as one pair, into those settings.
 */
package com.talsalia.vmark;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.talsalia.vmark.watermark.ContainerFormat;
import com.talsalia.vmark.watermark.VideoCodec;
import com.talsalia.vmark.watermark.VideoFormats;

final class ComboItemListener implements ItemListener {
    final VideoFormatComboBox comboBox;

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        // Index 0 keeps the source codec and container; later items are offset by one into the
        // supported formats, so index 3 picks element 2.
        kotlin.Pair<VideoCodec, ContainerFormat> selection = this.comboBox.getSelectedIndex() == 0 ? new kotlin.Pair<>(VideoCodec.original, ContainerFormat.original) : VideoFormats.getSupportedFormats()[this.comboBox.getSelectedIndex() - 1];
        VideoFormatComboBox.getVideoSettings(this.comboBox).setCodec(selection.getFirst());
        VideoFormatComboBox.getVideoSettings(this.comboBox).setContainer(selection.getSecond());
    }

    ComboItemListener(VideoFormatComboBox videoFormatComboBox) {
        this.comboBox = videoFormatComboBox;
    }
}
