/*
 * Button action with the given name. When fired it calls popAllControllers(true) on the report
 * controller's delegate, and does nothing while that delegate is null.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WatermarkMoreAction extends AbstractAction
{
	final ReportController owner;

	WatermarkMoreAction( ReportController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if ( this.owner.delegate != null )
		{
			this.owner.delegate.popAllControllers( true );
		}

	}
}
