package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/**
 * A change of the files (1 added, 2 removed, 3 cleared; with their labels) or of the watermark
 * items (9 about to change, 10 changed; with the items).
 */
public class ContentEvent extends EventObject {
    private static final long serialVersionUID = 5873094120978127466L;
    public final int id;
    public final List<OrderedLabel> entries;
    public final List<WatermarkItem> items;

    public ContentEvent(Object source, int id, Vector<OrderedLabel> entries) {
        super(source);
        this.id = id;
        this.entries = entries;
        this.items = Collections.emptyList();
    }

    public ContentEvent(Object source, int id, List<WatermarkItem> items) {
        super(source);
        this.id = id;
        this.entries = Collections.emptyList();
        this.items = items;
    }
}
