package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction
{
	final ResultCallback owner;

	CancelAction( ResultCallback owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		owner.setShowing( false );
	}
}
