/*
 * Declares the JNI entry points that FreeImageBitmap calls, plus native file and folder dialogs
 * and a version query, and loads the native library when the class initialises. The static block
 * builds three library names, loadLibrary picks one and loads it from the executable folder, and
 * Initialise then runs, so every native method here relies on that block having finished first.
 */
package com.dravevex;

import com.AppConfig;
import com.talsalia.vmark.util.NetUtilKt;

import java.nio.file.Files;
import java.nio.file.Path;

public class FreeImageNative
{
	private static final String[] libraryNames;

	// Decodes the library file names, then loads the native library.
	static
	{
		// One slot per decoded chunk, matching the indices 0, 1 and 2 that loadLibrary reads.
		String[] decoded = {"", "", ""};
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// The first chunk is 18 characters long; after each chunk the next character holds the
		// following chunk's length, so a first chunk at 0..17 puts that length at 18 and the next
		// chunk starts at 19, because start++ skips the length character.
		char chunkLength = '\u0012';
		int start = -1;
		decode:
		while (true)
		{
			start++;
			// Math.min clips the final chunk to the end of the string.
			char[] chars = encoded.substring(start, Math.min(start + chunkLength, encodedLength)).toCharArray();
			int pos = 0;
			// The flag alternates between decoding one character and checking for the end; a
			// one-character chunk starts by decoding.
			boolean decodeNext = chars.length == 1;
			while (true)
			{
				if (decodeNext)
				{
					int key;
					switch (pos % 7)
					{
						case 0:
							key = 254;
							break;
						case 1:
							key = 195;
							break;
						case 2:
							key = 67;
							break;
						case 3:
							key = 250;
							break;
						case 4:
							key = 56;
							break;
						case 5:
							key = 132;
							break;
						default:
							key = 219;
							break;
					}
					// Each character is XORed with 210 XOR a key picked by position modulo 7, so
					// positions 0 and 7 of a chunk share a mask.
					chars[pos] = (char) (chars[pos] ^ (210 ^ key));
					pos++;
					decodeNext = false;
					continue;
				}
				if (chars.length <= pos)
				{
					decoded[decodedCount++] = new String(chars).intern();
					if ((start += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(start);
						break;
					}
					// The names must be stored before loadLibrary reads them, and Initialise runs
					// only after the load attempt.
					libraryNames = decoded;
					loadLibrary();
					Initialise();
					break decode;
				}
				decodeNext = true;
			}
		}
	}


	public static native String[] ShowOpenFileDialog( String title, String initDir, String filter,
			boolean multiSelect, boolean requireFile, boolean requirePath );

	public static native String ShowSaveFileDialog( String title, String filename, String filter );
	public static native String ShowOpenFolderDialog( String title, String initDir );
	public static native String GetAppVersion(String runtimeName);


	public static native void Initialise();
	/**
	 * FreeImageBitmap treats a zero handle returned by these calls as failure.
	 */
	public static native long Allocate(int width, int height, int bpp);
	public static native void Unload(long dib);
	public static native long Load(int infoID, String filename, int flags);
	public static native boolean Save(int infoID, long dib, String filename, int flags);
	public static native long GetEmbeddedThumbnail(long dib);
	public static native int GetFileType(String filename);
	public static native int GetFIFFromFilename(String filename);
	public static native boolean FIFSupportsReading(int infoID);
	public static native boolean FIFSupportsWriting(int infoID);
	public static native boolean FIFSupportsExportBPP(int infoID, int bpp);

	public static native int GetBPP(long dib);
	public static native int GetWidth(long dib);
	public static native int GetHeight(long dib);
	public static native int GetColorType(long dib);
	public static native boolean IsTransparent(long dib);

    public static native boolean SetBytes( long dib, byte[] bytes );

    public static native boolean GetInts (long dib, int[] ints, boolean flip);
    public static native boolean SetInts (long dib, int[] ints);

	public static native int GetPixel(long dib, int x, int y);
	public static native void SetPixel(long dib, int x, int y, int colour);


	public static native long ConvertTo24Bits(long dib);
	public static native long ConvertTo32Bits(long dib);
	public static native long ColorQuantize(long dib, int quantize);
	public static native long ConvertTosRGB(long dib);
	public static native long Rescale(long dib, int width, int height, int filter);
	public static native void UpdateThumbnail(long dib, int maxSize);

	public static native boolean CloneMetadata(long from, long to);
	public static native String GetMetadataString(long dib, String model, String key);
	public static native void SetMetadataString(long dib, String model, String key, String value);

	private static boolean loadLibrary()
	{
		String libraryName;

		// Index 0 when the config flag is set, otherwise 2 for a bundled app and 1 otherwise.
		if (AppConfig.useFirstLibrary)
		{
			libraryName = libraryNames[0];
		}
		else
		{
			if (NetUtilKt.isBundledApp())
			{
				libraryName = libraryNames[2];
			}
			else
			{
				libraryName = libraryNames[1];
			}
		}

		Path dllPath = NetUtilKt.getExecutableFolder().resolve(libraryName);
		// Returns false when the file is missing or System.load, which takes an absolute path,
		// throws UnsatisfiedLinkError.
		if (Files.exists(dllPath))
		{
			try
			{
				System.load(dllPath.toString());
			}
			catch (UnsatisfiedLinkError ex)
			{
				ex.printStackTrace();
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
}
