package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * A per-file override: the item that replaces one item of the list.
 * Stored as the index of the base item and the replacement.
 */
public class ReplaceOp implements WatermarkNode {
    private final WatermarkItem base;
    private final WatermarkItem replacement;

    public ReplaceOp(WatermarkItem base, WatermarkItem replacement) {
        this.base = base;
        this.replacement = replacement;
    }

    public ReplaceOp(ObjectInputStream ois, List<WatermarkItem> items) throws IOException, ClassNotFoundException {
        this.base = items.get(ois.readShort());
        this.replacement = (WatermarkItem) ois.readObject();
    }

    @Override
    public WatermarkItem getItem() {
        return base;
    }

    @Override
    public void saveToStream(ObjectOutputStream oos, List<? extends WatermarkItem> items) throws IOException {
        oos.writeShort(items.indexOf(base));
        oos.writeObject(replacement);
    }

    @Override
    public WatermarkItem createClone() {
        return replacement.clone();
    }
}
