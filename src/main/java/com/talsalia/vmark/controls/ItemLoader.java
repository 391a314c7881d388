package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.items.WatermarkEffect;

public class ItemLoader extends LoadScheduler<WatermarkEffect> {

    protected ItemLoader() {
        super(1);
    }

    @Override
    public LoadRequest createRequest(WatermarkEffect item, int bounds, ImageCallback<WatermarkEffect> callback) {
        ImageLoadTask task = new ImageLoadTask(this, item, callback, bounds);
        this.submit(task);
        return new LoadRequest(task);
    }

}
