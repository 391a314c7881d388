/*
 * Action for a hint's close button that hides the host spotlight popup by calling setShown(false,
 * true).
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseHintAction extends AbstractAction
{
	final HintPopup panel;
	final SpotlightPopup host;

	CloseHintAction( SpotlightPopup host, HintPopup panel )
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
