/*
 * Schedules font thumbnail renders in the background. Each request wraps a FontPreviewRenderer
 * that is given the list's layout and is submitted at once.
 */
package com.talsalia.vmark.controls.fontthumblist;

import java.awt.Font;

import com.talsalia.vmark.controls.ImageCallback;
import com.talsalia.vmark.controls.ItemFilter;
import com.talsalia.vmark.controls.LoadRequest;
import com.talsalia.vmark.controls.LoadScheduler;
import com.talsalia.vmark.controls.ScrollableListView;

/**
 * Renders font thumbnails in the background: each font's name written in that font.
 */
public class FontThumbLoader extends LoadScheduler<FontDescriptor> {
    private ItemFilter<FontDescriptor> filter;
    private Font defaultFont;

    public FontThumbLoader() {
        super(1);
    }

    /**
     * The filter must be a ScrollableListView and must be set before the first request, because
     * createRequest casts it to reach the layout. FontThumbList passes itself in.
     */
    public void setFilter(ItemFilter<FontDescriptor> filter) {
        this.filter = filter;
    }

    @Override
    public LoadRequest createRequest(FontDescriptor item, int size, ImageCallback<FontDescriptor> callback) {
        FontPreviewRenderer task = new FontPreviewRenderer(this, item, callback,
                ((ScrollableListView<?>) this.filter).getLayout());
        this.submit(task);
        return new LoadRequest(task);
    }

    /**
     * Loads the default font for each loader on first use and reuses it after that.
     */
    static Font getDefaultFont(FontThumbLoader loader) {
        if (loader.defaultFont == null) {
            loader.defaultFont = FontDescriptor.getDefaultFont();
        }
        return loader.defaultFont;
    }
}
