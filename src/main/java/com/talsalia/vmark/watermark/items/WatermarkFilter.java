/*
 * Base type for effects that draw a watermark item; subclasses supply a type number, drawing,
 * resource preparation and release, and cloning. A preview is rendered by drawing a white
 * ShapeWatermarkItem that carries the filter onto a square image, inset by a margin read from
 * UIManager. Subclasses can use drawScaledImage to paint a prebuilt image at reduced scale with
 * the item's opacity.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.DebugConfig;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

public abstract class WatermarkFilter {
   /**
    * Key under which UIManager holds the preview margin in pixels; the static block below builds
    * it from its stored characters.
    */
   private static final String PREVIEW_MARGIN_KEY;

   static {
      // the UI key is stored XOR-encoded and decoded in place
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      while (index < length) {
         int key;
         switch (index % 7) {
            case 0:
               key = 27;
               break;
            case 1:
               key = 194;
               break;
            case 2:
               key = 177;
               break;
            case 3:
               key = 133;
               break;
            case 4:
               key = 251;
               break;
            case 5:
               key = 224;
               break;
            default:
               key = 167;
               break;
         }
         chars[index] = (char) (chars[index] ^ (13 ^ key));
         index++;
      }
      PREVIEW_MARGIN_KEY = new String(chars).intern();
   }

   public static BufferedImage renderPreview(WatermarkFilter filter, int size) throws Exception {
      BufferedImage image = com.dravevex.ImageFactory.createImage(size, size, 32);
      Graphics2D graphics = image.createGraphics();
      ShapeWatermarkItem item = new ShapeWatermarkItem();
      item.setColor(Color.white);
      item.setFilter(filter);
      // UIManager.getInt returns 0 when the key holds no Integer, so the shape then fills the
      // whole square.
      int margin = UIManager.getInt(PREVIEW_MARGIN_KEY);
      // Example: size 64 and margin 4 give a 56 by 56 shape inside the 64-pixel square.
      item.setSize(size - 2 * margin, size - 2 * margin);
      item.draw(graphics, new Dimension(size, size), false, false);
      // Disposing releases the Graphics2D only; the returned image stays usable by the caller.
      graphics.dispose();
      return image;
   }

   public abstract int getType();

   public abstract void draw(Graphics2D graphics, WatermarkItem item, Dimension size, boolean preview);

   /**
    * The default painted size is the item's scaled size; a subclass that paints outside that area
    * can override this.
    */
   public DoubleSize getPaintedSize(WatermarkItem item) {
      return item.getScaledSize();
   }

   public abstract void prepare();

   public abstract void release();

   @Override
   public abstract WatermarkFilter clone();

   public BufferedImage getPreview(int size) throws Exception {
      return renderPreview(this, size);
   }

   /**
    * Returns false unless a subclass overrides it.
    */
   public boolean isFlat() {
      return false;
   }

   // draws the image scaled down by the given factor, applying the item's opacity
   protected void drawScaledImage(Graphics2D graphics, WatermarkItem item, BufferedImage image, double factor, boolean useScaling) {
      boolean flag = WatermarkItem.controlFlag();
      // When useScaling is set and both RenderSettings and DebugConfig are enabled,
      // RenderSettings.scaleFactor is folded into the scale as well.
      if (useScaling && RenderSettings.enabled && DebugConfig.enabled) {
         graphics.scale(RenderSettings.scaleFactor / factor, RenderSettings.scaleFactor / factor);
         if (!flag) {
            graphics.scale(1.0D / factor, 1.0D / factor);
         }
      } else {
         // Scaling by 1/factor shrinks an image drawn at factor times the size back to its
         // intended size: factor 2 puts a 200-pixel-wide image across 100 units.
         graphics.scale(1.0D / factor, 1.0D / factor);
      }

      // Opacity 255 means fully opaque, so the composite changes only for lower values; opacity
      // 128 gives an alpha of about 0.5.
      if (item.getOpacity() != 255) {
         Composite composite = graphics.getComposite();
         graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, item.getOpacity() / 255.0F));
         if (useScaling) {
            RenderSettings.drawScaledImage(graphics, image, 0, 0);
            if (!flag) {
               graphics.drawImage(image, 0, 0, null);
            }
         } else {
            graphics.drawImage(image, 0, 0, null);
         }

         // Restoring the saved composite keeps the reduced alpha from affecting later drawing on
         // the same graphics.
         graphics.setComposite(composite);
         if (flag) {
            return;
         }
      }

      // With useScaling set, the image goes through RenderSettings.drawScaledImage instead of a
      // plain drawImage at the origin.
      if (useScaling) {
         RenderSettings.drawScaledImage(graphics, image, 0, 0);
         if (flag) {
            return;
         }
      }

      graphics.drawImage(image, 0, 0, null);
   }
}
