/*
 * Checks that text with an opening angle bracket but no closing one is displayed unchanged after
 * onImage.
 */
package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talsalia.vmark.imaging.ImageInfo;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextWatermarkItemTest {

    /**
     * The field is static and shared by all text items, so it is set before any test creates one.
     */
    @BeforeAll
    static void defaultFont() {
        // the default font name is a hidden string; text items need one
        TextWatermarkItem.defaultFontName = "DejaVu Sans";
    }

    @Test
    void unterminatedTagIsShownAsWritten() {
        TextWatermarkItem item = new TextWatermarkItem();
        item.setText("photo <by me");
        item.onImage(new ImageInfo("a", 100, 100, 0, 1, new Date()));
        assertEquals("photo <by me", item.getDisplayText());
    }
}
