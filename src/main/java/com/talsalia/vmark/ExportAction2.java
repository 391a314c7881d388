package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.StringKey;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class ExportAction2 extends AbstractAction
{
	final ReportController owner;

	ExportAction2( ReportController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		boolean inactive = BaseController.isInactive();
		if ( owner.model.allFailed() )
		{
			MessageDialog.showIn( ( JFrame )SwingUtilities.getWindowAncestor( owner.getView() ), StringKey.HINT_REPORT_ERRORS_TITLE, StringKey.HINT_REPORT_ERRORS_TEXT );
			if ( inactive )
			{
				return;
			}
		}

		if ( owner.model.hasErrors() )
		{
			MessageDialog dialog = ( new MessageDialog( ( JFrame )SwingUtilities.getWindowAncestor( owner.getView() ), StringKey.HINT_REPORT_ERRORS_TITLE, StringKey.HINT_REPORT_ERRORS_TEXT ) );
			dialog.setCallback( () -> {
				if ( dialog.isAccepted() )
				{
					IO.open( owner.watermark.settings.getOutputPath() );
				}

			} );
			dialog.setShowing( true );
			if ( inactive )
			{
				return;
			}
		}

		IO.open( owner.watermark.settings.getOutputPath() );
	}
}
