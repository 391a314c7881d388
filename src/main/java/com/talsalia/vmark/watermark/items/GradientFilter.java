package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.DebugConfig;
import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.imaging.GeometryUtils;

import java.awt.Color;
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

public class GradientFilter extends WatermarkFilter implements Externalizable {
	private BufferedImage intermediateImage;
	private boolean isValid = false;
	private double renderScale;

	private Color startColor, endColor;
	private boolean horizontal;

	public GradientFilter() {
		this(Color.BLUE, Color.CYAN, false);
	}

	public GradientFilter(Color startColor, Color endColor, boolean horizontal) {
		super();
		this.startColor = startColor;
		this.endColor = endColor;
		this.horizontal = horizontal;
	}
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension dimension,
			boolean lowQuality) {
		Rectangle2D.Double itemBounds = item.getBounds(dimension);

		double scale = GeometryUtils.scaleFactor(g.getTransform());
		double scaledWidth = itemBounds.getWidth() * scale;
		double scaledHeight = itemBounds.getHeight() * scale;

		// Apply the extra render scale when both settings are enabled
		if(RenderSettings.enabled && DebugConfig.enabled) {
			scaledWidth *= RenderSettings.scaleFactor;
			scaledHeight *= RenderSettings.scaleFactor;
			scale *= RenderSettings.scaleFactor;
		}

		// Skip rendering if the image is to be scaled to zero
		if (scaledWidth <= 0 || scaledHeight <= 0) {
			return;
		}

		// Validate the rendered item image
		if (!isValid
				|| Math.abs(scale - renderScale) >= 0.001) {
			// Render the item
			int destWidth = (int) Math.ceil(scaledWidth);
			int destHeight = (int) Math.ceil(scaledHeight);
			if (intermediateImage == null
					|| intermediateImage.getWidth() != destWidth
					|| intermediateImage.getHeight() != destHeight) {
				if (intermediateImage != null) {
					intermediateImage.flush();
				}
				// Verify the dimension of the image
				if (destWidth <= 0 || destHeight <= 0) {
					// Unexpected non-positive size: log it and skip rendering
					ErrorLogger.log(messages[4] + RenderSettings.scaleFactor
							+ messages[3] + dimension + messages[1] + itemBounds
							+ messages[0] + scale, item.getLabel());
					return;
				}
				intermediateImage = ImageFactory.createImage(destWidth, destHeight,
						32);
			}
			DataBufferInt dataBuffer = (DataBufferInt) intermediateImage.getRaster()
					.getDataBuffer();
			int[] pixels = ImageFactory.getIntData(dataBuffer);
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0;
			}

			ImageFactory.markDirty(dataBuffer);
			Graphics2D tempG = intermediateImage.createGraphics();
			// replace the transformation matrix with actual scale (in place of
			// temporary scaling).
			renderScale = scale;
			AffineTransform at = AffineTransform.getScaleInstance(renderScale,
					renderScale);
			at.translate(-itemBounds.x, -itemBounds.y);
			tempG.setTransform(at);
			int origAlpha = item.opacity;
			item.opacity = 255;
			item.drawContent(tempG, dimension, true);
			item.opacity = origAlpha;
			tempG.dispose();

			final int sa = (startColor.getRGB() >> 24) & 0xFF;
			final int sr = (startColor.getRGB() >> 16) & 0xFF;
			final int sg = (startColor.getRGB() >> 8) & 0xFF;
			final int sb = startColor.getRGB() & 0xFF;

			final int da = ((endColor.getRGB() >> 24) & 0xFF) - sa;
			final int dr = ((endColor.getRGB() >> 16) & 0xFF) - sr;
			final int dg = ((endColor.getRGB() >> 8) & 0xFF) - sg;
			final int db = (endColor.getRGB() & 0xFF) - sb;

			int[] gradientColors = new int[257];

			for (int i = 0; i <= 256; i++) {
				float times = i / 256f;

				gradientColors[i] = (((int) (sa + da * times)) << 24)
						| (((int) (sr + dr * times)) << 16)
						| (((int) (sg + dg * times)) << 8)
						| ((int) (sb + db * times));
			}
			int stride = intermediateImage.getWidth();

			// Keep each pixel's alpha and replace its color with the gradient
			for (int i = 0; i < pixels.length; i++) {
				int indx = horizontal ? i % stride * 256 / stride : i
						/ stride * 256 / intermediateImage.getHeight();
				pixels[i] = (pixels[i] & 0xFF000000) | (gradientColors[indx] & 0xFFFFFF);
			}

			ImageFactory.markDirty(dataBuffer);
			isValid = true;
		}

		// Use the scale from renderScale to draw the image.
		g.translate(itemBounds.getX(), itemBounds.getY());
		drawScaledImage(g, item, intermediateImage, renderScale, lowQuality);
	}

	@Override
	public void prepare() {
		if (intermediateImage != null) {
			intermediateImage.flush();
			intermediateImage = null;
		}
		isValid = false;
	}

	@Override
	public void release() {
		isValid = false;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GradientFilter) {
			GradientFilter other = (GradientFilter) o;
			return other.startColor.equals(startColor)
					&& other.endColor.equals(endColor)
					&& other.horizontal == horizontal;
		}
		return super.equals(o);
	}

	@Override
	public WatermarkFilter clone() {
		return new GradientFilter(startColor, endColor, horizontal);
	}
	

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(1); // GradientFilter version 1
		out.writeInt(startColor.getRGB());
		out.writeInt(endColor.getRGB());
		out.writeBoolean(horizontal);

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		boolean ready = WatermarkItem.isReady();
		int version = in.readInt();
		switch (version) {
		case 1:
			startColor = new Color(in.readInt(), true);
			endColor = new Color(in.readInt(), true);
			horizontal = in.readBoolean();
			if (ready)
				return ;
		}
		throw new RuntimeException(messages[2] + version);
	}
	static final long serialVersionUID = -9221320425524026891L;
	private static final String[] messages;
	// Decode the message table from its two encoded parts
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		for (int part = 0; part < 2; part++) {
			String source = part == 0 ? "" : "";
			int length = source.length();
			int key = part == 0 ? 180 : 72;
			char chunk = part == 0 ? '\u000b' : '\r';
			int pos = -1;
			while (length > 0) {
				pos++;
				char[] chars = source.substring(pos, pos + chunk).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 135;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				pos += chunk;
				if (pos >= length) {
					break;
				}
				chunk = source.charAt(pos);
			}
		}
		messages = decoded;
	}
}
