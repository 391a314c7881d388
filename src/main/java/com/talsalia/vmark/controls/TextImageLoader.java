package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import com.talsalia.vmark.imaging.PriorityTask;
import com.talsalia.vmark.imaging.ImageLoader;

public class TextImageLoader extends LoadScheduler<String> {

    public TextImageLoader() {
        this(1);
    }

    public TextImageLoader(int threadsCount) {
        super(threadsCount);
    }

    public BufferedImage renderImage(String path, int size) {
        return ImageLoader.imageThumbnail(path, size, size).getImage();
    }

    public void setFilter(ItemFilter<String> filter) {
        this.filter = filter;
    }

    @Override
    public LoadRequest createRequest(String item, int size, ImageCallback<String> callback) {
        if (this.filter != null && !this.filter.accepts(item)) {
            return null;
        }
        // get the load tasks, and order them.
        PriorityTask task1 = this.createRenderTask(item, size, callback);
        PriorityTask task2 = this.createFallbackTask(item, size, callback);
        if (task1 != null && task1.getPriority() <= task2.getPriority()) {
            throw new RuntimeException(failureMessage);
        }
        if (task1 != null) {
            this.submit(task1);
        }
        this.submit(task2);
        return new LoadRequest(new PriorityTask[]{task1, task2});
    }

    private ItemFilter<String> filter;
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
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
        }
        return new String(chars).intern();
    }

    protected PriorityTask createRenderTask(String item, int size, ImageCallback<String> callback) {
        return new PageLoadTask(this, item, size, callback);
    }

    protected PriorityTask createFallbackTask(String item, int size, ImageCallback<String> callback) {
        return new PageRenderTask(this, item, size, callback);
    }

    static ItemFilter getFilter(TextImageLoader loader) {
        return loader.filter;
    }

}
