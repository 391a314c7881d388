package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.PriorityTask;

/**
 * Loads a thumbnail of a page.
 */
public class PageLoadTask implements PriorityTask {
    final TextImageLoader owner;
    final String pageId;
    final int pageIndex;
    final ImageCallback<String> callback;

    public PageLoadTask(TextImageLoader owner, String id, int pageIndex, ImageCallback callback) {
        this.owner = owner;
        this.pageId = id;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public int getPriority() {
        return 100;
    }

    @Override
    public void run() {
        try {
            BufferedImage image = ImageLoader.embeddedImageThumbnail(pageId, pageIndex);
            SwingUtilities.invokeLater(() -> {
                callback.onResult(pageId, image, null);
            });
        }
        catch(Exception e) {
            reportError(e);
        }
    }

    private void reportError(Exception ex){
        SwingUtilities.invokeLater(() -> {
            callback.onResult(pageId, null, ex);
        });
    }
}
