/*
 * Parses bracketed item specs. In "[g:[t:2],[i:]]", the outer g token holds a t token with the
 * value 2 and an i token with an empty value. These come back as a single group containing a text
 * item and an image item.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ImageWatermarkItem;
import com.talsalia.vmark.watermark.items.ItemDefaults;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WatermarkParserTest {

    @BeforeAll
    static void defaultFont() {
        // the default font name is a hidden string; text items need one
        TextWatermarkItem.defaultFontName = "DejaVu Sans";
    }

    @Test
    void specTurnsIntoAGroupOfItsTokens() {
        WatermarkItem[] items = new WatermarkParser("[g:[t:2],[i:]]").createItems(null);

        assertEquals(1, items.length);
        WatermarkItem[] children = ((GroupedWatermarkItem) items[0]).items;
        assertEquals(2, children.length);
        assertTrue(children[0] instanceof TextWatermarkItem);
        // The number after t: becomes the text item's scale.
        assertEquals(2.0, children[0].getScale());
        assertTrue(children[1] instanceof ImageWatermarkItem);
        // An empty value leaves the default scale in place.
        assertEquals(ItemDefaults.INSTANCE.defaultScale(), children[1].getScale());
        // The children point back to the group object the parser made.
        assertTrue(children[1].getGroup() == items[0]);
    }

    @Test
    void unknownTypeAndOpenBracketAreRejected() {
        // The type x is unknown.
        assertThrows(RuntimeException.class, () -> new WatermarkParser("[x:1]").createItems(null));
        // The closing bracket is missing.
        assertThrows(RuntimeException.class, () -> new WatermarkParser("[t:1").createItems(null));
    }
}
