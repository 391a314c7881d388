package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
	final ResultCallback owner;

	ResetAction( ResultCallback owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		LicenseManager.reset();
		owner.setShowing( false );
	}
}
