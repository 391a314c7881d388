/*
 * Records a bounds rectangle's size in device pixels. Width and height are multiplied by the scale
 * factor that GeometryUtils derives from the graphics transform and then rounded, and that factor
 * is kept as well.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.GeometryUtils;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ScaledBounds {
   int width;
   int height;
   double scale;

   public ScaledBounds(Graphics2D graphics, Rectangle2D bounds) {
      double transformScale = GeometryUtils.scaleFactor(graphics.getTransform());
      // Example: a width of 10.3 at factor 2 gives 20.6, which rounds to 21.
      this.width = (int)Math.round(bounds.getWidth() * transformScale);
      this.height = (int)Math.round(bounds.getHeight() * transformScale);
      this.scale = transformScale;
   }
}
