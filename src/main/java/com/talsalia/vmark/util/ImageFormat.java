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

    private final String extension;

    ImageFormat(String extension) {
        this.extension = extension;
    }

    /**
     * @return the file name extension of the format
     */
    public String getExtension() {
        return extension;
    }
}
