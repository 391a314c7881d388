/*
 * Swing action that, when fired, asks the owning controller's edit view to add an item, passing
 * the component that fired the event as its first argument.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

class AddItemAction extends AbstractAction
{
	final EditTemplateController owner;

	AddItemAction( EditTemplateController owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		this.owner.editView.addItem( ( JComponent )event.getSource(), null );
	}
}
