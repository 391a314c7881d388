/*
 * Base for controllers that follow a watermark manager: the constructor subscribes each instance
 * to the manager's content and state events, and both handlers do nothing until a subclass
 * overrides them.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.watermark.ContentEvent;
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
    public void onItemEvent(ContentEvent event) {

    }

    @Override
    public void onStateEvent(StateEvent event) {

    }
}
