package com.talsalia.vmark.util;

/**
 * Output image format; ORIGINAL keeps the format of the input file.
 */
public enum ImageFormat {
    ORIGINAL(""),
    JPEG("jpg"),
    PNG("png"),
    TIFF("tif"),
    GIF("gif"),
    BMP("bmp");

    private final String name;

    ImageFormat(String name) {
        this.name = name;
    }

    /**
     * @return the file name extension of the format
     */
    public String getName() {
        return name;
    }
}
