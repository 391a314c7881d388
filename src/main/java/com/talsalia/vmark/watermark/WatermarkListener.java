package com.talsalia.vmark.watermark;

import java.util.EventListener;

public interface WatermarkListener extends EventListener {
    void onEvent(WatermarkEvent event);

    void onEvent(WatermarkUpdate update);
}
