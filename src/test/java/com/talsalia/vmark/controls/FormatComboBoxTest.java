/*
 * Checks FormatComboBox's default of JPEG at 95 and selectPreset: a format and quality that match
 * a listed preset select it, and any other pair is added as a new entry.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.util.ImageFormat;

class FormatComboBoxTest {

    @Test
    void presetIsSelectedOrAddedAsACustomEntry() {
        FormatComboBox box = new FormatComboBox();
        assertEquals(ImageFormat.JPEG, box.getFormat());
        assertEquals(95, box.getQuality());

        box.selectPreset(ImageFormat.JPEG, 50);
        // JPEG at 50 is already listed and sits at index 4.
        assertEquals(4, box.getSelectedIndex());
        assertEquals(50, box.getQuality());
        box.selectPreset(ImageFormat.TIFF, 100);
        assertEquals(ImageFormat.TIFF, box.getFormat());
        assertEquals(9, box.getItemCount());

        // PNG at 60 is not listed, so the item count grows from 9 to 10 and the new entry is
        // placed and selected at index 0.
        box.selectPreset(ImageFormat.PNG, 60);
        assertEquals(10, box.getItemCount());
        assertEquals(0, box.getSelectedIndex());
        assertEquals(ImageFormat.PNG, box.getFormat());
        assertEquals(60, box.getQuality());
    }
}
