/*
 * Saves a video task's codec, container and bitrate through writeState and reads them into a new
 * task. It then checks how the container decides the extension of the output file name.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The video settings in the worker's state, and the container naming the output. */
class VideoOutputSettingsTest {

    @Test
    void stateKeepsCodecContainerAndBitrateAndTheContainerNamesTheOutput() throws Exception {
        VideoWatermarkTask task = new VideoWatermarkTask();
        task.getVideoSettings().setCodec(VideoCodec.h265);
        task.getVideoSettings().setContainer(ContainerFormat.mkv);
        task.getVideoSettings().setBitrate(4000);
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        task.writeState(state);

        VideoWatermarkTask read = new VideoWatermarkTask();
        read.readState(new ByteArrayInputStream(state.toByteArray()));
        VideoOutputSettings settings = read.getVideoSettings();
        assertEquals(VideoCodec.h265, settings.getCodec());
        assertEquals(ContainerFormat.mkv, settings.getContainer());
        assertEquals(4000, settings.getBitrate());
        // A chosen container replaces the source extension, so clip.mp4 becomes clip.mkv.
        assertEquals("clip.mkv", settings.getOutputName(Paths.get("/in/clip.mp4")));
        settings.setContainer(ContainerFormat.original);
        // The original container keeps the source extension.
        assertEquals("clip.mp4", settings.getOutputName(Paths.get("/in/clip.mp4")));
    }
}
