package com.dravevex;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

/**
* Creates the int-packed images the program draws into and gives direct access to their pixels.
* */
public class ImageFactory
{
	private static final int[] flags = {};

	public static int[] getFlags()
	{
		return flags;
	}

	/** A TYPE_INT_ARGB image for 32 bpp, else TYPE_INT_RGB. */
	public static BufferedImage createImage( int width, int height, int bpp )
	{
		return new BufferedImage( width, height,
			bpp == 32 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB );
	}

	/** The live pixel array of the buffer. */
	public static int[] getIntData( DataBufferInt buffer )
	{
		return buffer.getData();
	}

	public static byte[] getByteData( DataBufferByte buffer )
	{
		return buffer.getData();
	}

	/**
	* Tells that the pixel array was written directly. Nothing is left to do: handing out the
	* array (getData) already stops Java2D from caching the image.
	* */
	public static void markDirty( DataBufferInt buffer )
	{
	}

	/** Makes every pixel transparent. */
	public static void clear( BufferedImage image )
	{
		Graphics2D g = image.createGraphics();
		g.setComposite( AlphaComposite.Clear );
		g.fillRect( 0, 0, image.getWidth(), image.getHeight() );
		g.dispose();
	}

	/** Copies the pixels of source into target. */
	public static void copy( BufferedImage source, BufferedImage target )
	{
		Graphics2D g = target.createGraphics();
		g.setComposite( AlphaComposite.Src );
		g.drawImage( source, 0, 0, null );
		g.dispose();
	}
}
