package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * A per-file override of a group and its children.
 */
public class GroupedReplaceOp extends ReplaceOp {

    public GroupedReplaceOp(GroupedWatermarkItem base, GroupedWatermarkItem replacement) {
        super(base, replacement);
    }

    public GroupedReplaceOp(ObjectInputStream ois, List<WatermarkItem> items) throws IOException, ClassNotFoundException {
        super(ois, items);
    }
}
