/*
 * Opens the output folder of a report screen. That screen is either the one the action was built
 * for or, when it was built for the main window, whichever report screen is on top at that moment.
 * Before opening the folder, it shows a message dialog when the report holds failures.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.StringKey;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class OpenOutputFolderAction extends AbstractAction
{
	final ReportController owner;
	final MainWindow window;

	OpenOutputFolderAction( ReportController owner, String name )
	{
		super( name );
		this.owner = owner;
		this.window = null;
	}

	OpenOutputFolderAction( MainWindow window )
	{
		this.owner = null;
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		boolean inactive = BaseController.isInactive();
		// The window is read only when there is no fixed owner. If its top screen is not a report,
		// nothing happens.
		ReportController owner = this.owner != null ? this.owner : window.current( ReportController.class );
		if ( owner == null )
		{
			return;
		}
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
			// Opens the folder only if the user accepts the dialog.
			dialog.setCallback( () -> {
				if ( dialog.isAccepted() )
				{
					IO.open( owner.watermark.outputSettings.getOutputFolder() );
				}

			} );
			dialog.setVisible( true );
			if ( inactive )
			{
				return;
			}
		}

		IO.open( owner.watermark.outputSettings.getOutputFolder() );
	}
}
