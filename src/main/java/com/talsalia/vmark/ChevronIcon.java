/*
 * Icon that draws a two-segment chevron polyline with antialiasing, pointing left or right, sized
 * and stroked from two UI default entries whose keys the static initializer unpacks once when the
 * class loads. Each constructor call reads the size and stroke width from those entries, so they
 * must be present in the UI defaults before any instance is built. The reported width is half the
 * reported height.
 */
package com.talsalia.vmark;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.UIManager;

class ChevronIcon implements Icon
{
	private static final String[] uiKeys;
	private final boolean left;
	private final int size;
	private final float strokeWidth;

	public ChevronIcon( boolean left )
	{
		this.left = left;
		size = UIManager.getInt( uiKeys[0] );
		// The cast needs the UI default to hold a Float; another type throws ClassCastException,
		// and a missing entry gives null and a NullPointerException when it is unboxed.
		strokeWidth = ( Float )UIManager.get( uiKeys[1] );
	}

	@Override
	public void paintIcon( Component component, Graphics graphics, int x, int y )
	{
		Graphics2D g2 = ( Graphics2D )graphics;
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		int[] flags = RenderSettings.getFlags();
		g2.setStroke( new BasicStroke( this.strokeWidth ) );
		if ( this.left )
		{
			// Left chevron from top middle to left middle to bottom middle; with size 16 the
			// points are (x+8, y), (x, y+8), (x+8, y+16).
			g2.drawPolyline( new int[] { x + this.size / 2, x, x + this.size / 2 }, new int[] { y, y + this.size / 2, y + this.size }, 3 );
			if ( flags == null )
			{
				return;
			}
		}

		// Right chevron from top left to right middle to bottom left; with size 16 the points are
		// (x, y), (x+8, y+8), (x, y+16).
		g2.drawPolyline( new int[] { x, x + this.size / 2, x }, new int[] { y, y + this.size / 2, y + this.size }, 3 );
	}

	@Override
	public int getIconWidth()
	{
		return this.size / 2;
	}

	@Override
	public int getIconHeight()
	{
		return this.size;
	}

	// XOR-decodes the packed UI default keys; each chunk is preceded by its length
	static
	{
		String[] decoded = { "", "" };
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0010';
		int offset = -1;
		if ( length == 0 )
			uiKeys = decoded;
		else
		chunks:
		while ( true )
		{
			offset++;
			// The offset is advanced past the length character before each read, so a chunk runs
			// from offset+1 for chunkLength characters.
			char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int seed = 177;
			boolean decode = charCount <= 1;
			while ( true )
			{
				if ( decode )
				{
					int mask;
					switch ( index % 7 )
					{
					case 0:
						mask = 74;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 212;
						break;
					case 3:
						mask = 165;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 15;
						break;
					}

					chars[index] = ( char )( chars[index] ^ ( seed ^ mask ) );
					index++;
					decode = false;
					continue;
				}

				if ( charCount <= index )
				{
					// Decoded chunks are interned and stored in the order they appear, so the
					// first chunk becomes the size key and the second the stroke key.
					decoded[count++] = ( new String( chars ) ).intern();
					if ( ( offset += chunkLength ) < length )
					{
						// After a chunk, the character at the new offset gives the next chunk's
						// length, and the outer loop's increment steps past it.
						chunkLength = packed.charAt( offset );
						break;
					}

					uiKeys = decoded;
					break chunks;
				}

				decode = true;
			}
		}
	}
}
