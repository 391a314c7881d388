package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseEditorAction extends AbstractAction
{
	final HintPopup panel;
	final SpotlightPopup host;

	CloseEditorAction( SpotlightPopup host, HintPopup panel )
	{
		super();
		this.host = host;
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		this.host.setShown( false, true );
	}
}
