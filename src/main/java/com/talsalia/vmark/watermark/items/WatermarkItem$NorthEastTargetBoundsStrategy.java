/*
 * Anchors an item to the top-right corner: x is a distance measured leftward from the right edge
 * and y is used directly as the top. anchorPosition and anchorPositionFrom convert between these
 * offsets and a top-left position and undo each other.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;
import java.awt.Dimension;
import java.awt.geom.Point2D;

public class WatermarkItem$NorthEastTargetBoundsStrategy 
	extends WatermarkItem$TargetBoundsStrategy {

	private static final long serialVersionUID = -8148212368667887937L;
	final WatermarkItem owner;

	public WatermarkItem$NorthEastTargetBoundsStrategy(WatermarkItem wmItem)
	{
		super(wmItem);
		owner = wmItem;
	}

	@Override
	public Point2D.Double anchorPosition(Dimension canvasSize, DoubleSize itemSize)
	{
		Point2D.Double point;
		point = new Point2D.Double();
		point.x = alignRightX(canvasSize, itemSize, owner.x);
		// y needs no conversion because the top edge is the origin for both the offset and the
		// position.
		point.y = owner.y;
		return point;
	}

	@Override
	public Point2D.Double anchorPositionFrom(Dimension canvasSize, DoubleSize itemSize, Point2D.Double position)
	{
		Point2D.Double point;
		point = new Point2D.Double();
		point.x = alignRightXInverse(canvasSize, itemSize, position.x);
		point.y = position.y;
		return point;
	}

}
