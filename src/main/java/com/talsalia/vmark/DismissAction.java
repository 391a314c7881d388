/*
 * Swing action whose only effect when fired is hiding the owning activation dialog.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DismissAction extends AbstractAction
{
	final ActivationDialog owner;

	DismissAction( ActivationDialog owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		owner.setVisible( false );
	}
}
