/*
 * Pairs an image format with a quality value and a display label for use as a list entry: toString
 * returns the label, and equals compares format and quality so a matching entry can be found by
 * value. Labels of the five fixed formats come from a table built once by the static initializer.
 * The original format takes a localized message instead, and JPEG labels get a localized quality
 * suffix.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.util.ImageFormat;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

class ImageFormatOption {

    public ImageFormat format;
    public int quality;
    public String label;

    /**
     * Labels of the fixed image formats.
     */
    private static final String[] formatLabels;

    /*
     * Decodes the label table: each encoded part is a chain of segments, the
     * first one three characters long, every next one prefixed by its length.
     */
    static {
        // Five slots, read by the constructor at indexes 0 to 4 for PNG, TIFF, JPEG, GIF and BMP.
        String[] labels = new String[5];
        int count = 0;
        String[] encoded = {"", ""};
        int[] seeds = {173, 13};

        for (int part = 0; part < encoded.length; part++) {
            String data = encoded[part];
            int length = data.length();
            // Walkthrough: index starts at -1 and becomes 0, so the first segment is characters 0
            // to 2. Index then moves to 3, whose character gives the next length n; the next pass
            // starts reading at 4 and takes characters 4 to 3+n.
            int segmentLength = 3;
            int index = -1;
            if (length == 0) {
                continue;
            }
            do {
                index++;
                labels[count++] = decode(data.substring(index, index + segmentLength), seeds[part]);
                index += segmentLength;
                if (index < length) {
                    // The length is the numeric code of that character, not a digit it shows.
                    segmentLength = data.charAt(index);
                }
            } while (index < length);
        }

        // Slots left unfilled by decoding become empty strings, so the constructor never assigns a
        // null label.
        java.util.Arrays.fill(labels, count, labels.length, "");
        formatLabels = labels;
    }

    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 230;
                    break;
                case 2:
                    key = 129;
                    break;
                case 3:
                    key = 155;
                    break;
                case 4:
                    key = 237;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 119;
                    break;
            }
            // XORs each character with the part's seed combined with a key picked by position
            // modulo 7; applying it twice restores the input.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
    
    /**
	 * Parametrized constructor.
	 */
    public ImageFormatOption(ImageFormat format, int quality) {

        ControlDefaults.getSharedStrings();
        this.format = format;
        this.quality = quality;

        switch(format) {
            case PNG:
                label = formatLabels[0];
                break;
            case TIFF:
                label = formatLabels[1];
                break;
            case JPEG:
                label = formatLabels[2];
                break;
            case GIF:
                label = formatLabels[3];
                break;
            case BMP:
                label = formatLabels[4];
                break;
            case ORIGINAL:
                label = Messages.getString(StringKey.IMAGE_FORMAT_ORIGINAL);
                break;
        }

        // Only JPEG puts its quality in the label; other formats keep the quality as given, and
        // equals still compares it.
        if (format == ImageFormat.JPEG) {

            switch(quality) {
                case 50:
                    label += " " + Messages.getString(StringKey.IMAGE_QUALITY_MEDIUM);
                    break;
                case 75:
                    label += " " + Messages.getString(StringKey.IMAGE_QUALITY_GOOD);
                    break;
                case 95:
                    label += " " + Messages.getString(StringKey.IMAGE_QUALITY_SUPERB);
                    break;
                case 100:
                    label += " " + Messages.getString(StringKey.IMAGE_QUALITY_MAXIMUM);
                    break;
                default:
                    // Any value other than 50, 75, 95 or 100, for example 80, is replaced by 95
                    // and labeled as that level. An option built this way then equals one built
                    // with 95.
                    this.quality = 95;
                    label += " " + Messages.getString(StringKey.IMAGE_QUALITY_SUPERB);
            }
        }
    }

    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object o) {

        if(o instanceof ImageFormatOption) {
            ImageFormatOption ofo = (ImageFormatOption) o;
            return ofo.format == format && ofo.quality == quality;
        }

        // For any object that is not an ImageFormatOption, this falls back to identity comparison.
        return super.equals(o);
    }
}
