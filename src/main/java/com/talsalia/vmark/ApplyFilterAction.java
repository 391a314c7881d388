package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyFilterAction extends AbstractAction
{
	final OutputSettingsController owner;

	ApplyFilterAction( OutputSettingsController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		owner.model.applyFilter();
	}
}
