/*
 * Schedules thumbnail loads for image paths the filter accepts. Each request builds an
 * embedded-thumbnail read and a full render fallback from protected factory methods that a
 * subclass can replace, submits them and returns a LoadRequest over both.
 */
package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import com.talsalia.vmark.imaging.PriorityTask;
import com.talsalia.vmark.imaging.ImageLoader;

public class PhotoThumbnailLoader extends LoadScheduler<String> {

    public PhotoThumbnailLoader() {
        this(1);
    }

    public PhotoThumbnailLoader(int threadsCount) {
        super(threadsCount);
    }

    /**
     * Runs on the calling thread and returns the image of a size by size thumbnail from
     * ImageLoader.
     */
    public BufferedImage renderImage(String path, int size) {
        return ImageLoader.imageThumbnail(path, size, size).getImage();
    }

    public void setFilter(ItemFilter<String> filter) {
        this.filter = filter;
    }

    @Override
    public LoadRequest createRequest(String item, int size, ImageCallback<String> callback) {
        // With no filter every path passes; a rejected path gets null and no tasks.
        if (this.filter != null && !this.filter.accepts(item)) {
            return null;
        }
        // get the load tasks, and order them.
        PriorityTask embeddedTask = this.createEmbeddedThumbnailTask(item, size, callback);
        PriorityTask renderTask = this.createFallbackTask(item, size, callback);
        // The embedded read must rank strictly above the render: with its 100, a fallback at 100
        // or more makes this throw.
        if (embeddedTask != null && embeddedTask.getPriority() <= renderTask.getPriority()) {
            throw new RuntimeException(failureMessage);
        }
        // A subclass that returns null here skips the embedded read, and the request's array then
        // holds null first.
        if (embeddedTask != null) {
            this.submit(embeddedTask);
        }
        this.submit(renderTask);
        return new LoadRequest(new PriorityTask[]{embeddedTask, renderTask});
    }

    private ItemFilter<String> filter;
    /**
     * Message for the priority check, built once by decode when the class loads.
     */
    private static final String failureMessage = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 204;
                    break;
                case 3:
                    mask = 252;
                    break;
                case 4:
                    mask = 161;
                    break;
                case 5:
                    mask = 237;
                    break;
                default:
                    mask = 137;
                    break;
            }
            // Character i is XORed with 55 XOR the mask for i % 7; index 9 uses 204, giving 251,
            // and XORing again restores the input.
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
        }
        return new String(chars).intern();
    }

    protected PriorityTask createEmbeddedThumbnailTask(String item, int size, ImageCallback<String> callback) {
        return new EmbeddedThumbnailTask(this, item, size, callback);
    }

    protected PriorityTask createFallbackTask(String item, int size, ImageCallback<String> callback) {
        return new ThumbnailRenderTask(this, item, size, callback);
    }

    static ItemFilter getFilter(PhotoThumbnailLoader loader) {
        return loader.filter;
    }

}
