/*
 * Reports a failed thumbnail job by passing the job's key, no image and the error to its callback
 * when run.
 */
package com.talsalia.vmark;

final class ErrorCallbackTask implements Runnable {
    final ThumbnailJob owner;
    final Exception error;

    @Override
    public final void run() {
        this.owner.getCallback().onResult(this.owner.getKey(), null, this.error);
    }

    ErrorCallbackTask(ThumbnailJob thumbnailJob, Exception exception) {
        this.owner = thumbnailJob;
        this.error = exception;
    }
}
