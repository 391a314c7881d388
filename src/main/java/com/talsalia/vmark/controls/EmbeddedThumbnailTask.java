/*
 * Reads the thumbnail embedded in the image file at path on the thread that runs the task. It then
 * passes the image, or the exception, to the callback on the Swing event thread.
 */
package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.PriorityTask;

/**
 * Loads the embedded thumbnail of the image at a path.
 */
public class EmbeddedThumbnailTask implements PriorityTask {
    final PhotoThumbnailLoader owner;
    final String path;
    final int size;
    final ImageCallback<String> callback;

    public EmbeddedThumbnailTask(PhotoThumbnailLoader owner, String path, int size, ImageCallback callback) {
        this.owner = owner;
        this.path = path;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        // PhotoThumbnailLoader throws unless this fixed 100 is above its fallback task's priority.
        return 100;
    }

    @Override
    public void run() {
        try {
            BufferedImage image = ImageLoader.embeddedImageThumbnail(path, size);
            SwingUtilities.invokeLater(() -> {
                callback.onResult(path, image, null);
            });
        }
        catch(Exception e) {
            reportError(e);
        }
    }

    private void reportError(Exception ex){
        SwingUtilities.invokeLater(() -> {
            callback.onResult(path, null, ex);
        });
    }
}
