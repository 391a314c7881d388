/*
 * Single-thread scheduler that creates WatermarkImageTask requests for WatermarkPreviewRenderer
 * items. It also holds a cached image and a filter, which package code reads through static
 * accessors. Static helpers check whether a filter's cell width no longer matches a requested
 * size, and keep a test-mode flag.
 */
package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import com.talsalia.vmark.DebugConfig;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;

public class WatermarkImageLoader extends LoadScheduler<WatermarkPreviewRenderer> {

    /**
     * A missing filter, or a cell width of zero or less, counts as not outdated. When both
     * DebugConfig and RenderSettings are enabled, the width is scaled first: a width of 100 at
     * scale 2 matches only size 200. Otherwise the width must equal size.
     */
    public static boolean isSizeOutdated(ItemFilter<?> filter, int size) {
        if (filter != null && filter.getCellWidth() > 0) {
            if (DebugConfig.enabled) {
                return (!RenderSettings.enabled && filter.getCellWidth() != size)
                        || (RenderSettings.enabled && filter.getCellWidth() * RenderSettings.scale != size);
            }
            return filter.getCellWidth() != size;
        }
        else {
            return false;
        }
    }

    public WatermarkImageLoader() {
        super(1);
    }

    /**
     * Flushes the previous image to release its resources before replacing it.
     */
    public void setImage(BufferedImage image) {
        if (this.cachedImage != null) {
            this.cachedImage.flush();
        }
        this.cachedImage = image;
    }

    public void setFilter(ItemFilter<WatermarkPreviewRenderer> filter) {
        this.filter = filter;
    }

    @Override
    public LoadRequest createRequest(WatermarkPreviewRenderer watermarkRenderer, int size, ImageCallback<WatermarkPreviewRenderer> callback) {
        WatermarkImageTask task = new WatermarkImageTask(this, watermarkRenderer, size, callback);
        this.submit(task);
        return new LoadRequest(task);
    }

    private BufferedImage cachedImage;
    private ItemFilter<WatermarkPreviewRenderer> filter;

    /**
     * Gives tasks in the package access to the private filter and cached image.
     */
    static ItemFilter getFilter(WatermarkImageLoader loader) {
        return loader.filter;
    }

    static BufferedImage getImage(WatermarkImageLoader loader) {
        return loader.cachedImage;
    }

    private static boolean testMode;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isLive() {
        return !isTestMode();
    }

    static {
        if (isTestMode()) {
            setTestMode(true);
        }
    }
}
