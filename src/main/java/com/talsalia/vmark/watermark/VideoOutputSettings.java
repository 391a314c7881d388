package com.talsalia.vmark.watermark;

/**
 * Output settings of videos: the image settings plus codec, container and bitrate (0 keeps the input's).
 */
public class VideoOutputSettings extends WatermarkSettings {
    private VideoCodec codec = VideoCodec.original;
    private ContainerFormat container = ContainerFormat.original;
    private int bitrate;

    public VideoCodec getCodec() {
        return codec;
    }

    public void setCodec(VideoCodec codec) {
        this.codec = codec;
    }

    public ContainerFormat getContainer() {
        return container;
    }

    public void setContainer(ContainerFormat container) {
        this.container = container;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
