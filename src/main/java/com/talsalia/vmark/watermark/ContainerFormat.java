package com.talsalia.vmark.watermark;

/** Container of the output video; original keeps the input's. */
public enum ContainerFormat {
    original("original"), mp4("MP4"), mkv("MKV");

    private final String displayName;

    ContainerFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
