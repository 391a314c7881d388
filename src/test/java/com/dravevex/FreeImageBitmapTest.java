/*
 * Moves small pictures between Java2D and the FreeImage native library through FreeImageBitmap.
 * Each test writes a file with ImageIO into a JUnit temporary folder and loads it by detected
 * format. It then checks pixels, size, bit depth or metadata, and unloads every bitmap it created.
 * The native library is loaded once, before any test runs.
 */
package com.dravevex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FreeImageBitmapTest
{
	@TempDir
	Path dir;

	@BeforeAll
	static void loadLibrary()
	{
		FreeImageLibrary.load();
	}

	/** A 4x2 ARGB picture: top row red/green/blue/half-transparent white, bottom row black. */
	private static BufferedImage sample()
	{
		BufferedImage image = new BufferedImage( 4, 2, BufferedImage.TYPE_INT_ARGB );
		int[] top = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80FFFFFF };
		for( int x = 0; x < 4; x++ )
		{
			image.setRGB( x, 0, top[x] );
			image.setRGB( x, 1, 0xFF000000 );
		}
		return image;
	}

	private FreeImageBitmap load( File file )
	{
		FreeImageBitmap bitmap = new FreeImageBitmap();
		// A failed load stops the test at this assertion instead of returning an empty bitmap.
		assertTrue( bitmap.load( FreeImageBitmap.detectFormat( file.getPath() ), file.getPath(), 0 ) );
		return bitmap;
	}

	@Test
	void loadsPngPixelsTopDown() throws Exception
	{
		File file = dir.resolve( "in.png" ).toFile();
		ImageIO.write( sample(), "png", file );
		assertEquals( FileFormat.PNG, FreeImageBitmap.detectFormat( file.getPath() ) );

		FreeImageBitmap bitmap = load( file );
		assertEquals( ColorType.RGBALPHA, bitmap.getColorType() );
		BufferedImage copy = bitmap.copyPixelsToImage();
		bitmap.unload();
		// Comparing every pixel checks row order, since a bottom-up copy would swap the coloured
		// row with the black one. It also checks that the 0x80 alpha of the last top pixel
		// survives.
		for( int x = 0; x < 4; x++ )
			for( int y = 0; y < 2; y++ )
				assertEquals( sample().getRGB( x, y ), copy.getRGB( x, y ), x + "," + y );
	}

	@Test
	void savesBgrImageWithoutChangingIt() throws Exception
	{
		BufferedImage bgr = new BufferedImage( 4, 2, BufferedImage.TYPE_3BYTE_BGR );
		// Drawing the ARGB sample onto an opaque BGR image drops alpha, and the half-transparent
		// white blends with the zeroed black background. That is why the expected values are read
		// back afterwards rather than taken from sample().
		bgr.getGraphics().drawImage( sample(), 0, 0, null );
		int[] before = bgr.getRGB( 0, 0, 4, 2, null, 0, 4 );

		FreeImageBitmap bitmap = FreeImageBitmap.fromBufferedImage( bgr );
		String path = dir.resolve( "out.png" ).toString();
		assertTrue( bitmap.save( FreeImageBitmap.formatFromFilename( path ), path, 0 ) );
		bitmap.unload();

		// The first assertion shows that saving left the Java image untouched, and the second
		// shows that the written PNG reads back with the same pixels.
		assertArrayEquals( before, bgr.getRGB( 0, 0, 4, 2, null, 0, 4 ) );
		assertArrayEquals( before, ImageIO.read( new File( path ) ).getRGB( 0, 0, 4, 2, null, 0, 4 ) );
	}

	@Test
	void rescalesAJpeg() throws Exception
	{
		// Rows 0 to 9 are filled blue and rows 10 to 19 keep the default black. Halving the image
		// therefore puts the edge near row 5, and rows 1 and 8 are sampled away from the bilinear
		// blur there. Loose thresholds absorb JPEG error.
		BufferedImage image = new BufferedImage( 40, 20, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = image.createGraphics();
		g.setColor( Color.BLUE );
		g.fillRect( 0, 0, 40, 10 );
		g.dispose();
		File file = dir.resolve( "in.jpg" ).toFile();
		ImageIO.write( image, "jpeg", file );

		FreeImageBitmap bitmap = load( file );
		FreeImageBitmap small = bitmap.rescale( 20, 10, ResampleFilter.BILINEAR );
		// The source is freed before the result is read, so the rescaled bitmap must not depend on
		// it.
		bitmap.unload();
		BufferedImage copy = small.copyPixelsToImage();
		small.unload();
		assertEquals( 20, copy.getWidth() );
		assertEquals( 10, copy.getHeight() );
		Color top = new Color( copy.getRGB( 10, 1 ) ), bottom = new Color( copy.getRGB( 10, 8 ) );
		assertTrue( top.getBlue() > 200 && top.getRed() < 50, top.toString() );
		assertTrue( bottom.getBlue() < 50, bottom.toString() );
	}

	@Test
	void drawsIntoRasterViewOfTransparentBitmap() throws Exception
	{
		File file = dir.resolve( "in.png" ).toFile();
		ImageIO.write( sample(), "png", file );
		FreeImageBitmap bitmap = load( file );

		// The test expects the view to read the loaded pixels and to write straight through to the
		// bitmap's own memory.
		BufferedImage view = bitmap.createRasterView();
		view.setRGB( 1, 1, 0xFF123456 );
		assertEquals( 0xFF00FF00, view.getRGB( 1, 0 ) );
		assertEquals( 0xFF123456, bitmap.copyPixelsToImage().getRGB( 1, 1 ) );
		bitmap.unload();
	}

	@Test
	void conversionKeepsMetadata() throws Exception
	{
		File file = dir.resolve( "in.png" ).toFile();
		ImageIO.write( sample(), "png", file );
		FreeImageBitmap bitmap = load( file );
		// Set before conversion and read after it, so the check covers metadata carried across the
		// converted bitmap.
		bitmap.setMetadataString( "COMMENTS", "Comment", "watermarked" );

		bitmap.convertTo24Bits();
		assertEquals( 24, bitmap.getBPP() );
		assertEquals( "watermarked", bitmap.getMetadataString( "COMMENTS", "Comment" ) );
		bitmap.unload();
	}

	@Test
	void failedConversionKeepsTheImage() throws Exception
	{
		// FreeImage converts no 16-bit greyscale picture to 24 or 32 bits
		File file = dir.resolve( "grey16.png" ).toFile();
		// A new TYPE_USHORT_GRAY image is all black at 16 bits per pixel.
		ImageIO.write( new BufferedImage( 4, 2, BufferedImage.TYPE_USHORT_GRAY ), "png", file );
		FreeImageBitmap bitmap = load( file );

		// Both conversions are expected to fail, and the unchanged width and 16-bit depth show the
		// bitmap still holds the loaded image.
		bitmap.convertTo24Bits();
		assertEquals( 4, bitmap.getWidth() );
		bitmap.convertTo32Bits();
		assertEquals( 4, bitmap.getWidth() );
		assertEquals( 16, bitmap.getBPP() );
		bitmap.unload();
	}
}
