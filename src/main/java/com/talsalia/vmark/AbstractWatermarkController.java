package com.talsalia.vmark;

import com.talsalia.vmark.watermark.ItemEvent2;
import com.talsalia.vmark.watermark.StateEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkManager;

public abstract class AbstractWatermarkController extends BaseController implements WatermarkListener {

    final WatermarkManager watermark;

    protected AbstractWatermarkController(WatermarkManager watermark) {
        this.watermark=watermark;
        watermark.addListener(this);
    }

    @Override
    public void onItemEvent(ItemEvent2 event) {

    }

    @Override
    public void onStateEvent(StateEvent event) {

    }
}
