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
		if ( this.owner.delegate == null )
		{
			return;
		}

		if ( EditTemplateController.getEditor( this.owner ) == null )
		{
			EditTemplateController.setEditor( this.owner, new VideoOutputSettingsController( ( VideoWatermarkTask )EditTemplateController.getWatermark( this.owner ) ) );
		}

		this.owner.delegate.pushViewController( EditTemplateController.getEditor( this.owner ), true );
	}
}
