/*
 * Action that presses the OK button of the host glass pane's dialog through doClick, so that
 * button's own listeners run; if there is no button, nothing happens.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickOkButtonAction extends AbstractAction
{
	final DialogBase panel;
	final GlassPane host;

	ClickOkButtonAction( GlassPane host, DialogBase panel )
	{
		this.host = host;
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if ( host.dialog.getOkButton() != null )
		{
			host.dialog.getOkButton().doClick();
		}
	}
}
