package com.dravevex;

import static com.dravevex.FreeImageNative.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

import javax.imageio.IIOException;

/**
* Basic class to contain a FIBITMAP
* */
public class FreeImageBitmap
{
	/** Destructor called by GarbageCollector, tells the api to wipe-out this handle */
	@Override
	protected void finalize() throws Throwable
	{
		unload();
		super.finalize(); //not necessary if extending Object.
	}

	/** Handle to instance in API */
	private long nativeHandle;

	/**
	* Flag whether the FreeImageBitmap created this image
	* and is hence responsible for disposing of the bitmap.
	* */
	private boolean owned;

	/**
	* Creates an empty bitmap that can have an image file loaded into it.
	* */
	public FreeImageBitmap()
	{
		owned = true;
	}

	/**
	* Creates a blank bitmap of the appropriate size and colour.
	* */
	public FreeImageBitmap(int width, int height, int bpp)
	{
		nativeHandle = Allocate(width, height, bpp);
		owned = true;
	}

	/** Wraps an existing native handle. */
	private FreeImageBitmap(long handle, boolean owned)
	{
		nativeHandle = handle;
		this.owned = owned;
	}

	/** Creates a view sharing another bitmap's handle without owning it. */
	private FreeImageBitmap(FreeImageBitmap source)
	{
		nativeHandle = source.nativeHandle;
		owned = false;
	}

	/**
	* Is the current FreeImageBitmap empty, at present this is denoted
	* as a method by checking the width. (really this is bad form)
	* */
	public boolean isEmpty()
	{
		return nativeHandle == 0 || 0==getWidth();
	}

	/**
	* Height of the current FreeImageBitmap
	* */
	public int getHeight()
	{
		return nativeHandle != 0 ? GetHeight(nativeHandle) : 0;
	}

	/**
	* Width of the current FreeImageBitmap
	* */
	public int getWidth()
	{
		return nativeHandle != 0 ? GetWidth(nativeHandle) : 0;
	}

	public Dimension getDimension()
	{
		return new Dimension(getWidth(), getHeight());
	}

	/**
	* BPP of the current FreeImageBitmap
	* */
	public int getBPP()
	{
		return nativeHandle != 0 ? GetBPP(nativeHandle) : 0;
	}

	/**
	* Transparency test of the current FreeImageBitmap
	*/
	public boolean isTransparent()
	{
		return nativeHandle != 0 && IsTransparent(nativeHandle);
	}

	/** Returns this images colour scheme */
	public ColorType getColorType()
	{
		return nativeHandle != 0 ? ColorType.fromValue( GetColorType(nativeHandle) ) : null;
	}


	public int getPixel(int x, int y)
	{
		return nativeHandle != 0 ? GetPixel(nativeHandle, x, y) : 0;
	}

	public void setPixel(int x, int y, int colour)
	{
		if( nativeHandle != 0 ) SetPixel(nativeHandle, x, y, colour);
	}


	/**
	* Removes the current image from memory if there is one loaded
	* */
	public void unload()
	{
		if( nativeHandle != 0 )
		{
			if( owned )
				Unload( nativeHandle );
			nativeHandle = 0;
		}
	}

	/**
	* Load the current FIBITMAP from a file according to the given flags.
	* */
	public boolean load(FileFormat format, String filename, int flags)
	{
		if( format == FileFormat.UNKNOWN || ! FIFSupportsReading(format.value) )
			return false;

		// unload the image
		unload();

		nativeHandle = Load( format.value, filename, flags );
		owned = true;
		return nativeHandle != 0;
	}

	/**
	* Save the FreeImageBitmap to the specified path and format.
	* */
	public boolean save(FileFormat format, String filename, int flags)
	{
		if( format == FileFormat.UNKNOWN || ! FIFSupportsWriting( format.value )
			|| ! FIFSupportsExportBPP( format.value, getBPP() ) )
				return false;
		return Save( format.value, nativeHandle, filename, flags );

	}

	/** Detect the format of the given filename string */
	public static FileFormat detectFormat( String filename )
	{
		int format = GetFileType( filename );
        if (format == FileFormat.UNKNOWN.value) {
            format = GetFIFFromFilename(filename);
        }

        return FileFormat.fromValue( format );
	}

	/**
	* Detect format of a filename
	* */
	public static FileFormat formatFromFilename( String filename )
	{
		return FileFormat.fromValue( GetFIFFromFilename(filename) );
	}

	// Embedded Thumbnail Support

	/**
	* Find and return an embedded thumbnail from this bitmap.
	* */
	public FreeImageBitmap getEmbeddedThumbnail()
	{
		if( nativeHandle == 0 ) return null;

		long thumb = GetEmbeddedThumbnail( nativeHandle );
		return thumb != 0 ? new FreeImageBitmap( thumb, false ) : null;
	}

	// Image Rendering Support

	/** Message for colour types that cannot be copied to a BufferedImage */
    private static final String unsupportedMessage;

	static
	{
		char[] chars = ""
				.toCharArray();
		int pos = 0;
		boolean decodeNext = chars.length == 1;
		while (true)
		{
			if (decodeNext)
			{
				int key;
				switch (pos % 7)
				{
					case 0:
						key = 5;
						break;
					case 1:
						key = 119;
						break;
					case 2:
						key = 175;
						break;
					case 3:
						key = 101;
						break;
					case 4:
						key = 102;
						break;
					case 5:
						key = 102;
						break;
					default:
						key = 74;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (119 ^ key));
				pos++;
				decodeNext = false;
				continue;
			}
			if (chars.length <= pos)
			{
				unsupportedMessage = new String(chars).intern();
				break;
			}
			decodeNext = true;
		}
	}

	/**
	* BufferedImage backed by this bitmap.  Get the pixels from this image instead of using copyPixelsToImage().
	* */
	public BufferedImage createRasterView()
	{
		int[] flags = ImageFactory.getFlags();
		if( nativeHandle == 0 ) return null;

		FreeImageRaster raster = new FreeImageRaster( this );

		DirectColorModel colourModel;
		ColorSpace colourSpace = ColorSpace.getInstance( ColorSpace.CS_sRGB );
		rgbModel:
		{
			if( getColorType() == ColorType.RGB )
			{
				colourModel = new DirectColorModel( colourSpace,
								getBPP(),0xFF0000, 0xFF00, 0xFF, 0, false,
								DataBuffer.TYPE_INT );
				if( flags != null ) break rgbModel;
			}
			colourModel = new DirectColorModel( colourSpace,
							32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, false,
							DataBuffer.TYPE_INT );
		}

		return new BufferedImage( colourModel, raster, false, null );
	}

	/** 
     * Creates a FreeImage bitmap from a buffered java image. 
     * If the image is already a FreeImageBitmap wrapper around a FreeImage bitmap, 
     * then it will return a reference to that same bitmap. 
     * 
     * If not, a new bitmap will be created by scanning the image into pixels. 
     * */
	public static FreeImageBitmap fromBufferedImage( BufferedImage image )
	{
		FreeImageBitmap bitmap;

        if (FreeImageBitmap.isBackedByFreeImage(image)) {
            bitmap = new FreeImageBitmap( ((FreeImageRaster)image.getRaster()).source );
        } else {
            bitmap = new FreeImageBitmap();
            if( ! bitmap.loadFromImage( image ) )
            {
                bitmap.unload();
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static boolean isBackedByFreeImage(BufferedImage image) {
        return image.getRaster() instanceof FreeImageRaster;
    }

	/**
	* Copies a FreeImageBitmap to an AWT Bitmap.
	* */
	public BufferedImage copyPixelsToImage()
	{
		if( nativeHandle == 0 ) return null;

		if( getColorType() != ColorType.RGB &&
			getColorType() != ColorType.RGBALPHA )
				throw sneakyThrow( new IIOException( unsupportedMessage ) );

        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        DirectColorModel colourModel;

		if( getColorType() == ColorType.RGB ) {
			colourModel = new DirectColorModel( colorSpace, getBPP(), 0xFF0000, 0xFF00, 0xFF, 0x0,
							false, DataBuffer.TYPE_INT );
        } else {
			colourModel = new DirectColorModel( colorSpace, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000,
							false, DataBuffer.TYPE_INT );
        }

		// create suitable bitmap:

        int height = getHeight();
		WritableRaster raster = colourModel.createCompatibleWritableRaster( getWidth(), height);
		BufferedImage image = new BufferedImage( colourModel, raster, false, null );

		// copy pixels:
		DataBufferInt buffer = (DataBufferInt)image.getRaster().getDataBuffer();
		int[] ints = ImageFactory.getIntData(buffer);

		if( ! GetInts( nativeHandle, ints, false ) ) return null;
		ImageFactory.markDirty(buffer);
		return image;
	}

	/** 
     * Create a FreeImageBitmap by loading pixel data from the given image. 
     * Supports 24bit or 32bit images with 8bit per component.
     * */
    private boolean loadFromImage(BufferedImage image) {
        int[] flags = ImageFactory.getFlags();
        final int imgType = image.getType();
        if (imgType != BufferedImage.TYPE_3BYTE_BGR && imgType != BufferedImage.TYPE_4BYTE_ABGR &&
                imgType != BufferedImage.TYPE_INT_RGB && imgType != BufferedImage.TYPE_INT_ARGB &&
                imgType != BufferedImage.TYPE_INT_BGR) {
            return false;
        }

        int bpp = 0;
        summing:
        {
            for (int size : image.getSampleModel().getSampleSize()) {
                bpp += size;
                if (flags == null) {
                    break summing;
                }
            }

            if (bpp != 24 && bpp != 32) {
                return false;
            }
        }

        if (getBPP() != bpp || getWidth() != image.getWidth() || getHeight() != image.getHeight()) {
            unload();
            nativeHandle = Allocate(image.getWidth(), image.getHeight(), bpp);
            owned = true;
	}

        WritableRaster raster = image.getRaster();
        DataBuffer db = raster.getDataBuffer();
        byte[] buff = null;

        if (db instanceof DataBufferByte) {
            buff = ImageFactory.getByteData((DataBufferByte) db).clone();

            if (raster.getSampleModel() instanceof ComponentSampleModel) {
                int[] bandOffsets = ((ComponentSampleModel) raster.getSampleModel()).getBandOffsets();
                if (bandOffsets.length == 3 && (bandOffsets[0] != 0 || bandOffsets[1] != 1 || bandOffsets[2] != 2)) {
                    int offsetB = bandOffsets[0];
                    int offsetG = bandOffsets[1];
                    int offsetR = bandOffsets[2];
                    for (int i = buff.length - 3; i >= 0; i -= 3){
                        byte b = buff[i + offsetB];
                        byte g = buff[i + offsetG];
                        byte r = buff[i + offsetR];
                        buff[i]     = b;
                        buff[i + 1] = g;
                        buff[i + 2] = r;
                        if (flags == null) {
                            return true;
                        }
                    }
                }
            }

            if (!SetBytes(nativeHandle, buff)) {
                unload();
                return false;
            }
        } else if (db instanceof DataBufferInt) {
            int[] bands = ImageFactory.getIntData((DataBufferInt) db).clone();

            SampleModel sm = raster.getSampleModel();
            if (sm instanceof SinglePixelPackedSampleModel) {
                int[] bitOffsets = ((SinglePixelPackedSampleModel) sm).getBitOffsets();

                if (bitOffsets.length == 3 && (bitOffsets[0] != 16 || bitOffsets[1] != 8 || bitOffsets[2] != 0)) {
                    int offsetB = bitOffsets[0];
                    int offsetG = bitOffsets[1];
                    int offsetR = bitOffsets[2];

                    for (int i = bands.length - 1; i >= 0; --i) {
                        int argb = bands[i];
                        int b = (argb >> offsetB) & 0xFF;
                        int g = (argb >> offsetG) & 0xFF;
                        int r = (argb >> offsetR) & 0xFF;
                        bands[i] = (b << 16) | (g << 8) | r;
                        if (flags == null) {
                            return true;
                        }
                    }
                }
            }

            if (!SetInts(nativeHandle, bands)) {
                unload();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

	// Image Modification Support

	public void convertTo24Bits()
	{
		if( nativeHandle == 0 ) return;

		long newHandle = ConvertTo24Bits( nativeHandle );
		if( newHandle == 0 ) return;
		if (newHandle != nativeHandle) {
			CloneMetadata(nativeHandle, newHandle);
			unload();
			nativeHandle = newHandle;
			owned = true;
		}
	}

	public void convertTo32Bits()
	{
		if( nativeHandle == 0 ) return;

		long newHandle = ConvertTo32Bits( nativeHandle );
		if( newHandle == 0 ) return;
		if( newHandle != nativeHandle )
		{
			CloneMetadata( nativeHandle, newHandle );
			unload();
			nativeHandle = newHandle;
			owned = true;
		}
	}

	public void convertTosRGB()
	{
		if( nativeHandle == 0 ) return;

		long newHandle = ConvertTosRGB( nativeHandle );
		if( newHandle == 0 ) return;
		if( newHandle != nativeHandle )
		{
			CloneMetadata( nativeHandle, newHandle );
			unload();
			nativeHandle = newHandle;
			owned = true;
		}
	}


	public FreeImageBitmap colorQuantize(QuantizeOptions op)
	{
		if( nativeHandle == 0 ) return null;

		long newHandle = ColorQuantize( nativeHandle, op.value );
		return newHandle != 0 ? new FreeImageBitmap( newHandle, true ) : null;
	}


	public FreeImageBitmap rescale(int newWidth, int newHeight, ResampleFilter filter)
	{
		if( nativeHandle == 0 || newWidth<=0 || newHeight<=0 ) return null;

		long newHandle = Rescale( nativeHandle, newWidth, newHeight, filter.value );
		return newHandle != 0 ? new FreeImageBitmap( newHandle, true ) : null;
	}

	public FreeImageBitmap resize(int newWidth, int newHeight)
	{
		return rescale( newWidth, newHeight,
			newWidth < getWidth()/2 ? ResampleFilter.LANCZOS3 : ResampleFilter.BICUBIC );
	}

	public void updateThumbnail()
	{
		UpdateThumbnail( nativeHandle, 150 );
	}



	// Metadata Support


	public boolean copyMetadataFrom( FreeImageBitmap source )
	{
		return nativeHandle != 0 && source.nativeHandle != 0
			&& CloneMetadata( source.nativeHandle, nativeHandle );
	}

	/**
	* Picks out a piece of metadata string with the given key and model
	* */
	public String getMetadataString(String model, String key)
	{
		return nativeHandle != 0 ? GetMetadataString( nativeHandle, model, key ) : null;
	}

	/** Saves a piece of metadata string with the given key and model. */
	public void setMetadataString(String model, String key, String value)
	{
		if( nativeHandle != 0 ) SetMetadataString( nativeHandle, model, key, value );
	}


	public BufferedImage toBufferedImage()
	{
		// in this case, size doesn't matter.
		return renderScaled( getWidth(), getHeight() );
	}


	public BufferedImage renderScaled( int width, int height )
	{
		int[] flags = ImageFactory.getFlags();

		if( getWidth() == width && getHeight() == height )
		{
			BufferedImage bitmap;
			if( getBPP() == 32 ) // copy from a 24 bit conversion
			{
				long newHandle = ConvertTo24Bits( nativeHandle );
				FreeImageBitmap temp = new FreeImageBitmap( newHandle, true );
				bitmap = temp.copyPixelsToImage();
				temp.unload();
				if( flags != null )
					return bitmap;
			}
			bitmap = copyPixelsToImage();
			return bitmap;
		}

		BufferedImage bitmap = ImageFactory.createImage( width, height, 24 );

		Graphics g = bitmap.getGraphics();
		g.setColor(Color.white);
		g.fillRect( 0, 0, width, height );
		g.drawImage( createRasterView(),
					(width-getWidth())/2,(height-getHeight())/2, null );
		g.dispose();

		return bitmap;
	}

	/** Throws the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}
}
