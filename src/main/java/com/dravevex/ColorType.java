/*
 * Maps FreeImage colour-type integers to constants; fromValue scans the constants in order and
 * returns null for an unmatched value such as 6.
 */
package com.dravevex;

/** FreeImage's colour types (FREE_IMAGE_COLOR_TYPE). */
public enum ColorType
{
	MINISWHITE(0), MINISBLACK(1), RGB(2), PALETTE(3), RGBALPHA(4), CMYK(5);

	public final int value;

	ColorType(int value)
	{
		this.value = value;
	}

	public static ColorType fromValue(int value)
	{
		for (ColorType type : values())
			if (type.value == value)
				return type;
		return null;
	}
}
