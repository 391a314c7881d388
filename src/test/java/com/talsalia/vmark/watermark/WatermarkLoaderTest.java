/*
 * Saves a template holding one item of each kind: a shape with a combined drop shadow and
 * background filter, a text, an image, an icon and a group. The output quality of 80 is saved with
 * it. The template is then loaded into a new manager, whose item list must equal the saved one and
 * whose settings must come back unchanged.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.util.AwesomeIcon;
import com.talsalia.vmark.watermark.items.AwesomeIconWatermarkItem;
import com.talsalia.vmark.watermark.items.BackgroundFilter;
import com.talsalia.vmark.watermark.items.DropShadowFilter;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.ImageWatermarkDefaults;
import com.talsalia.vmark.watermark.items.ImageWatermarkItem;
import com.talsalia.vmark.watermark.items.MultiFilter;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatermarkLoaderTest {

    @BeforeAll
    static void defaultFont() {
        // the default font name is a hidden string; text items need one
        TextWatermarkItem.defaultFontName = "DejaVu Sans";
    }

    @Test
    void templateRoundTripKeepsEveryItemTypeAndTheSettings(@TempDir Path dir) throws Exception {
        ShapeWatermarkItem shape = new ShapeWatermarkItem();
        shape.setColor(Color.RED);
        shape.setAnchor(Anchor.SOUTHEAST);
        shape.setFilter(new MultiFilter(new DropShadowFilter(0.1, 0.05, 4), new BackgroundFilter()));
        TextWatermarkItem text = new TextWatermarkItem();
        text.setText("text");
        text.setOpacity(128);
        ImageWatermarkItem image = new ImageWatermarkItem();
        image.setImageSource(ImageWatermarkDefaults.sample());
        image.setScale(0.5);
        AwesomeIconWatermarkItem icon = new AwesomeIconWatermarkItem();
        icon.setIcon(AwesomeIcon.Heart);
        icon.setRotation(0.5);
        GroupedWatermarkItem group = new GroupedWatermarkItem(new ShapeWatermarkItem(), new TextWatermarkItem());
        group.setX(20);

        WatermarkManager manager = new WatermarkManager();
        manager.setItems(shape, text, image, icon, group);
        manager.outputSettings.setQuality(80);
        Path template = dir.resolve("template");
        WatermarkLoader.saveItems(manager, template);

        WatermarkManager loaded = new WatermarkManager();
        WatermarkLoader.loadItems(loaded, template);

        // Each loaded item must equal the saved item at the same position.
        assertEquals(manager.getItems(), loaded.getItems());
        assertEquals(80, loaded.outputSettings.getQuality());
        WatermarkItem child = ((GroupedWatermarkItem) loaded.getItems().get(4)).items[1];
        // This is an identity check: the loaded child points back to the loaded group object
        // itself, not just to an equal one.
        assertTrue(child.getGroup() == loaded.getItems().get(4));
        assertTrue(Files.size(template) > 0);
    }
}
