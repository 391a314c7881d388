/*
 * Presents a fixed list of image format and quality presets in a drop-down, with the third entry
 * (JPEG at quality 95) chosen at start. Callers read back the chosen format and quality through
 * the selected preset. They can also select a preset by its values, and a new entry is placed
 * first and selected when nothing matches.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.util.ImageFormat;

import javax.swing.JComboBox;

public class FormatComboBox extends JComboBox<ImageFormatOption>
{
    public FormatComboBox()
    {
        addItem( new ImageFormatOption( ImageFormat.ORIGINAL, 95 ) );
        addItem( new ImageFormatOption( ImageFormat.JPEG, 100 ) );
        addItem( new ImageFormatOption( ImageFormat.JPEG, 95 ) );
        addItem( new ImageFormatOption( ImageFormat.JPEG, 75 ) );
        addItem( new ImageFormatOption( ImageFormat.JPEG, 50 ) );
        addItem( new ImageFormatOption( ImageFormat.PNG, 100 ) );
        addItem( new ImageFormatOption( ImageFormat.TIFF, 100 ) );
        addItem( new ImageFormatOption( ImageFormat.GIF, 100 ) );
        addItem( new ImageFormatOption( ImageFormat.BMP, 100 ) );

        // Index 2 is the JPEG entry at quality 95, so that is the starting choice.
        setSelectedIndex( 2 );
        // A limit of 100 rows is more than the nine presets, so the popup lists every entry
        // without scrolling.
        setMaximumRowCount( 100 );
    }

    public ImageFormatOption getSelectedPreset()
    {
        ImageFormatOption opt = (ImageFormatOption) getSelectedItem();
        // When nothing is selected the first entry is used instead, so getQuality and getFormat
        // read a preset rather than null.
        if( opt == null ) opt = getItemAt( 0 );
        return opt;
    }

    public int getQuality()
    {
        return getSelectedPreset().quality;
    }

    public ImageFormat getFormat()
    {
        return getSelectedPreset().format;
    }

    public void selectPreset( ImageFormat format, int quality )
    {
        String[] ssStrings = ControlDefaults.getSharedStrings();

        int idx = findIndex( format, quality );
        String[] ssStrings1 = ssStrings;

        if( idx >= 0 )
        {
            setSelectedIndex( idx );
            if( ssStrings1 != null ) return;
        }

        // Reached when no entry matches, or when a match was found but the shared strings are
        // null. The preset is inserted at the top and selected, so the list grows by one entry on
        // each such call.
        ImageFormatOption opt = new ImageFormatOption( format, quality );
        insertItemAt( opt, 0 );
        setSelectedIndex( 0 );
    }

    private int findIndex( ImageFormat format, int quality )
    {
        String[] ssStrings = ControlDefaults.getSharedStrings();
        int count = dataModel.getSize();

        for( int i = 0; i < count; i++ )
        {
            ImageFormatOption opt = dataModel.getElementAt( i );
            if( ( opt.format == format ) && ( opt.quality == quality ) )
                return i;
            if( ssStrings == null )
                break;
        }

        return -1;
    }
}
