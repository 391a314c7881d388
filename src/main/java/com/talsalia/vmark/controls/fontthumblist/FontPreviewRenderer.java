/*
 * Renders a preview image of a font's name for a thumbnail list, run as a prioritized background
 * task. The run method sizes an image to one layout cell, chooses the descriptor's regular font,
 * and falls back to the loader's default font when that font cannot show its own name or its
 * sample text measures too narrow. It draws the name fitted to the cell and hands the image to the
 * callback on the Swing event thread. Any exception reaches the same callback with a null image
 * instead.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.DebugConfig;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.controls.ImageCallback;
import com.talsalia.vmark.controls.ThumbListLayout;
import com.talsalia.vmark.imaging.GraphicsUtils;
import com.talsalia.vmark.imaging.PriorityTask;

import com.dravevex.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class FontPreviewRenderer implements PriorityTask {
    final FontThumbLoader fontSource;
    final FontDescriptor fontDescriptor;
    final ThumbListLayout layout;
    final ImageCallback<FontDescriptor> resultListener;

    public FontPreviewRenderer(FontThumbLoader fontSource, FontDescriptor fontDescriptor,
                               ImageCallback<FontDescriptor> resultListener, ThumbListLayout layout) {
        this.fontSource = fontSource;
        this.fontDescriptor = fontDescriptor;
        this.layout = layout;
        this.resultListener = resultListener;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Filled once by the static initializer below and reused by every renderer to test whether a
     * font really draws glyphs.
     */
    private static final String sampleText;

    // Decodes the sample text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 182;
                    break;
                case 3:
                    mask = 195;
                    break;
                case 4:
                    mask = 140;
                    break;
                case 5:
                    mask = 185;
                    break;
                default:
                    mask = 130;
                    break;
            }
            // Each character is XORed with 25 combined with a mask picked by its index modulo 7,
            // so the mask pattern repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (25 ^ mask));
            index++;
        }
        sampleText = new String(chars).intern();
    }

    @Override
    public void run() {
        try {

            int imageWidth = layout.getCellWidth();
            int imageHeight = layout.getCellHeight();

            // The cell size is scaled only when both settings flags are on; otherwise the image
            // matches the layout cell exactly.
            if (RenderSettings.enabled && DebugConfig.enabled) {
                imageWidth *= RenderSettings.scale;
                imageHeight *= RenderSettings.scale;
            }

            final BufferedImage image = ImageFactory.createImage(imageWidth, imageHeight, 24);

            final String name = fontDescriptor.getName();

            final Graphics2D graphics = image.createGraphics();
            try {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                graphics.setBackground(Color.white);
                graphics.clearRect(0, 0, imageWidth, imageHeight);

                Font renderFont;


                renderFont = fontDescriptor.getRegularFont();
                // canDisplayUpTo returns -1 when every character renders, so any index of zero or
                // more means some glyph is missing.
                if (renderFont.canDisplayUpTo(name) >= 0) { // If font cannot display its own name...
                    renderFont = FontThumbLoader.getDefaultFont(fontSource);
                }

                Dimension nullSize = GraphicsUtils.measureText(renderFont, "");
                Dimension realSize = GraphicsUtils.measureText(renderFont, sampleText);

                // A font whose sample text is under 1.5 times the width measured for an empty
                // string is treated as drawing no real glyphs: with a baseline of 10, a sample
                // width of 14 fails and 15 passes. The descriptor is then disabled, so the
                // fallback is lasting, not just for this image.
                if (nullSize.width == 0 || realSize.width < nullSize.width * 1.5) {
                    fontDescriptor.disable();
                    renderFont = FontThumbLoader.getDefaultFont(fontSource);
                }

                GraphicsUtils.drawFittedText(graphics, renderFont, new Rectangle(0, 0, imageWidth, imageHeight), name);

            } finally {
                // Disposing in finally releases the graphics context even when measuring or
                // drawing throws; the outer catch then reports the exception.
                graphics.dispose();
            }

            // The callback runs on the event thread because listeners typically update Swing
            // components, which this worker thread must not touch.
            SwingUtilities.invokeLater(() -> resultListener.onResult(fontDescriptor, image, null));
        } catch (Exception e) {
            reportError(e);
        }
    }

    private void reportError(final Exception e) {
        SwingUtilities.invokeLater(() -> resultListener.onResult(fontDescriptor, null, e));
    }
}
