/*
 * Base for the per-anchor placement strategies: subclasses convert between an item's stored x and
 * y offsets and its top-left position on a canvas, using the centering and edge-alignment helpers
 * here. computeTransform builds the auto-scale transform for the owning item from its bounds,
 * margins and absolute size, and calls computeTopLeft to place the scaled bounds according to the
 * item's anchor. The strategy reads the owner's fields on every call rather than caching them.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.GeometryUtils;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public abstract class WatermarkItem$TargetBoundsStrategy
    implements Serializable
{
    private static final long serialVersionUID = 8051845174659960636L;
    final WatermarkItem owner;
    
    public WatermarkItem$TargetBoundsStrategy(WatermarkItem wmItem)
    {
    	owner = wmItem;
    }

    public abstract Point2D.Double anchorPosition(Dimension canvasSize, DoubleSize itemSize);

    public abstract Point2D.Double anchorPositionFrom(Dimension canvasSize, DoubleSize itemSize, Point2D.Double position);

    // Scales the item so that it fits into the canvas area left free by the margins
    public AffineTransform computeTransform(Dimension dimension)
    {
        boolean primary = WatermarkItem.primaryFlag();
        AffineTransform at;
        at = new AffineTransform();
        // With auto-scaling off the identity transform is returned, so drawing is unchanged.
        if(!owner.isAutoScale())
            return at;
        Rectangle2D.Double rc = owner.getBounds(dimension);
        // For a positive rotation angle the bounds of the rotated rectangle replace the plain
        // bounds, so the fit below covers the rotated outline.
        if(owner.rotationAngle > 0)
            rc = GeometryUtils.transformBounds(rc, owner.getRotationTransform());
        // The scale makes the item's absolute area match the canvas area left free by the relative
        // margins. Example: margins of 0.1 on every side leave 0.8 * 0.8 = 0.64; with a 1000 by
        // 500 canvas and an absolute size of 400 by 200, s = sqrt(0.64 * 500000 / 80000) = 2.
        double s = Math.sqrt((1.0D - owner.relativeLeft - owner.relativeRight) * (1.0D - owner.relativeTop - owner.relativeBottom) * dimension.width * dimension.height / owner.absoluteWidth / owner.absoluteHeight);
        Point2D.Double dest = computeTopLeft(dimension, rc, s);
        double scaledWidth = rc.width * s;
        double scaledHeight = rc.height * s;
        // If that scale overflows the canvas in either direction, it is recomputed so the bounds
        // fill exactly the free width or exactly the free height.
        if(scaledWidth > (double)dimension.width || scaledHeight > (double)dimension.height)
        {
            double freeWidth = (1.0D - owner.relativeLeft - owner.relativeRight) * (double)dimension.width;
            double heightAtFreeWidth = (rc.height * freeWidth) / rc.width;
            double freeHeight = (1.0D - owner.relativeTop - owner.relativeBottom) * (double)dimension.height;
            double widthAtFreeHeight = (rc.width * freeHeight) / rc.height;
            boolean useFirst;
            // When all three candidate sizes fit the canvas, the flag from
            // WatermarkItem.primaryFlag decides: if set, the width fit is chosen only when the
            // free width exceeds the width at free height; if clear, the width fit is chosen.
            // Otherwise the width fit is used only if it stays within the canvas, else the height
            // fit.
            if(freeWidth <= (double)dimension.width && heightAtFreeWidth <= (double)dimension.height && widthAtFreeHeight <= (double)dimension.width)
            {
                useFirst = freeWidth > widthAtFreeHeight;
                if(!primary)
                    useFirst = freeWidth <= (double)dimension.width && heightAtFreeWidth <= (double)dimension.height;
            }
            else
                useFirst = freeWidth <= (double)dimension.width && heightAtFreeWidth <= (double)dimension.height;
            if(useFirst)
                s = freeWidth / rc.width;
            else
                s = widthAtFreeHeight / rc.width;
            dest = computeTopLeft(dimension, rc, s);
        }
        // A scale within 0.001 of 1 counts as no scaling and yields the identity, which also skips
        // the move to dest.
        if(Math.abs(s - 1.0D) < 0.001D)
            return at;
        // AffineTransform applies the last appended step first: points shift so the bounds' corner
        // sits at the origin, are scaled, then shift to dest, so the top-left of rc lands on dest.
        at.translate(dest.x, dest.y);
        at.scale(s, s);
        at.translate(-rc.x, -rc.y);
        return at;
    }

    /**
     * Computes where the scaled bounds' top-left goes for the owner's anchor, mapped through
     * AnchorOrdinalMap to a code; codes other than 1 to 9 leave the coordinate at 0. With the flag
     * from WatermarkItem.secondaryFlag clear, each case group sets the coordinate once and breaks.
     */
    private Point2D.Double computeTopLeft(Dimension canvasSize, Rectangle2D.Double rcUntransformed, double scale)
    {
        boolean loc = WatermarkItem.secondaryFlag();
        Point2D.Double dest = new Point2D.Double();
        double scaledWidth = rcUntransformed.width * scale;
        double scaledHeight = rcUntransformed.height * scale;
        switch(AnchorOrdinalMap.ordinalIndex[owner.getAnchor().ordinal()])
        {
        // Codes 1, 4 and 7 align to the left margin, 2, 5 and 8 center within the margin layout,
        // and 3, 6 and 9 align to the right margin, with absolute margins multiplied by the scale.
        case 1:
        case 4:
        case 7:
            dest.x = owner.absoluteLeft * scale;
            if(!loc)
                break;
        /* fall through */
        case 2:
        case 5:
        case 8:
            // Example: relativeLeft 0.1, absoluteWidth 400 and absolute side margins of 50 give
            // 0.1 + 200 / 500 = 0.5; on a 1000-wide canvas with a scaled width of 300 this is 500
            // - 150 = 350.
            dest.x = (owner.relativeLeft + owner.absoluteWidth / 2D / (owner.absoluteWidth + owner.absoluteLeft + owner.absoluteRight)) * (double)canvasSize.width - scaledWidth / 2D;
            if(!loc)
                break;
        /* fall through */
        case 3:
        case 6:
        case 9:
            // Example: canvas width 1000, scaled width 300, absoluteRight 10 and scale 2 give 1000
            // - 300 - 20 = 680.
            dest.x = (double)canvasSize.width - scaledWidth - owner.absoluteRight * scale;
            break;
        }
        switch(AnchorOrdinalMap.ordinalIndex[owner.getAnchor().ordinal()])
        {
        // Rows follow the same pattern: codes 1 to 3 use the top margin, 4 to 6 center vertically,
        // and 7 to 9 use the bottom margin.
        case 1:
        case 2:
        case 3:
            dest.y = owner.absoluteTop * scale;
            if(!loc)
                break;
        /* fall through */
        case 4:
        case 5:
        case 6:
            dest.y = (owner.relativeTop + owner.absoluteHeight / 2D / (owner.absoluteHeight + owner.absoluteTop + owner.absoluteBottom)) * (double)canvasSize.height - scaledHeight / 2D;
            if(!loc)
                break;
        /* fall through */
        case 7:
        case 8:
        case 9:
            dest.y = (double)canvasSize.height - scaledHeight - owner.absoluteBottom * scale;
            break;
        }
        return dest;
    }

    /**
     * Centering adds the offset to half the space the item leaves free; uncenterX subtracts the
     * same amount, so the pair round-trips.
     */
    double centerX(Dimension canvasSize, DoubleSize itemSize, double offsetX)
    {
        return (canvasSize.getWidth() - itemSize.getWidth()) / 2D + offsetX;
    }

    double uncenterX(Dimension canvasSize, DoubleSize itemSize, double left)
    {
        return left - (canvasSize.getWidth() - itemSize.getWidth()) / 2D;
    }

    double centerY(Dimension canvasSize, DoubleSize itemSize, double offsetY)
    {
        return (canvasSize.getHeight() - itemSize.getHeight()) / 2D + offsetY;
    }

    double uncenterY(Dimension canvasSize, DoubleSize itemSize, double top)
    {
        return top - (canvasSize.getHeight() - itemSize.getHeight()) / 2D;
    }

    double alignRightX(Dimension canvasSize, DoubleSize itemSize, double offsetX)
    {
        // alignRightX and alignRightXInverse share one formula, which is its own inverse: applying
        // it twice returns the starting value. The bottom-alignment pair works the same way.
        return canvasSize.getWidth() - itemSize.getWidth() - offsetX;
    }

    double alignRightXInverse(Dimension canvasSize, DoubleSize itemSize, double left)
    {
        return canvasSize.getWidth() - itemSize.getWidth() - left;
    }

    double alignBottomY(Dimension canvasSize, DoubleSize itemSize, double offsetY)
    {
        return canvasSize.getHeight() - itemSize.getHeight() - offsetY;
    }

    double alignBottomYInverse(Dimension canvasSize, DoubleSize itemSize, double top)
    {
        return canvasSize.getHeight() - itemSize.getHeight() - top;
    }

}
