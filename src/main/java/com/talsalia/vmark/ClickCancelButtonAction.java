/*
 * Action that presses the cancel button of the host glass pane's dialog through doClick, so that
 * button's own listeners run; if there is no button, nothing happens.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickCancelButtonAction extends AbstractAction
{
	final DialogBase panel;
	final GlassPane host;

	ClickCancelButtonAction( GlassPane host, DialogBase panel )
	{
		this.host = host;
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if ( host.dialog.getCancelButton() != null )
		{
			host.dialog.getCancelButton().doClick();
		}
	}
}
