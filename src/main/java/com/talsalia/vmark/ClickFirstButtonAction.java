package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickFirstButtonAction extends AbstractAction
{
	final ModalGlassPane panel;
	final GlassPane host;

	ClickFirstButtonAction( GlassPane host, ModalGlassPane panel )
	{
		this.host = host;
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if ( host.toolBar.getFirstButton() != null )
		{
			host.toolBar.getFirstButton().doClick();
		}
	}
}
