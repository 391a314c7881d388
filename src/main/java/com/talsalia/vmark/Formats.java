/*
 * Builds the list of output format names shown to the user: a localised original-format entry
 * first, then codec and container display names joined by a separator. The separator is built once
 * in the static initializer, which the JVM runs before buildFormatList can be called.
 * listAllFormats returns a new Vector on each call.
 */
package com.talsalia.vmark;

import java.util.Vector;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.ContainerFormat;
import com.talsalia.vmark.watermark.VideoCodec;
import com.talsalia.vmark.watermark.VideoFormats;

public final class Formats {
    private static final String separator;

    private static final Vector<String> buildFormatList() {
        Vector<String> vector = new Vector<String>();
        vector.add(Messages.get(StringKey.IMAGE_FORMAT_ORIGINAL));
        kotlin.Pair<VideoCodec, ContainerFormat>[] formats = VideoFormats.getSupportedFormats();
        boolean inactive = BaseController.isInactive();
        for (kotlin.Pair<VideoCodec, ContainerFormat> format : formats) {
            // With three supported pairs and isInactive false, the vector ends up with two
            // entries; an empty format array leaves only the original entry.
            vector.add(format.getFirst().getDisplayName() + separator + format.getSecond().getDisplayName());
            // Only the first entry is added unless the flag is set
            if (!inactive) break;
        }
        return vector;
    }

    @org.jetbrains.annotations.NotNull
    public static final Vector<String> listAllFormats() {
        return Formats.buildFormatList();
    }

    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 206;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 90;
                    break;
            }
            // Each character is XORed with 165 combined with a key that cycles every seven
            // indexes, and the finished string is interned.
            chars[index] = (char) (chars[index] ^ (165 ^ key));
            index++;
        }
        separator = new String(chars).intern();
    }
}
