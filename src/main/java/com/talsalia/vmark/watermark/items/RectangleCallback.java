package com.talsalia.vmark.watermark.items;

import java.awt.geom.Rectangle2D;

/** Changes the bounds it is given. */
public interface RectangleCallback {
    void accept(Rectangle2D.Double bounds);
}
