package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickSecondButtonAction extends AbstractAction
{
	final ModalGlassPane panel;
	final GlassPane host;

	ClickSecondButtonAction( GlassPane host, ModalGlassPane panel )
	{
		this.host = host;
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if ( host.toolBar.getSecondButton() != null )
		{
			host.toolBar.getSecondButton().doClick();
		}
	}
}
