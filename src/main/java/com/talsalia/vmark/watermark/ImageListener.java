package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageInfo;

/**
 * Receives image notifications
 *
 */
public interface ImageListener {

    /**
     * Occurs on image response
     * @param image image
     */
    void onImage(ImageInfo image);

}
