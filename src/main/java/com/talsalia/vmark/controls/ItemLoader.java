/*
 * Schedules previews of WatermarkFilter items on one worker thread. Each request wraps a single
 * ImageLoadTask that is submitted to the executor.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.items.WatermarkFilter;

public class ItemLoader extends LoadScheduler<WatermarkFilter> {

    protected ItemLoader() {
        super(1);
    }

    @Override
    public LoadRequest createRequest(WatermarkFilter item, int size, ImageCallback<WatermarkFilter> callback) {
        ImageLoadTask task = new ImageLoadTask(this, item, callback, size);
        this.submit(task);
        return new LoadRequest(task);
    }

}
