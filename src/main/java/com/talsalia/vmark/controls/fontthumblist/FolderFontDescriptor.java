package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.util.IO;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class FolderFontDescriptor extends FontDescriptor {
    private static final long serialVersionUID = -4401833385359534663L;

    private final String folderName;
    private static final String[] strings3;

    public FolderFontDescriptor(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public String getName() {
        return folderName;
    }

    @Override
    public String toString() {
        return folderName;
    }

    @Override
    public int hashCode() {
        return folderName.hashCode();
    }

    @Override
    protected FontStyle[] loadStyles() {
        // Load all font files in folder. Use part file names for recognize font style.
        Vector<String> fontFiles = IO.listFiles(strings3[6] + File.separator + folderName);

        final String basDir = FontDescriptor.getBaseDirectory();
        if (basDir != null) {
            for (int i = fontFiles.size() - 1; i >= 0; i--) {
                String fontFile = fontFiles.elementAt(i);
                boolean isTtf = fontFile.endsWith(strings3[9]);
                if (!isTtf && (!fontFile.endsWith(strings3[4]) || basDir == null)) {
                    fontFiles.removeElementAt(i);
                }

            }
        }

        FontStyle[] styles = new FontStyle[fontFiles.size()];
        for (int i = 0; i < fontFiles.size(); i++) {
            String fontFile = fontFiles.elementAt(i);

            String styleName = fontFile;
            if (fontFile.contains(strings3[0]) && fontFile.contains(strings3[3]) && !fontFile.contains(strings3[5])) {
                styleName = strings3[8];
            } else if (fontFile.contains(strings3[5])) {
                if (fontFile.contains(strings3[0]) && fontFile.contains(strings3[3])) {
                    styleName = strings3[7];
                } else if (fontFile.contains(strings3[0])) {
                    styleName = strings3[2];
                } else if (fontFile.contains(strings3[3])) {
                    styleName = strings3[1];
                } else {
                    styleName = strings3[5];
                }
            } else {
                for (String name : EDITION_4_NAMES) {
                    if (styleName.contains(name)) {
                        styleName = name;
                    }

                    if (basDir == null) {
                        break;
                    }
                }
            }

            styles[i] = new FolderFontStyle(this, styleName, fontFile);
        }

        return styles;
    }

    @Override
    protected Font loadFont(int styleIndex) {
        final String basDir = FontDescriptor.getBaseDirectory();
        Font font;
        try (InputStream stream = openFontStream(styleIndex)) {
            font = Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(renderAttributes);
        } catch (IOException | FontFormatException e) {
            ErrorLogger.log(e);
            return null;
        }

        return font;
    }

    private InputStream openFontStream(int styleIndex) {
        return IO.openStream(strings3[6] + File.separator + folderName + File.separator
                + ((FolderFontStyle) getStyles()[styleIndex]).fileName);
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int key = 38;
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
                        mask = 156;
                        break;
                    case 1:
                        mask = 203;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 246;
                        break;
                    default:
                        mask = 29;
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
            partLength = '\u000b';
            offset = -1;
            key = 194;
            secondPart = true;
        }
        java.util.Arrays.fill(decoded, count, decoded.length, "");
        strings3 = decoded;
    }
}
