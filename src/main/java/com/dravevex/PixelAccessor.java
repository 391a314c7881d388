package com.dravevex;

import java.awt.image.DataBuffer;

/** Pixel data of a FreeImageRaster: reads and writes go straight to the native bitmap. */
public class PixelAccessor extends DataBuffer
{
	private final FreeImageBitmap image;
	private final int width;

	public PixelAccessor( FreeImageBitmap image )
	{
		super( TYPE_INT, image.getWidth() * image.getHeight() );
		this.image = image;
		width = image.getWidth();
	}

	@Override
	public int getElem( int bank, int i )
	{
		return image.getPixel( i % width, i / width );
	}

	@Override
	public void setElem( int bank, int i, int val )
	{
		image.setPixel( i % width, i / width, val );
	}
}
