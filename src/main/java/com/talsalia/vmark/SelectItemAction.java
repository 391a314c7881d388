/*
 * Swing action that tells a step callback which of the dialog's buttons fired it, then marks the
 * dialog accepted and hides it.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

class SelectItemAction extends AbstractAction
{
	final MessageDialog owner;

	SelectItemAction( MessageDialog owner, String name )
	{
		super( name );
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// The step index is the source's position in the dialog's button array, or -1 if the
		// source is not one of them.
		if ( owner.getCallback() instanceof StepRunnable )
		{
			( ( StepRunnable )owner.getCallback() ).runStep( Arrays.asList( MessageDialog.buttonsOf( owner ) ).indexOf( event.getSource() ) );
		}

		owner.accepted = true;
		owner.setVisible( false );
	}
}
