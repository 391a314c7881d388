/*
 * Toolbar UI delegate that paints a gradient background with a thin line along the bottom edge, in
 * a color looked up from UIManager. The static initializer derives the lookup key once per class
 * load by transforming a string literal character by character. installUI then reads the color and
 * replaces the toolbar's border.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ToolBarUI;

import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.imaging.GraphicsUtils;

class ToolBarBackgroundUI extends ToolBarUI {
    Color background;

    /**
     * Key passed to UIManager.getColor, assigned exactly once, in the static initializer.
     */
    private static final String backgroundKey;

    // Decodes the UIManager color key.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int remaining = length;
        char[] buffer = chars;
        int key = 228;
        int phase;
        // A one-character string goes straight to the transform; any other length first checks
        // whether every character is already done.
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int keyCopy = key;
                char[] bufferCopy = buffer;
                int positionCopy = position;
                while (true) {
                    char[] target = bufferCopy;
                    int targetIndex = positionCopy;
                    int mixKey = keyCopy;
                    char ch = bufferCopy[positionCopy];
                    int salt;
                    // The salt cycles with the character's position modulo 7.
                    switch (position % 7) {
                        case 0:
                            salt = 15;
                            break;
                        case 1:
                            salt = 240;
                            break;
                        case 2:
                            salt = 254;
                            break;
                        case 3:
                            salt = 118;
                            break;
                        case 4:
                            salt = 214;
                            break;
                        case 5:
                            salt = 227;
                            break;
                        default:
                            salt = 179;
                            break;
                    }
                    // Each character is XORed in place with the key combined with that salt.
                    target[targetIndex] = (char) (ch ^ (mixKey ^ salt));
                    position++;
                    // The key is nonzero, so the inner loop handles exactly one character per
                    // pass.
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    bufferCopy = buffer;
                    positionCopy = key;
                }
                phase = 1;
                continue;
            }
            int limit = remaining;
            char[] unusedBuffer = buffer;
            int unusedKey = key;
            remaining = limit;
            // Once position reaches the length, the transformed buffer becomes the interned key.
            if (limit <= position) {
                String value = new String(buffer).intern();
                int unusedLimit = remaining;
                backgroundKey = value;
                break;
            }
            phase = 0;
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        background = UIManager.getColor(backgroundKey);

        // Casting fails with ClassCastException for anything but a ToolBarComponent.
        ToolBarComponent toolBar = (ToolBarComponent) c;
        // With an empty zero-size border the toolbar has no insets.
        toolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
        toolBar.setOpaque(true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        GraphicsUtils.paintBackgroundGradient((Graphics2D) g, c);
        g.setColor(background);
        // The line is RenderSettings.scale(1) pixels thick at the very bottom; e.g. if that
        // returns 2, rows height-2 and height-1 are filled.
        int scaled = RenderSettings.scale(1);
        g.fillRect(0, c.getHeight() - scaled, c.getWidth(), scaled);
    }
}
