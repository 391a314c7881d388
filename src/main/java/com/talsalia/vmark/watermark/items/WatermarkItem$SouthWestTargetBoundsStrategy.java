/*
 * Anchors an item to the bottom-left corner: x is the left edge itself and y is a distance
 * measured upward from the bottom. Both methods convert only y, using formulas that undo each
 * other.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;
import java.awt.Dimension;
import java.awt.geom.Point2D;

public class WatermarkItem$SouthWestTargetBoundsStrategy
    extends WatermarkItem$TargetBoundsStrategy
{
    private static final long serialVersionUID = 3042438203148500661L;
    final WatermarkItem owner;

    public WatermarkItem$SouthWestTargetBoundsStrategy(WatermarkItem wmItem)
    {
    	super(wmItem);
    	owner = wmItem;
    }

    @Override
    public Point2D.Double anchorPosition(Dimension canvasSize, DoubleSize itemSize)
    {
        Point2D.Double point;
        point = new Point2D.Double();
        point.x = owner.x;
        // Example: canvas height 400, item height 80 and y 5 give a top of 315;
        // alignBottomYInverse maps 315 back to 5.
        point.y = alignBottomY(canvasSize, itemSize, owner.y);
        return point;
    }

    @Override
    public Point2D.Double anchorPositionFrom(Dimension canvasSize, DoubleSize itemSize, Point2D.Double position)
    {
        Point2D.Double point;
        point = new Point2D.Double();
        point.x = position.x;
        point.y = alignBottomYInverse(canvasSize, itemSize, position.y);
        return point;
    }

}
