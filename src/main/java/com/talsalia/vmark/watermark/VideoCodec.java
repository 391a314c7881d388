package com.talsalia.vmark.watermark;

/** Video codec of the output; original keeps the input's. */
public enum VideoCodec {
    original("original"), h264("H.264"), h265("H.265");

    private final String displayName;

    VideoCodec(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
