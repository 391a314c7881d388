package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;

/**
 * A per-file override of a group and its children.
 */
public class GroupedReplaceOp extends ReplaceOp {

    public GroupedReplaceOp(GroupedWatermarkItem base, GroupedWatermarkItem replacement) {
        super(base, replacement);
    }
}
