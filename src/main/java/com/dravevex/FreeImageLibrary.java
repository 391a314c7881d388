package com.dravevex;

/**
* Loads the FreeImage native library named by the setting vmark.freeimage, so that the natives
* of FreeImageNative bind; call it before FreeImageNative is first used.
* */
public class FreeImageLibrary
{
	public static void load()
	{
		String path = System.getProperty( "vmark.freeimage" );
		if( path != null )
			System.load( path );
	}
}
