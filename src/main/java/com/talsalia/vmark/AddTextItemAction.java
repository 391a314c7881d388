/*
 * Swing action, labelled with the given name, that asks the owning controller's edit view to add a
 * text item when fired.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddTextItemAction extends AbstractAction
{
	final EditTemplateController owner;

	AddTextItemAction( EditTemplateController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		this.owner.editView.addTextItem();
	}
}
