package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.talsalia.vmark.imaging.PriorityTask;

/**
 * Renders a page image.
 */
public class PageRenderTask implements PriorityTask {
    final TextImageLoader owner;
    final String pageId;
    final int pageIndex;
    final ImageCallback<String> callback;

    public PageRenderTask(TextImageLoader owner, String id, int index, ImageCallback callback) {
        this.owner = owner;
        this.pageId = id;
        this.pageIndex = index;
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
            if(WatermarkImageLoader.isSizeOutdated(TextImageLoader.getFilter(owner), pageIndex)) {
                return;
            }

            BufferedImage image = owner.renderImage(pageId, pageIndex);

            if (image == null) {
                reportError(null);

                if(correctionIterationCount != null) {
                    return;
                }
            }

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
