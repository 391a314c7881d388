/*
 * Adds a label badge to ring painting for licensed watermark kinds. After the base painting, it
 * looks up the label and badge colour for the item's kind in LicenseManager and draws them. The
 * font comes from UIManager under a key built by decode when the class loads.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.UIManager;

import com.talsalia.vmark.LicenseManager;
import com.talsalia.vmark.imaging.GraphicsUtils;
import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;

// Draws the item's label in a coloured box along the top edge, ending at the given x.

public class WatermarkLabelRenderer extends RingPainter {

    /**
     * fontKey is static, so it is ready before this instance field runs. If UIManager holds no
     * font under the key, paint keeps the graphics' current font.
     */
    private final Font font = UIManager.getFont(fontKey);

    public WatermarkLabelRenderer() {
        // highlightColor is inherited from RingPainter.
        this.highlightColor = new Color(0x555555);
    }

    @Override
    public void paint(Graphics2D g, ImageTile<?> tile, int x, int y, boolean selected) {
        super.paint(g, tile, x, y, selected);
        WatermarkPreviewRenderer shape = (WatermarkPreviewRenderer)tile.getItem();
        if (LicenseManager.isLicensed(shape.kind)) {
            String label = LicenseManager.getLabel(shape.kind);
            if (label != null && label.length() != 0) {
                if (font != null) {
                    g.setFont(font);
                }
                Dimension size = GraphicsUtils.getStringSize(g, label);
                g.setColor(LicenseManager.getColor(shape.kind));
                g.fillRect(x - size.width - 10, 0, size.width + 10, size.height + 7);
                g.setColor(Color.black);
                GraphicsUtils.drawStringAtBaseline(g, x - size.width - 10 + 5, 3, label);
            }
        }
    }

    private static final String fontKey = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        // Uses the same position-cycling XOR scheme as elsewhere in the package, with its own
        // seven masks combined with 116.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 149;
                    break;
                case 4:
                    mask = 156;
                    break;
                case 5:
                    mask = 160;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (116 ^ mask));
        }
        return new String(chars).intern();
    }
}
