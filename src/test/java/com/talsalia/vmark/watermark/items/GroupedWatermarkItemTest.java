/*
 * Checks how WatermarkManager.flattenItems splits a group spread over a 200x200 canvas, and how
 * GroupedWatermarkItem.moveItemTo moves one member. oval builds members of scale 0.2, which are
 * 20x20 on the canvas at group scale 1 and placed by x and y inside the group.
 */
package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.WatermarkManager;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroupedWatermarkItemTest {

    private static final Dimension CANVAS = new Dimension(200, 200);

    /** A 20x20 oval at the given place in its group. */
    private static ShapeWatermarkItem oval(double x, double y) {
        ShapeWatermarkItem item = new ShapeWatermarkItem();
        item.setScale(0.2);
        item.setX(x);
        item.setY(y);
        return item;
    }

    /**
     * The first group spans 10..190 once offset by 10, so it is split. The lone corner oval
     * becomes a plain item with no group, keeping NORTHWEST and its old bounds. The two
     * lower-right ovals stay grouped: 150..190 by 150..170. The small group spans 120 px, 60 % of
     * the canvas.
     */
    @Test
    void largeSpreadGroupIsSplitIntoOnePartPerAnchorKeepingItsPlaceOnTheCanvas() {
        ShapeWatermarkItem corner = oval(0, 0), right = oval(160, 140), left = oval(140, 140);
        GroupedWatermarkItem group = new GroupedWatermarkItem(corner, right, left);
        group.setAnchor(Anchor.NORTHWEST);
        group.setX(10);
        group.setY(10);
        GroupedWatermarkItem small = new GroupedWatermarkItem(oval(0, 0), oval(100, 0));
        WatermarkManager manager = new WatermarkManager();
        manager.setItems(group, small);

        List<WatermarkItem> parts = manager.flattenItems(CANVAS);
        assertEquals(3, parts.size());
        WatermarkItem single = parts.get(0);
        assertInstanceOf(ShapeWatermarkItem.class, single);
        assertNull(single.getGroup());
        assertEquals(Anchor.NORTHWEST, single.getAnchor());
        assertEquals(new Rectangle2D.Double(10, 10, 20, 20), single.getPositionBounds(CANVAS));
        GroupedWatermarkItem southEast = assertInstanceOf(GroupedWatermarkItem.class, parts.get(1));
        assertEquals(2, southEast.items.length);
        assertEquals(new Rectangle2D.Double(150, 150, 40, 20), southEast.getPositionBounds(CANVAS));
        assertSame(small, parts.get(2));                       // under 80% of the canvas: kept whole
    }

    /**
     * At group scale 2 the group is 140x90, centred, which puts moved at 30,55. After the move the
     * other member's canvas bounds must be unchanged, so the group recomputes its own place. Its
     * new bounds, 20..170 by 105..160, enclose both members.
     */
    @Test
    void movingOneMemberKeepsTheOthersInPlaceOnTheCanvas() {
        ShapeWatermarkItem moved = oval(0, 0), other = oval(50, 25);
        GroupedWatermarkItem group = new GroupedWatermarkItem(moved, other);
        group.setScale(2);                                     // members are 40x40 on the canvas
        Rectangle2D.Double otherBefore = other.getPositionBounds(CANVAS);
        assertEquals(new Rectangle2D.Double(30, 55, 40, 40), moved.getPositionBounds(CANVAS));

        group.moveItemTo(CANVAS, moved, new Point2D.Double(20, 120));
        assertEquals(new Rectangle2D.Double(20, 120, 40, 40), moved.getPositionBounds(CANVAS));
        assertEquals(otherBefore, other.getPositionBounds(CANVAS));
        assertEquals(new Rectangle2D.Double(20, 105, 150, 55), group.getPositionBounds(CANVAS));
    }
}
