/*
 * Gives a watermark run video output settings: createOutputSettings supplies a
 * VideoOutputSettings, and getVideoSettings returns the stored outputSettings cast to that type,
 * throwing while it is still null.
 */
package com.talsalia.vmark.watermark;

import org.jetbrains.annotations.NotNull;

public final class VideoWatermarkTask extends WatermarkManager
{
	private static final String missingMessage = "".intern();

	@NotNull
	public final VideoOutputSettings getVideoSettings() {
		WatermarkSettings settings = this.outputSettings;
		if (settings == null) {
			throw new kotlin.UninitializedPropertyAccessException(missingMessage);
		}
		return (VideoOutputSettings)settings;
	}

	@Override
	@NotNull
	protected WatermarkSettings createOutputSettings() {
		return new VideoOutputSettings();
	}
}
