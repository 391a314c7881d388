package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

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
		if ( this.owner.panel == null )
		{
			return;
		}

		if ( EditTemplateController.getEditor( this.owner ) == null )
		{
			EditTemplateController.setEditor( this.owner, new OutputSettingsController( EditTemplateController.getWatermark( this.owner ) ) );
		}

		this.owner.panel.show( EditTemplateController.getEditor( this.owner ), true );
	}
}
