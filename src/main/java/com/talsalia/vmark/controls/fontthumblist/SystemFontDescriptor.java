package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.NameMatcher;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import sun.font.Font2D;

/**
 * System font family.
 */
class SystemFontDescriptor extends FontDescriptor {
    private static final long serialVersionUID = -2406832153247730769L;
    private final String familyName;
    private final Vector<Font> familyFonts;
    private static final String[] strings4;

    public SystemFontDescriptor(String familyName, Vector<Font> familyFonts) {
        if (null == familyName) {
            throw new IllegalArgumentException(strings4[4]);
        }
        this.familyName = familyName;
        this.familyFonts = familyFonts;
    }

    @Override
    public String getName() {
        return familyName;
    }

    @Override
    protected FontStyle[] loadStyles() {
        final String baseDir = FontDescriptor.getBaseDirectory();
        Vector<FontStyle> styles = new Vector<FontStyle>(familyFonts.size());

        Map<String, String> styleMap = new HashMap<String, String>();
        for (Font systemFont : familyFonts) {
            final String fontName = systemFont.getFontName().toLowerCase();
            Font2D font2d = getFont2D(systemFont);

            int fontStyle = (font2d != null) ? font2d.getStyle() : Font.PLAIN;

            if (Font.BOLD == fontStyle && (fontName.contains(strings4[7])
                    || fontName.contains(strings4[3]))) {
                fontStyle = Font.BOLD | Font.ITALIC;
            }

            if (Font.PLAIN == fontStyle
                    && (fontName.contains(strings4[8])
                    || fontName.contains(strings4[2]))) {
                fontStyle = Font.ITALIC;
            }

            String styleName = fontName;
            switch (fontStyle) {
                case Font.PLAIN: {
                    styleName = strings4[1];
                } break;

                case Font.ITALIC: {
                    styleName = strings4[6];
                } break;

                case Font.BOLD: {
                    styleName = strings4[5];
                } break;

                case Font.BOLD | Font.ITALIC: {
                    styleName = strings4[0];
                } break;

            }

            if (styleMap.containsKey(styleName) && baseDir != null) {
                continue;
            }

            styles.add(new SystemFontStyle(this, styleName, systemFont));
            styleMap.put(styleName, null);

            if (baseDir == null) {
                break;
            }
        }

        return styles.toArray(new FontStyle[styles.size()]);
    }

    @Override
    protected Font loadFont(int styleIndex) {
        return ((SystemFontStyle)getStyles()[styleIndex]).systemFont;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SystemFontDescriptor) {
            return NameMatcher.matches(((SystemFontDescriptor) o).familyName, familyName);
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return familyName.hashCode();
    }

    @Override
    public String toString() {
        return familyName;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000b';
        int key = 13;
        boolean secondPart = false;
        int offset = -1;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 150;
                        break;
                    case 1:
                        mask = 174;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 236;
                        break;
                    default:
                        mask = 134;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0007';
            offset = -1;
            key = 100;
            secondPart = true;
        }
        java.util.Arrays.fill(decoded, count, decoded.length, "");
        strings4 = decoded;
    }
}
