/*
 * Checks that ImageTile drops a result whose item no longer matches: the item "a" is set and then
 * cleared before the load for "a" reports.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageTileTest {

    @Test
    void aLoadThatEndsAfterTheItemWasClearedIsNotShown() {
        ImageTile<String> tile = new ImageTile<>(new IconLoader());
        tile.setItem("a");
        tile.setItem(null);
        tile.onResult("a", new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), null);
        assertNull(tile.image);
    }
}
