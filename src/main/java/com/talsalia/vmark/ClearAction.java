/*
 * Action that removes every item from the edit view when window.current finds an
 * EditTemplateController; a null result makes it do nothing.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction
{
	final MainWindow window;

	ClearAction( MainWindow window )
	{
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		EditTemplateController controller = window.current( EditTemplateController.class );
		if ( controller != null )
		{
			controller.editView.removeAllItems();
		}
	}
}
