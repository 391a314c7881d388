/*
 * Draws a bitmap logo, scaled by the item's scale and placed at its bounds. Its size is the
 * image's pixel size times scale, so setScaledSize and drawContent agree on the box, and loadImage
 * swaps in a file's image through the notifying setter.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.SerializableImage;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A logo image. */
public class ImageWatermarkItem extends WatermarkItem {

	private static final long serialVersionUID = 4101553327625310519L;
	/**
	 * New items start with the one shared placeholder image object.
	 */
	private SerializableImage imageSource = ImageWatermarkDefaults.placeholder();

	public ImageWatermarkItem() {
	}

	public ImageWatermarkItem(ImageWatermarkItem item) {
		super(item);
		// The copy refers to the same SerializableImage as the original.
		imageSource = item.imageSource;
		copyStateFrom(item);
	}

	@Override
	public ImageWatermarkItem clone() {
		return new ImageWatermarkItem(this);
	}

	@Override
	protected boolean matchesItem(WatermarkItem item) {
		return super.matchesItem(item) && imageSource.equals(((ImageWatermarkItem) item).imageSource);
	}

	public SerializableImage imageSource() {
		return imageSource;
	}

	public void setImageSource(SerializableImage image) {
		// The check is by identity, so a different but equal image still notifies.
		if (imageSource == image)
			return;
		imageSource = image;
		notifyPropertyChanged(PROPERTY_IMAGE);
	}

	/** Loads the logo from a file; false when it can't be read. */
	public boolean loadImage(String path) {
		try {
			BufferedImage image = ImageIO.read(new File(path));
			// ImageIO.read gives null when no installed reader accepts the file.
			if (image == null)
				return false;
			setImageSource(new SerializableImage(image));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public DoubleSize getScaledSize() {
		BufferedImage image = imageSource.getImage();
		return new DoubleSize(image.getWidth() * getScale(), image.getHeight() * getScale());
	}

	@Override
	public void setScaledSize(DoubleSize size) {
		// Only the width is used: width 100 for a 400-pixel-wide image gives scale 0.25.
		setScale(size.width / imageSource.getImage().getWidth());
	}

	@Override
	protected void drawContent(Graphics2D g, Dimension size, boolean preview) {
		Rectangle2D.Double bounds = getBounds(size);
		// At full opacity no composite is set, while 128 blends at about 0.5 alpha.
		if (opacity < 255)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity / 255f));
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		AffineTransform at = AffineTransform.getTranslateInstance(bounds.x, bounds.y);
		// Translating before scaling puts the image's top-left at the bounds' corner while its
		// pixels grow by scale.
		at.scale(getScale(), getScale());
		g.drawImage(imageSource.getImage(), at, null);
	}

	private static final String PROPERTY_IMAGE = "image";
}
