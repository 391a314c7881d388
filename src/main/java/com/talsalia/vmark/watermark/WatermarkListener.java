package com.talsalia.vmark.watermark;

import java.util.EventListener;

public interface WatermarkListener extends EventListener {
    void onItemEvent(ItemEvent2 event);

    void onStateEvent(StateEvent update);
}
