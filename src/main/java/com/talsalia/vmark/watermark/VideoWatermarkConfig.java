package com.talsalia.vmark.watermark;

import org.jetbrains.annotations.NotNull;

@kotlin.u(b={1, 1, 10}, c={1, 0, 2}, a=1, d="", e={ "Lcom/talsalia/vmark/watermark/w;", "Lcom/talsalia/vmark/watermark/v;", "()V", "videoSettings", "Lcom/talsalia/vmark/watermark/g;", "getVideoSettings", "()Lcom/talsalia/vmark/watermark/VideoOutputSettings;", "createOutputSettings", "Lcom/talsalia/vmark/watermark/f;", "video-core" })
public final class VideoWatermarkConfig extends WatermarkManager
{
	private static final String missingMessage = "".intern();

	@NotNull
	public final VideoOutputSettings getVideoSettings() {
		WatermarkSettings $this$videoSettings = this.outputSettings;
		if ($this$videoSettings == null) {
			throw new kotlin.a_2(missingMessage);
		}
		return (VideoOutputSettings)$this$videoSettings;
	}

	@Override
	@NotNull
	protected WatermarkSettings createOutputSettings() {
		return new VideoOutputSettings();
	}
}
