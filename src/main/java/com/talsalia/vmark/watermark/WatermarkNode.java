package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.io.ObjectOutputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Representation of watermark
 *
 */
public interface WatermarkNode {

    /**
     * Returns resulting watermark item
     * @return resulting watermark item
     */
    @NotNull
    WatermarkItem getItem();

    /**
     * Writes watermark data to output stream
     * @param oos output stream
     * @param items list of watermark items
     * @throws Throwable exception
     */
    void saveToStream(@NotNull ObjectOutputStream oos, @NotNull List<? extends WatermarkItem> items) throws Throwable;

    /**
     * Returns a clone of the watermark item
     * @return a clone of the watermark item
     */
    @NotNull
    WatermarkItem createClone();
}
