/*
 * Holds the fixed table of four codec and container pairs, with each of h264 and h265 paired with
 * mp4 and mkv.
 */
package com.talsalia.vmark.watermark;

import kotlin.Pair;
import org.jetbrains.annotations.NotNull;

public final class VideoFormats {
	@NotNull
	private static final Pair<VideoCodec, ContainerFormat>[] formats = new Pair[] { new Pair<VideoCodec, ContainerFormat>(VideoCodec.h264, ContainerFormat.mp4), new Pair<VideoCodec, ContainerFormat>(VideoCodec.h264, ContainerFormat.mkv), new Pair<VideoCodec, ContainerFormat>(VideoCodec.h265, ContainerFormat.mp4), new Pair<VideoCodec, ContainerFormat>(VideoCodec.h265, ContainerFormat.mkv) };

	@NotNull
	public static final Pair<VideoCodec, ContainerFormat>[] getSupportedFormats() {
		return formats;
	}
}
