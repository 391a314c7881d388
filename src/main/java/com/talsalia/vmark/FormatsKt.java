package com.talsalia.vmark;

import java.util.Vector;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.ContainerFormat;
import com.talsalia.vmark.watermark.VideoCodec;
import com.talsalia.vmark.watermark.VideoFormats;

public final class FormatsKt {
    private static final String separator;

    private static final Vector<String> buildFormatList() {
        Vector<String> vector = new Vector<String>();
        vector.add(Messages.get(StringKey.IMAGE_FORMAT_ORIGINAL));
        kotlin.v[] formats = VideoFormats.getSupportedFormats();
        boolean inactive = BaseController.isInactive();
        for (kotlin.v format : formats) {
            vector.add(String.valueOf(((VideoCodec) format.a()).getDisplayName()) + separator + ((ContainerFormat) format.b()).getDisplayName());
            // Only the first entry is added unless the flag is set
            if (!inactive) break;
        }
        return vector;
    }

    @unnamed.av
    public static final Vector<String> listAllFormats() {
        return FormatsKt.buildFormatList();
    }

    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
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
            chars[index] = (char) (chars[index] ^ (165 ^ key));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }
}
