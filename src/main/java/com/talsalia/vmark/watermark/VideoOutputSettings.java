/*
 * Extends the watermark output settings with video codec, container and bitrate, each defaulting
 * to keeping the input's. These three values are appended after the base settings in a fixed order
 * that loading reads back. A chosen container also replaces the extension of the output name.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.util.IO;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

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

    /** The chosen container, unless original, gives the output its extension. */
    @Override
    protected String getOutputName(Path file) {
        String name = super.getOutputName(file);
        // The enum constant's name becomes the extension; for example, with mkv an output name
        // clip.mov becomes clip.mkv.
        return container == ContainerFormat.original ? name : IO.combine(name, container.toString());
    }

    @Override
    public void saveToStream(OutputStream os) throws IOException {
        super.saveToStream(os);
        // A new object stream written after the base settings; the flush pushes its buffered bytes
        // into `os` before the caller continues.
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(codec.toString());
        oos.writeObject(container.toString());
        oos.writeInt(bitrate);
        oos.flush();
    }

    @Override
    public void loadFromStream(InputStream is) {
        super.loadFromStream(is);
        try {
            // Reads from the same stream right after the base settings, so the order must match
            // `saveToStream`.
            ObjectInputStream ois = new ClassFilterObjectInputStream(is);
            // Names are stored with `toString`, which for these enums is the constant name, so
            // `valueOf` maps them back. An unknown name throws into the catch, and the codec may
            // already have been changed by then.
            codec = VideoCodec.valueOf((String) ois.readObject());
            container = ContainerFormat.valueOf((String) ois.readObject());
            bitrate = ois.readInt();
        } catch (Exception ex) {
            // a template saved without them keeps the current ones
        }
    }
}
