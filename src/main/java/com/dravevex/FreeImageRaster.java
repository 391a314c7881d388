/*
 * Exposes a FreeImageBitmap's pixels as an AWT raster: the sample model follows the bitmap's
 * colour type and size, and a PixelAccessor built from the bitmap serves as the data buffer.
 */
package com.dravevex;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class FreeImageRaster extends WritableRaster
{
	private static SampleModel createSampleModel( FreeImageBitmap image )
	{
		int[] flags = ImageFactory.getFlags();
		int[] bands;
		// These masks line up with the DirectColorModel masks in createRasterView.
		if( image.getColorType() == ColorType.RGB )
		{
			bands = new int[] { 0xFF0000, 0xFF00, 0xFF };
			if( flags == null )
				bands = new int[] {};
		}
		else
			bands = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
		return new SinglePixelPackedSampleModel( DataBuffer.TYPE_INT, image.getWidth(), image.getHeight(), bands );
	}
	private static PixelAccessor createPixelAccessor( FreeImageBitmap image )
	{
		return new PixelAccessor( image );
	}

	/**
	 * fromBufferedImage reads this to share the handle without owning it.
	 */
	public final FreeImageBitmap source;

	public FreeImageRaster( FreeImageBitmap image )
	{
		super( createSampleModel(
            image),
         createPixelAccessor(
            image),

                 new Point( 0, 0 ) );
		source = image;
	}
}
