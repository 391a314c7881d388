package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction3 extends AbstractAction
{
	final EditTemplateController owner;

	ClearAction3( EditTemplateController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		this.owner.editView.clear();
	}
}
