/*
 * Adds one icon glyph to an IconListPanel and checks that its tile gets an image of the cell width
 * from a background render.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dravevex.FreeImageLibrary;

import com.talsalia.vmark.util.AwesomeIcon;

class IconListPanelTest {

    @BeforeAll
    static void loadLibrary() {
        FreeImageLibrary.load();
    }

    @Test
    void iconTileGetsItsGlyphRenderedInTheBackground() throws Exception {
        IconListPanel list = new IconListPanel();
        list.setSize(300, 300);
        // Size and layout fix the cell width that is read below.
        list.doLayout();
        list.addIcon(AwesomeIcon.Star.getChar());
        ImageTile<String> tile = list.model.getItem(0);
        int size = list.getCellWidth();

        SwingUtilities.invokeAndWait(() -> assertNull(tile.loadImage(size)));
        BufferedImage image = null;
        // Up to 250 polls 20 ms apart; each empty invokeAndWait lets results queued to the event
        // thread land before loadImage is asked again.
        for (int i = 0; i < 250 && image == null; i++) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> { });
            image = tile.loadImage(size);
        }
        assertEquals(size, image.getWidth());
    }
}
