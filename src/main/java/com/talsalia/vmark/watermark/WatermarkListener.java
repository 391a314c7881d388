/*
 * Event listener with separate callbacks for item content events and for state events.
 */
package com.talsalia.vmark.watermark;

import java.util.EventListener;

public interface WatermarkListener extends EventListener {
    void onItemEvent(ContentEvent event);

    void onStateEvent(StateEvent update);
}
