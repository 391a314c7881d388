/*
 * Menu action that hides its dialog when triggered, without running the dialog's command; the
 * label text is passed to the action.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
	CloseDialogAction(DialogBase dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

	final DialogBase dialog;
}
