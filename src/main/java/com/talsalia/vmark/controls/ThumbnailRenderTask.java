/*
 * Renders one thumbnail on a worker thread and hands the result or the failure to the callback on
 * the Swing event thread. A task whose size the owner's filter reports as outdated returns without
 * calling the callback at all.
 */
package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.talsalia.vmark.imaging.PriorityTask;

/**
 * Renders a thumbnail of the image at a path.
 */
public class ThumbnailRenderTask implements PriorityTask {
    final PhotoThumbnailLoader owner;
    final String path;
    final int size;
    final ImageCallback<String> callback;

    public ThumbnailRenderTask(PhotoThumbnailLoader owner, String path, int size, ImageCallback callback) {
        this.owner = owner;
        this.path = path;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void run() {
        int[] correctionIterationCount = PhotoDropPanel.getFlags();
        try {
            if(WatermarkImageLoader.isSizeOutdated(PhotoThumbnailLoader.getFilter(owner), size)) {
                return;
            }

            // Rendering happens here, off the event thread; only the callback is moved to the
            // event thread.
            BufferedImage image = owner.renderImage(path, size);

            if (image == null) {
                reportError(null);

                if(correctionIterationCount != null) {
                    return;
                }
            }

            SwingUtilities.invokeLater(() -> {
                callback.onResult(path, image, null);
            });
        }
        catch(Exception e) {
            // Any exception from the size check or the rendering reaches the callback with a null
            // image.
            reportError(e);
        }
    }

    /**
     * Delivers a result with no image on the event thread; ex is null when rendering returned no
     * image.
     */
    private void reportError(Exception ex){
        SwingUtilities.invokeLater(() -> {
            callback.onResult(path, null, ex);
        });
    }
}
