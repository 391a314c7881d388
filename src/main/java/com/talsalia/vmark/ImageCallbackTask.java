/*
 * Delivers a finished thumbnail job's result by passing the job's key, the image and no error to
 * its callback when run.
 */
package com.talsalia.vmark;

import java.awt.image.BufferedImage;

final class ImageCallbackTask implements Runnable {
    final ThumbnailJob owner;
    final BufferedImage image;

    @Override
    public final void run() {
        this.owner.getCallback().onResult(this.owner.getKey(), this.image, null);
    }

    ImageCallbackTask(ThumbnailJob thumbnailJob, BufferedImage bufferedImage) {
        this.owner = thumbnailJob;
        this.image = bufferedImage;
    }
}
