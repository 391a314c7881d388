package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateAction extends AbstractAction
{
	final OutputSettingsController owner;

	UpdateAction( OutputSettingsController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		owner.startWatermarking();
	}
}
