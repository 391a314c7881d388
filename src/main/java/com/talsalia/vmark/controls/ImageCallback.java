package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

/**
 * Callback when the image is loaded. Called on the UI thread.
 */
public interface ImageCallback<T> {
    void onResult(T id, BufferedImage result, Exception error);
}
