/*
 * Checks that choosing an entry in VideoFormatComboBox writes its codec and container into the
 * VideoOutputSettings the box was built with. Index 2 is expected to hold supported format 1, and
 * index 0 sets both fields back to original.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.watermark.ContainerFormat;
import com.talsalia.vmark.watermark.VideoCodec;
import com.talsalia.vmark.watermark.VideoFormats;
import com.talsalia.vmark.watermark.VideoOutputSettings;

import kotlin.Pair;

class ComboItemListenerTest {

	@Test
	void chosenFormatIsWrittenToTheSettings() {
		VideoOutputSettings settings = new VideoOutputSettings();
		VideoFormatComboBox combo = new VideoFormatComboBox(settings);
		combo.setSelectedIndex(2);
		Pair<VideoCodec, ContainerFormat> format = VideoFormats.getSupportedFormats()[1];
		assertEquals(format.getFirst(), settings.getCodec());
		assertEquals(format.getSecond(), settings.getContainer());
		combo.setSelectedIndex(0);
		assertEquals(VideoCodec.original, settings.getCodec());
		assertEquals(ContainerFormat.original, settings.getContainer());
	}
}
