/*
 * Fills an oval watermark in a chosen color, with a square scaled size equal to the inherited
 * defaultSize times the item's scale. Color changes go through setColor, which reports them to
 * listeners under a key built once in the static block. Copies and match checks carry both the
 * shape code and the color.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class ShapeWatermarkItem extends WatermarkItem {

	private int shape;
	private Color color;
	static final long serialVersionUID = -1272833262766524150L;
	/**
	 * Property-change key passed to notifyPropertyChanged whenever setColor replaces the color.
	 */
	private static final String colorChangeKey;
	static {
		// decode the obfuscated key
		char[] chars = "".toCharArray();
		int length = chars.length;
		int i = 0;
		// Each character is XORed with 218 XOR a mask picked by its index modulo 7, so the mask
		// pattern repeats every seven characters; the result is interned.
		while (i < length)
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 100;
				break;

			case 1:
				mask = 66;
				break;

			case 2:
				mask = 140;
				break;

			case 3:
				mask = 25;
				break;

			case 4:
				mask = 142;
				break;

			case 5:
				mask = 55;
				break;

			default:
				mask = 222;
				break;
			}
			chars[i] = (char)(chars[i] ^ (218 ^ mask));
			i++;
		}

		colorChangeKey = (new String(chars)).intern();
	}

	public ShapeWatermarkItem()
	{
		shape = 0;
		color = Color.white;
	}

	public ShapeWatermarkItem(ShapeWatermarkItem item)
	{
		super(item);
		shape = item.shape;
		color = item.color;
		copyStateFrom(item);
	}

	@Override
	public ShapeWatermarkItem clone()
	{
		return new ShapeWatermarkItem(this);
	}

	@Override
	protected boolean matchesItem(WatermarkItem wmItem)
	{
		boolean value = super.matchesItem(wmItem);
		if (value && wmItem instanceof ShapeWatermarkItem)
		{
			ShapeWatermarkItem other = (ShapeWatermarkItem)wmItem;
			// Two shape items match only when the inherited checks pass and both the shape code
			// and the color agree; Color.equals compares the RGBA value.
			return shape == other.shape && color.equals(other.color);
		} else
		{
			return value;
		}
	}

	public void setColor(Color newColor)
	{
		// This compares references, so an equal but distinct Color instance still replaces the
		// field and fires a change notification.
		if (color == newColor)
		{
			return;
		} else
		{
			color = newColor;
			notifyPropertyChanged(colorChangeKey);
		}
	}

	@Override
	public DoubleSize getScaledSize()
	{
		DoubleSize size = defaultSize();
		// Example: a default size of 40 and a scale of 1.5 give 60 by 60.
		size.width *= getScale();
		size.height *= getScale();
		return size;
	}

	@Override
	public void setScaledSize(DoubleSize size)
	{
		// Only the width is used because the default size is square: a requested width of 80
		// against a default of 40 sets scale 2, whatever height was requested.
		setScale(size.width / defaultSize().width);
	}

	@Override
	protected void drawContent(Graphics2D g, Dimension canvasSize, boolean preview)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		Rectangle2D.Double bounds = getBounds(canvasSize);
		int x = (int)Math.round(bounds.x);
		int y = (int)Math.round(bounds.y);
		int width = (int)Math.round(bounds.width);
		int height = (int)Math.round(bounds.height);
		// Only shape code 0 draws anything, a filled oval in the rounded bounds; any other code
		// leaves the canvas untouched.
		switch (shape)
		{
		case 0:
			g.fillOval(x, y, width, height);
			break;
		default:
			break;
		}
	}

	private DoubleSize defaultSize()
	{
		return new DoubleSize(defaultSize, defaultSize);
	}
}
