/*
 * Swing action that pushes the owner's output settings controller onto the delegate's view stack,
 * creating it from the owner's watermark on first use and reusing it on later firings.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talsalia.vmark.watermark.VideoWatermarkTask;

class OpenPanelAction extends AbstractAction
{
	final EditTemplateController owner;

	OpenPanelAction( EditTemplateController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// With no delegate there is nothing to push onto, so firing does nothing and no controller
		// is created.
		if ( this.owner.delegate == null )
		{
			return;
		}

		if ( EditTemplateController.getOutputSettingsController( this.owner ) == null )
		{
			// The cast requires the watermark to be a VideoWatermarkTask, or ClassCastException is
			// thrown.
			EditTemplateController.setOutputSettingsController( this.owner, new VideoOutputSettingsController( ( VideoWatermarkTask )EditTemplateController.getWatermark( this.owner ) ) );
		}

		this.owner.delegate.pushViewController( EditTemplateController.getOutputSettingsController( this.owner ), true );
	}
}
