package com.talsalia.vmark.watermark;

import java.nio.file.Paths;

/**
 * The result of one file: its source, the output written ("" on failure) and the error text.
 */
public class SortableItem {
    private final String path;
    private final String outputPath;
    private final String error;

    public SortableItem(String path, String outputPath, String error) {
        this.path = path;
        this.outputPath = outputPath;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public String outputPath() {
        return outputPath;
    }

    public boolean isFailed() {
        return outputPath.isEmpty();
    }

    public boolean hasLink() {
        return !isFailed();
    }

    /** File name of the output. */
    public String linkText() {
        return Paths.get(outputPath).getFileName().toString();
    }

    /** File name of the source. */
    public String displayText() {
        return Paths.get(path).getFileName().toString();
    }

    @Override
    public String toString() {
        return isFailed() ? path + " : " + error : path + " -> " + outputPath;
    }
}
