/*
 * Holds an offset and a uniform scale for an item and applies them to a rectangle in place: the
 * position is scaled and then shifted, while the size is only scaled.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.geom.Rectangle2D;

public class ItemTransform {
   public double offsetX;
   public double offsetY;
   public double scale;
   final WatermarkItem item;

   public ItemTransform(WatermarkItem item) {
      this.item = item;
      this.scale = 1.0D;
   }

   public void applyTo(Rectangle2D.Double rect) {
      // Example: x 10, scale 2 and offsetX 5 give x 25.
      rect.x = rect.x * this.scale + this.offsetX;
      rect.y = rect.y * this.scale + this.offsetY;
      rect.width *= this.scale;
      rect.height *= this.scale;
   }
}
