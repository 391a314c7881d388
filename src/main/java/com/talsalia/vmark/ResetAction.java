/*
 * Swing action that resets the license manager and then hides the owning dialog when one was
 * given.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
	final DialogBase owner;

	ResetAction( DialogBase owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	/**
	 * Built from a window, the action has no owner and no name, so firing it only resets.
	 */
	ResetAction( MainWindow window )
	{
		this.owner = null;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		LicenseManager.reset();
		if ( owner != null )
		{
			owner.setVisible( false );
		}
	}
}
