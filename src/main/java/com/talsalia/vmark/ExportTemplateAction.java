/*
 * Action that asks the user for a target file, offering a default file name, and saves the owner's
 * watermark items there; a null path saves nothing. The default name is built once, in the static
 * block, when the class loads.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.WatermarkLoader;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.AbstractAction;

class ExportTemplateAction extends AbstractAction
{
	final ReportController owner;
	private static final String defaultFileName;

	ExportTemplateAction( ReportController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		Path path = IO.chooseFile( Messages.get( StringKey.REPORT_CONTROLLER_EXPORT_TEMPLATE_DIALOG_TITLE ), defaultFileName, Messages.get( StringKey.OPEN_DIALOG_FILTER_TEMPLATES ) );
		if ( path != null )
		{
			WatermarkLoader.saveItems( owner.watermark, path );
		}
	}

	// XOR-decodes the encoded string constant
	static
	{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int seed = 89;
		boolean decode = length == 1;
		// The decode flag alternates between masking one character and checking for the end, so
		// each index is masked exactly once before the string is built.
		while ( true )
		{
			if ( decode )
			{
				int mask;
				switch ( index % 7 )
				{
				case 0:
					mask = 183;
					break;
				case 1:
					mask = 188;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 253;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 156;
					break;
				}

				// Each character's key is the seed XORed with a mask chosen by index mod 7, so the
				// mask pattern repeats every seven characters.
				chars[index] = ( char )( chars[index] ^ ( seed ^ mask ) );
				index++;
				decode = false;
				continue;
			}

			if ( length <= index )
			{
				defaultFileName = ( new String( chars ) ).intern();
				break;
			}

			decode = true;
		}
	}
}
