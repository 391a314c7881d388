package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction
{
	final EditTemplateController owner;
	final MainWindow window;

	ClearAction( EditTemplateController owner, String name )
	{
		super( name );
		this.owner = owner;
		this.window = null;
	}

	ClearAction( MainWindow window )
	{
		this.owner = null;
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		EditTemplateController controller = owner != null ? owner : window.current( EditTemplateController.class );
		if ( controller != null )
		{
			controller.editView.clear();
		}
	}
}
