/*
 * Represents having no watermark id: buildFileName returns the path unchanged, and equality holds
 * only against other instances of this class.
 */
package com.talsalia.vmark.watermark;

class NullWatermarkId extends WatermarkId {
    private static final String emptyLabel = "".intern();

    @Override
    public String buildFileName(String path, int index) {
        return path;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof NullWatermarkId;
    }

    @Override
    public String toString() {
        return emptyLabel;
    }
}
