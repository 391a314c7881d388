/*
 * Draws a blurred drop shadow behind a watermark item. On a rebuild, the item is drawn at full
 * opacity into a cached 32-bit image padded by the blur amount on each side. That image is blurred
 * on alpha only with a horizontal then a vertical triangular-weight pass, and reduced to an alpha
 * mask scaled by opacity tenths. The mask is reused until prepare or release clears isValid, or
 * until the transform scale moves by 0.001 or more. Each draw places the mask at the item's
 * bounds, shifted by the shadow offset.
 */
package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.GeometryUtils;
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DropShadowFilter extends WatermarkFilter implements Externalizable {

	/**
	 * Cached shadow mask in device pixels, sized to the rendered item plus 2*blurAmt on each axis.
	 */
	private BufferedImage intermediateImage;
	private boolean isValid = false;
	/**
	 * Transform scale the cached mask was built at; draw compares it with the current scale.
	 */
	private double renderScale;

	/**
	 * Tenths of the blurred alpha kept, so the default 3 keeps 30 percent.
	 */
	private int opacity;
	/**
	 * Blur radius and offset are fractions of the smaller rendered side of the item.
	 */
	private double blurRadius;
	private double shadowOffset;

	static final long serialVersionUID = -437477786382896681L;

	public DropShadowFilter() {
		this(0.075d, 0.075d, 3);
	}

	public DropShadowFilter(double blurRadius, double shadowOffset, int opacity) {
		this.blurRadius = blurRadius;
		this.shadowOffset = shadowOffset;
		this.opacity = opacity;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension targetSize, boolean preview) {
		Rectangle2D.Double shape = item.getBounds(targetSize);

		double renderW = shape.getWidth();
		double renderH = shape.getHeight();
		double resizeFactor = GeometryUtils.scaleFactor(g.getTransform());
		renderW *= resizeFactor;
		renderH *= resizeFactor;

		// For a 200x100 device-pixel item and 0.075, round(7.5) gives 8. The floor of 1 keeps a
		// nonzero blur for tiny items.
		int blurAmt = Math.max(1,
				(int) Math.round(blurRadius * Math.min(renderH, renderW)));

		// Items of 3 pixels or less on either side draw no shadow, and no image is allocated for
		// them.
		if (renderW <= 3 || renderH <= 3) {
			return;
		}

		if (!isValid || Math.abs(resizeFactor - renderScale) >= 0.001) {
			int imageW = (int) Math.round(renderW) + 2 * blurAmt;
			int imageH = (int) Math.round(renderH) + 2 * blurAmt;
			
			// A cached image of the right size is reused; otherwise the old one is flushed before
			// it is replaced.
			if (intermediateImage == null
					|| intermediateImage.getWidth() != imageW || intermediateImage.getHeight() != imageH) {
				if (intermediateImage != null) {
					intermediateImage.flush();
				}
				
				intermediateImage = ImageFactory.createImage(imageW, imageH, 32);
			}

			// The reused image still holds the previous mask, so it must be cleared before
			// redrawing.
			ImageFactory.clear(intermediateImage);
			Graphics2D iG = (Graphics2D) intermediateImage.getGraphics();
			renderScale = resizeFactor;
			// draw the source item into the (transparent) image
			// first scale the source item to the intermediate image
			AffineTransform iT = AffineTransform.getScaleInstance(renderScale, renderScale);

			// translate to "window" in the intermediate image
			iT.translate(-shape.x + blurAmt / renderScale, -shape.y
					+ blurAmt / renderScale);
			iG.setTransform(iT);

			// set opacity of original object to 100%
			int oldOpacity = item.opacity;
			// Drawing at 255 keeps the mask independent of the user opacity, which is applied
			// later as a composite.
			item.opacity = 255;
			// draw object into intermediate image
			item.drawContent(iG, targetSize, true);
			// restore user opacity setting
			item.opacity = oldOpacity;
			iG.dispose();

			// the item is drawn into image, now blur it
			blur(intermediateImage, blurAmt);

			// brighten the image down to the user-chosen opacity
			int alphaScale = opacity;
			// halve the shadow opacity when a glass filter follows
			WatermarkFilter f = item.getFilter();
			// Integer halving turns the default 3 into 1, and max keeps it at least 1.
			if ((f instanceof MultiFilter) && (((MultiFilter) f).filters[1] instanceof GlassFilter)) {
				alphaScale = Math.max(1, alphaScale / 2);
			}
			// keep only the alpha channel, scaled by alphaScale / 10
			DataBufferInt imageData = (DataBufferInt) intermediateImage.getRaster().getDataBuffer();
			int[] pixels = ImageFactory.getIntData(imageData);
			
			int i = 0;
			// RGB bits are dropped and only alpha survives; with alphaScale 3, alpha 200 becomes
			// 60.
			while (i < pixels.length) {
				pixels[i] = (((pixels[i] >> 24) & 0xFF)
						 * alphaScale / 10) << (24) & 0xFF000000;

				i++;
			}

			ImageFactory.markDirty(imageData);
			isValid = true;
		}

		// Offset is in device pixels, for example 100 * 0.075 = 7.5.
		double offset = Math.min(renderW, renderH) * shadowOffset;

		// Translating SHAPE to it's final position on this canvas
		g.translate(shape.getX(), shape.getY());

		// Scaling one time "unduly" to keep the blur and not enlarge it.
		g.scale(1 / renderScale, 1 / renderScale);

		// effect renderer: translate Shadow Offset
		g.translate(offset - blurAmt, offset - blurAmt);

		// User opacity is applied here rather than baked into the mask, so a change of opacity
		// alone does not need a rebuild.
		if (item.getOpacity() != 255) {
			Composite oldComp = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, item.getOpacity() / 255f));
			g.drawImage(intermediateImage, 0, 0, null);
			g.setComposite(oldComp);

		} else {
			g.drawImage(intermediateImage, 0, 0, null);
		}
	}

	@Override
	public void prepare() {
		// Unlike release, prepare also drops the cached image, so the next draw allocates a new
		// one.
		if (intermediateImage != null) {
			intermediateImage.flush();
			intermediateImage = null;
		}

		isValid = false;
	}

	@Override
	public void release() {
		// Keeps the image for reuse but forces the next draw to redraw and reblur it.
		isValid = false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DropShadowFilter) {
			DropShadowFilter f = (DropShadowFilter) obj;
			return (f.blurRadius == blurRadius && f.shadowOffset == shadowOffset && f.opacity == opacity);
		} else
			return super.equals(obj);
	}

	@Override
	public DoubleSize getPaintedSize(WatermarkItem item) {
		DoubleSize sourceSize = item.getScaledSize();
		double refSize = Math.min(sourceSize.width, sourceSize.height);
		// With a scaled size of 200x100, ref is 100 and adjust is 7.5+7.5=15, giving 230x130. The
		// absolute value makes a negative offset grow the size too.
		double adjust = blurRadius * refSize + Math.abs(shadowOffset * refSize);
		return new DoubleSize(sourceSize.width + 2 * adjust,
						               sourceSize.height + 2 * adjust);
	}

	@Override
	public WatermarkFilter clone() {
		return new DropShadowFilter(blurRadius, shadowOffset, opacity);
	}

	/**
	 * Blur image with given radius
	 *
	 * @param image
	 *            image to be blurred
	 * @param radius
	 *            blur radius
	 */
	private void blur(BufferedImage image, int radius) {

		if (radius < 1) {
			return;
		}

		DataBufferInt dataBuffer = (DataBufferInt)image.getRaster().getDataBuffer();
		int[] pixels = ImageFactory.getIntData(dataBuffer);
		
		int width = image.getWidth();
		int height = image.getHeight();
		int widthMinus1 = width - 1;
		int heightMinus1 = height - 1;
		int size = width * height;
		// The window covers radius pixels on each side of the centre.
		int pixelLength = radius + radius + 1;
		int[] output = new int[size];

		// Filled during the first row, or the first column in the vertical pass, then reused
		// because the entry index depends only on x or y.
		int[] edgeTable = new int[Math.max(width, height)];
		// (2r+2)/2 = r+1, so blurFactor is (r+1)^2. That equals the sum of the triangular
		// weights: for r = 2 the weights are 1,2,3,2,1, which sum to 9.
		final int centerWeight = pixelLength + 1 >> 1;
		final int blurFactor = centerWeight * centerWeight;
		// Division table for the weighted sum. Its largest index is 255*blurFactor, which stays
		// inside the table.
		int[] lookupTable = new int[256 * blurFactor];

		int i = 0;

		// Replaces division by blurFactor. With blurFactor 9, index 2295 gives 255.
		while (i < 256 * blurFactor) {
			lookupTable[i] = i / blurFactor;
			i++;
		}
		int psrc = 0;
		int newpsrc = 0;

		// Ring buffer holding the alpha values currently inside the window.
		int[][] stack = new int[pixelLength][1];

		int sumFactor = radius + 1;

		int y = 0;
		while (y < height) {
			// do horizontally
			int rsum = 0;
			int orsum = 0;
			int irsum = 0;

			// Primes the window for the row, repeating the first pixel for positions left of the
			// edge. orsum holds the centre and left half, and irsum the right half.
			for (int wX = -radius; wX <= radius; wX++) {
				int pixel = pixels[psrc + Math.min(widthMinus1, Math.max(wX, 0))];
				int[] s = stack[wX + radius];

				s[0] = (pixel >> 24) & 0xFF;

				int weight = sumFactor - Math.abs(wX);
				rsum += s[0] * weight;

				if (wX > 0) {
					irsum += s[0];
				} else {
					orsum += s[0];
				}

			}

			int sp = radius;
			int x = 0;

			while (x < width) {
				// output keeps the horizontal result as plain 0-255 values for the vertical pass.
				output[psrc] = lookupTable[rsum];
				rsum -= orsum;

				// The slot leaving the window is overwritten with the pixel entering on the right.
				int[] s = stack[(sp - radius + pixelLength) % pixelLength];

				orsum -= s[0];

				if (y == 0) {
					// Index of the pixel entering the window, clamped to the last column.
					edgeTable[x] = Math.min(x + radius + 1, widthMinus1);
				}

				s[0] = (pixels[newpsrc + edgeTable[x]] >> 24) & 0xFF;

				irsum += s[0];

				rsum += irsum;

				sp = (sp + 1) % pixelLength;
				s = stack[sp % pixelLength];

				orsum += s[0];
				irsum -= s[0];

				psrc++;
				x++;
			}
			newpsrc += width;
			y++;
		}

		int x = 0;
		while (x < width) {
			// do vertically
			int rsum = 0;
			int orsum = 0;
			int irsum = 0;
			// row offset of the source pixel, clamped to the last row
			int yp = -radius * width;
			// Primes the column window from the horizontal results in output.
			for (int wY = -radius; wY <= radius; wY++) {
				int yi = Math.max(0, yp) + x;

				int[] s = stack[wY + radius];
				s[0] = output[yi];

				int weight = radius + 1 - Math.abs(wY);

				rsum += output[yi] * weight;

				if (wY > 0) {
					irsum += s[0];
				} else {
					orsum += s[0];
				}
				if (wY < heightMinus1) {

					yp += width;

				}
			}

			int pdst = x;
			int sp = radius;

			y = 0;

			while (y < height) {
				// Only alpha is written back, so every pixel's RGB becomes zero.
				pixels[pdst] = lookupTable[rsum] << 24;
				rsum -= orsum;

				int[] s = stack[(sp - radius + pixelLength) % pixelLength];

				orsum -= s[0];
				if (x == 0) {
					// Stored as a row offset, clamped to the last row.
					edgeTable[y] = Math.min(y + sumFactor, heightMinus1) * width;
				}

				s[0] = output[x + edgeTable[y]];

				irsum += s[0];

				rsum += irsum;

				sp = (sp + 1) % pixelLength;

				s = stack[sp];

				orsum += s[0];
				irsum -= s[0];

				pdst += width;
				y++;
			}

			x++;
		}

	}
	
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Version tag read by readExternal; any other version falls back to the constructor
		// defaults.
		out.writeInt(1);
		out.writeInt(opacity);
		out.writeDouble(blurRadius);
		out.writeDouble(shadowOffset);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		final int version = in.readInt();
		switch (version) {
		case 1:
			opacity = in.readInt();
			blurRadius = in.readDouble();
			shadowOffset = in.readDouble();

			break;
		default:
			blurRadius = 0.075d;
			shadowOffset = 0.075d;
			opacity = 3;
		}
	}
}
