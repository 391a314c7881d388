/*
 * Builds a square thumbnail of a video by running ffmpeg on its path and reading the PNG that
 * ffmpeg writes to standard output. The work runs wherever the PriorityTask is executed. The
 * image, or the error, is passed back on the Swing event thread through ImageCallbackTask or
 * ErrorCallbackTask.
 */
package com.talsalia.vmark;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import com.talsalia.vmark.controls.ImageCallback;
import com.talsalia.vmark.controls.ItemFilter;
import com.talsalia.vmark.imaging.PriorityTask;

/**
 * Renders the thumbnail of a video (its first frame) off the UI thread.
 */
final class ThumbnailJob implements PriorityTask {
    private final String key;
    private final int size;
    private final ItemFilter<String> owner;
    private final ImageCallback<String> callback;

    ThumbnailJob(String key, int size, ItemFilter<String> owner, ImageCallback<String> callback) {
        this.key = key;
        this.size = size;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void run() {
        // A key the owner no longer accepts is skipped without any callback.
        if (!owner.accepts(key))
            return;
        try {
            SwingUtilities.invokeLater(new ImageCallbackTask(this, grabFrame()));
        } catch (Exception e) {
            SwingUtilities.invokeLater(new ErrorCallbackTask(this, e));
        }
    }

    // ffmpeg writes the first frame, scaled and cropped to fill the square thumbnail, as PNG to its output
    private BufferedImage grabFrame() throws Exception {
        // "increase" scales the shorter side up to size, then crop trims the longer side. For
        // example, size 128 on a 1920×1080 video scales to about 228×128 and crops to 128×128.
        String scale = "scale=" + size + ":" + size + ":force_original_aspect_ratio=increase,crop=" + size + ":" + size;
        Process process = new ProcessBuilder("ffmpeg", "-i", key,
                "-frames:v", "1", "-vf", scale, "-f", "image2pipe", "-vcodec", "png", "-")
                .redirectError(Redirect.DISCARD).start();
        try (InputStream in = process.getInputStream()) {
            BufferedImage image = ImageIO.read(in);
            // ImageIO.read returns null when no image could be decoded, for example when ffmpeg
            // wrote nothing. This becomes an exception and goes to the error callback.
            if (image == null)
                throw new IllegalStateException(key);
            return image;
        } finally {
            process.destroy();
        }
    }

    ImageCallback<String> getCallback() {
        return callback;
    }

    String getKey() {
        return key;
    }
}
