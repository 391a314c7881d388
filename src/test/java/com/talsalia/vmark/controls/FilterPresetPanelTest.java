/*
 * Loads filter presets into a FilterPresetPanel by type and checks the counts and order, then
 * checks that preset tiles get their previews from a background load. The helpers watch and
 * awaitImage come from PhotoThumbnailLoaderTest.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.dravevex.FreeImageLibrary;

import com.talsalia.vmark.watermark.items.WatermarkFilter;

class FilterPresetPanelTest {

    @Test
    void presetsOfOneTypeFollowTheNoneEntry() {
        FreeImageLibrary.load();
        FilterPresetPanel panel = new FilterPresetPanel();
        panel.addFiltersByType(0);
        // 19 entries: a null value at index 0, then 18 presets whose type is 0.
        assertEquals(19, panel.model.size());
        assertNull(panel.model.getValue(0));
        for (int i = 1; i < panel.model.size(); i++) assertEquals(0, panel.model.getValue(i).getType());

        panel.addFiltersByType(1);
        // Loading type 1 replaces the type 0 list: one null entry followed by 61 presets of type
        // 1; passing null then loads 80 entries.
        assertEquals(62, panel.model.size());
        for (WatermarkFilter f : panel.getItems().subList(1, 62)) assertEquals(1, f.getType());

        panel.addFiltersByType(null);
        assertEquals(80, panel.model.size());
    }

    @Test
    void presetTilesGetTheirEffectPreviewsInTheBackground() throws Exception {
        FreeImageLibrary.load();
        FilterPresetPanel panel = new FilterPresetPanel();
        panel.addFiltersByType(1);
        panel.setSize(400, 400);
        panel.doLayout();
        int size = panel.getCellWidth();

        for (int index : new int[] { 0, 5 }) {
            ImageTile<WatermarkFilter> tile = PhotoThumbnailLoaderTest.watch(panel.model.getItem(index));
            // The first request, made on the event thread as painting makes it, returns null
            // because the preview is not ready yet.
            SwingUtilities.invokeAndWait(() -> assertNull(tile.loadImage(size)));
            // Index 0, the entry whose value is null, also receives a preview of the cell width.
            assertEquals(size, PhotoThumbnailLoaderTest.awaitImage(tile, size, 1).getWidth());
        }
    }
}
