/*
 * Swing action that reads the email from the owning activation dialog and the text from the given
 * field, trims both, passes them to the license manager's activate call and hands the integer
 * result, with both strings, back to the dialog to act on.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class ApplyTextAction extends AbstractAction
{
	final ActivationDialog owner;
	final JTextField opacityField;

	ApplyTextAction( ActivationDialog owner, String name, JTextField opacityField )
	{
		super( name );
		this.owner = owner;
		this.opacityField = opacityField;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		String email = ActivationDialog.emailFieldOf( owner ).getText().trim();
		String value = opacityField.getText().trim();
		int result = LicenseManager.getInstance().activate( email, value );
		ActivationDialog.dispatchResult( owner, result, email, value );
	}
}
