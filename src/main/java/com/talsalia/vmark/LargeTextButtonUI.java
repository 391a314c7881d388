/*
 * Button UI like its base, but with normal and pressed backgrounds and a text colour taken from
 * its own UIManager keys. It installs that colour and a font 1.1 times larger on each button. Its
 * setPaintColor ignores the button model, so text and icons keep the button's foreground in every
 * state, including disabled. The base constructor runs first, then this one overwrites the two
 * backgrounds.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/**
 * Visual Watermark - Large Text Button UI<br>
 */
public class LargeTextButtonUI extends WatermarkButtonUI
{

	Color foreground;

	public LargeTextButtonUI()
{
String propertyPrefix = getPropertyPrefix();
        normalBackground = UIManager.getColor(propertyPrefix + uiKeys2[2]);
        pressedBackground = UIManager.getColor(propertyPrefix + uiKeys2[1]);
        foreground = UIManager.getColor(propertyPrefix + uiKeys2[0]);
    }

    @Override
    protected void installDefaults(final AbstractButton b)
{
super.installDefaults(b);
b.setForeground(foreground);
final Font currentFont = b.getFont();
// Example: a 10-point font becomes 11 points.
b.setFont(currentFont.deriveFont(currentFont.getSize() * 1.1f));
}

@Override
    protected void setPaintColor(final Graphics g, final AbstractButton b)
{
g.setColor(b.getForeground());
}

	private static final String[] uiKeys2;

	// Decodes the UI property keys
	static
	{
		final String[] keys = { "", "", "" };
		int count = 0;
		final String packed = "";
		final int packedLength = ""
				.length();
		int chunkLength = 15;
		int position = -1;
		while (packedLength > 0)
		{
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 230;
					break;
				case 2:
					mask = 242;
					break;
				case 3:
					mask = 244;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 249;
					break;
				default:
					mask = 144;
					break;
				}
				// Each char is XORed with a constant combined with one of seven masks picked by
				// index modulo 7.
				chars[index] = (char) (chars[index] ^ (39 ^ mask));
				index++;
			}
			while (index < chars.length);
			keys[count++] = new String(chars).intern();
			// When the next position is past the end, decoding stops; otherwise the char there
			// gives the next chunk's length.
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		uiKeys2 = keys;
	}

}
