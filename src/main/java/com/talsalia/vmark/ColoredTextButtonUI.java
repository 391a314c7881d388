/*
 * Button UI that takes its normal and pressed backgrounds and a text colour from its own UIManager
 * keys, installs that colour on each button and enlarges its font, and paints disabled buttons in
 * the inherited disabledColor. The base constructor runs first and fills every other setting, then
 * this constructor replaces the two backgrounds. The static block fills uiKeys3 during class
 * initialization, before any instance can read it.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;

/**
 * Visual Watermark - Colored Text Button UI<br>
 */
public class ColoredTextButtonUI extends WatermarkButtonUI
{
	/**
	 * Text colour read in the constructor and copied onto each button by installDefaults.
	 */
	Color foreground;

	public ColoredTextButtonUI()
{
String propertyPrefix = getPropertyPrefix();
        normalBackground = UIManager.getColor(propertyPrefix + uiKeys3[2]);
        pressedBackground = UIManager.getColor(propertyPrefix + uiKeys3[0]);
        foreground = UIManager.getColor(propertyPrefix + uiKeys3[1]);
    }

    @Override
    protected void installDefaults(final AbstractButton b)
{
super.installDefaults(b);
b.setForeground(foreground);
final Font currentFont = b.getFont();
// Scales the current size by 1.1, so a 12-point font becomes 13.2 points.
b.setFont(currentFont.deriveFont(currentFont.getSize() * 1.1f));
}

@Override
    protected void setPaintColor(final Graphics g, final AbstractButton b)
{
final int[] keys = RenderSettings.getKeys();
final ButtonModel buttonModel = b.getModel();
if (buttonModel.isEnabled())
            {
g.setColor(b.getForeground());
if (keys == null)
return;
}
// Disabled buttons always reach this line and are painted in the base class's disabledColor.
g.setColor(disabledColor);
}

	private static final String[] uiKeys3;

	// Decodes the UI property keys
	static
	{
		final String[] keys = { "", "", "" };
		int count = 0;
		final String packed = "";
		final int packedLength = ""
				.length();
		int chunkLength = 25;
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
					mask = 159;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 252;
					break;
				case 5:
					mask = 162;
					break;
				default:
					mask = 111;
					break;
				}
				// Each char is XORed with a fixed constant combined with one of seven masks picked
				// by its index modulo 7.
				chars[index] = (char) (chars[index] ^ (134 ^ mask));
				index++;
			}
			while (index < chars.length);
			keys[count++] = new String(chars).intern();
			// After a chunk the position sits on a char whose value is the next chunk's length,
			// and the increment at the loop top steps past it.
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		uiKeys3 = keys;
	}

}
